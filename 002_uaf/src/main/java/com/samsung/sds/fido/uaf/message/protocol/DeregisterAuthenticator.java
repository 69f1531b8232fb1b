/*
 * Carries the pair of identifiers, aaid and keyID, that a deregistration message names for one
 * authenticator. Callers outside the class can build instances only through newBuilder, because
 * the Builder constructor is private. Instances can also come from JSON through fromJson, which
 * wraps parse failures and a null result in IllegalArgumentException before calling validate.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class DeregisterAuthenticator implements Message {

    /**
     * Both strings are stored exactly as passed in or parsed; neither creation path changes them.
     */
    private final String aaid;
    private final String keyID;

    private DeregisterAuthenticator(final Builder builder) {
        this.aaid = builder.aaid;
        this.keyID = builder.keyID;
    }

    /**
     * The only way to get a Builder from outside the class, because its constructor is private.
     */
    public static Builder newBuilder(final String aaid, final String keyID) {
        return new Builder(aaid, keyID);
    }

    /**
     * Parsing runs through GsonHelper, and the four caught exception types are rethrown as
     * IllegalArgumentException with the original as cause.
     */
    public static DeregisterAuthenticator fromJson(final String json) {

        // Get new DeregisterAuthenticator
        DeregisterAuthenticator instance = null;
        try {
            instance = GsonHelper.fromJson(json, DeregisterAuthenticator.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Check not NULL
        Preconditions.checkArgument(null != instance, "gson.fromJson() return NULL");

        // Validate
        instance.validate();

        return instance;
    }

    public String getAaid() {
        return this.aaid;
    }

    public String getKeyID() {
        return this.keyID;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {

    }

    @Override
    public String toString() {
        // Each identifier is wrapped in single quotes; for example, aaid A and keyID K give
        // DeregisterAuthenticator{aaid='A', keyID='K'}.
        return "DeregisterAuthenticator{" + "aaid='" + aaid + '\'' + ", keyID='" + keyID + '\'' + '}';
    }

    /**
     * Both identifiers are final and the builder has no setters, so a Builder carries exactly the
     * values passed to newBuilder.
     */
    public static final class Builder implements Message.Builder {

        private final String aaid;
        private final String keyID;

        private Builder(final String aaid, final String keyID) {
            this.aaid = aaid;
            this.keyID = keyID;
        }

        /**
         * Like the other message builders, calls validate on the new instance before returning it.
         */
        @Override
        public DeregisterAuthenticator build() {
            // Create new DeregisterAuthenticator
            final DeregisterAuthenticator deregAuthenticator = new DeregisterAuthenticator(this);

            // Validate
            deregAuthenticator.validate();

            return deregAuthenticator;
        }

    }

}
