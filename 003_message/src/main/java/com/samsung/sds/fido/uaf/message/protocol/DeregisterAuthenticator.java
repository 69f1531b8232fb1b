/*
 * Identifies one authenticator registration to remove by its aaid and keyID strings. Instances
 * come from newBuilder(aaid, keyId).build() or fromJson, and are the elements that a
 * deregistration request lists and validates one by one.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import static com.google.common.base.Preconditions.checkArgument;

public class DeregisterAuthenticator implements Message {

    public static Builder newBuilder(String aaid, String keyId) {
        return new Builder(aaid, keyId);
    }

    /**
     * Any Gson parse failure, including a null pointer or class cast during parsing, is wrapped in
     * IllegalArgumentException. A null parse result is rejected the same way.
     */
    public static DeregisterAuthenticator fromJson(final String message) {
        DeregisterAuthenticator authenticator;
        try {
            authenticator = GsonHelper.fromJson(message, DeregisterAuthenticator.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        checkArgument(null != authenticator, "gson.fromJson() return NULL");
        authenticator.validate();

        return authenticator;
    }


    private final String aaid;
    private final String keyID;

    private DeregisterAuthenticator(Builder builder) {
        this.aaid = builder.aaid;
        this.keyID = builder.keyID;
    }

    public String getAaid() {
        return aaid;
    }

    public String getKeyID() {
        return keyID;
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
        return "DeregisterAuthenticator{" +
                "aaid='" + aaid + '\'' +
                ", keyID='" + keyID + '\'' +
                '}';
    }

    public static final class Builder implements Message.Builder {

        private final String aaid;
        private final String keyID;

        /**
         * The constructor is private, so newBuilder is the only way to get a Builder; the
         * parameter keyId is stored in the field keyID.
         */
        private Builder(String aaid, String keyId) {
            this.aaid = aaid;
            this.keyID = keyId;
        }

        @Override
        public DeregisterAuthenticator build() {
            DeregisterAuthenticator deregAuthenticator = new DeregisterAuthenticator(this);
            deregAuthenticator.validate();
            return deregAuthenticator;
        }
    }
}
