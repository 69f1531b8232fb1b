/*
 * Carries an application ID and a key ID naming the key to remove. It is built through a private
 * builder or parsed from JSON, and validate runs on both paths. appID only has to be non-null,
 * while keyID must be non-null and, when non-empty, pass the base64url check.
 */
package com.samsung.sds.fido.uaf.message.asm;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

public class DeregisterIn implements Message
{
    private final String appID; // required
    private final String keyID; // required. // base64url encode

    private DeregisterIn(DeregisterIn.Builder builder)
    {
        this.appID = builder.appID;
        this.keyID = builder.keyID;
    }

    public static Builder newBuilder(String appID, String keyID)
    {
        return new Builder(appID, keyID);
    }

    /**
     * Malformed JSON becomes IllegalArgumentException. Missing or badly encoded fields become
     * IllegalStateException from validate.
     */
    public static DeregisterIn fromJson(String json)
    {
        DeregisterIn deregister;
        try
        {
            deregister = GsonHelper.fromJson(json, DeregisterIn.class);
        }
        catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e)
        {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != deregister, "gson.fromJson() return NULL");

        deregister.validate();
        return deregister;
    }

    public String getAppId()
    {
        return this.appID;
    }

    public String getKeyId()
    {
        return this.keyID;
    }

    @Override
    public String toJson()
    {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate()
    {
        // Only null is rejected, so an empty appID passes.
        Preconditions.checkState(null != this.appID, "appID is NULL");

        Preconditions.checkState(null != this.keyID, "keyID is NULL");
        // an empty keyID is accepted; a non-empty one must be base64url
        if (false == this.keyID.isEmpty())
        {
            // Because this check runs only inside the non-empty branch, isValidKeyId never
            // receives an empty string.
            Preconditions.checkState(TypeValidator.isValidKeyId(this.keyID), "keyID is NOT encoded as base64url");
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("DeregisterIn{")
               .append("appID='").append(appID).append('\'')
               .append(", keyID='").append(keyID).append('\'')
               .append('}');

        return builder.toString();
    }

    public static final class Builder implements Message.Builder
    {
        private final String appID; // required
        private final String keyID; // required. // base64url encode

        /**
         * Private, so code outside this class gets a builder only through newBuilder.
         */
        private Builder(String appID, String keyID)
        {
            this.appID = appID;
            this.keyID = keyID;
        }

        @Override
        public DeregisterIn build()
        {
            final DeregisterIn ret = new DeregisterIn(this);
            // Throws IllegalStateException for a null appID or keyID, or for a badly encoded
            // keyID, so an invalid DeregisterIn is not returned from here.
            ret.validate(); // check params
            return ret;
        }
    }
}
