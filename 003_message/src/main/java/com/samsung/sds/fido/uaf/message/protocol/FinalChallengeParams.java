/*
 * Holds the four final challenge parameters and checks them. Instances come from
 * newBuilder(...).build() or from fromJson, and both run validate() before returning the object;
 * toJson serializes the same fields through GsonHelper.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.base.Preconditions;
import com.google.common.collect.Range;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

/**
 * Final challenge parameters that a client signs. All four fields are required; responses carry
 * their JSON base64url encoded as fcParams.
 */
public class FinalChallengeParams implements Message {
    private final String appID;
    private final String challenge;
    private final String facetID;
    private final ChannelBinding channelBinding;

    /**
     * Copies the builder's values without checking them; build() and fromJson() validate
     * afterwards.
     */
    private FinalChallengeParams(Builder builder) {
        this.appID = builder.appID;
        this.challenge = builder.challenge;
        this.facetID = builder.facetID;
        this.channelBinding = builder.channelBinding;
    }

    /**
     * The Builder constructor is private, so this is the only way to get a Builder.
     */
    public static Builder newBuilder(String appID, String challenge, String facetID, ChannelBinding channelBinding) {
        return new Builder(appID, challenge, facetID, channelBinding);
    }

    public static FinalChallengeParams fromJson(String json) {
        FinalChallengeParams fcp;
        try {
            fcp = GsonHelper.fromJson(json, FinalChallengeParams.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Parser failures of the listed kinds become IllegalArgumentException with the cause
            // kept, and so does a null result; bad content gives IllegalStateException from
            // validate().
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != fcp, "gson.fromJson() return NULL");

        fcp.validate();
        return fcp;
    }

    public String getAppId() {
        return appID;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getFacetId() {
        return facetID;
    }

    public ChannelBinding getChannelBinding() {
        return channelBinding;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != appID, "appID is NULL");
        // Range.closed(0, 512) includes both ends, so an empty appID passes, a length of 512
        // passes, and 513 fails.
        Preconditions.checkState(Range.closed(0, 512).contains(appID.length()),
                "Length of appID is invalid(cur:%s, max:512)", appID.length());

        Preconditions.checkState(null != challenge, "challenge is NULL");
        // The challenge's format and length are judged by TypeValidator, not in this class.
        Preconditions.checkState(TypeValidator.isValidServerChallenge(challenge),
                "Length of raw challenge is invalid(min:8, max:64)");

        // facetID is only null-checked; any length is accepted, including empty.
        Preconditions.checkState(null != facetID, "facetID is NULL");

        Preconditions.checkState(null != channelBinding, "channelBinding is NULL");
        // A non-null channelBinding is then checked by its own validate(), and its exceptions
        // propagate.
        channelBinding.validate();
    }

    @Override
    public String toString() {
        return "FinalChallengeParams{" +
                "appID='" + appID + '\'' +
                ", challenge='" + challenge + '\'' +
                ", facetID='" + facetID + '\'' +
                ", channelBinding=" + channelBinding +
                '}';
    }

    public static final class Builder implements Message.Builder {
        private final String appID;
        private final String challenge;
        private final String facetID;
        private final ChannelBinding channelBinding;

        private Builder(String appID, String challenge, String facetID, ChannelBinding channelBinding) {
            this.appID = appID;
            this.challenge = challenge;
            this.facetID = facetID;
            this.channelBinding = channelBinding;
        }

        @Override
        public FinalChallengeParams build() {
            // Validation runs after construction, so invalid arguments come out as
            // IllegalStateException from build().
            FinalChallengeParams fcp = new FinalChallengeParams(this);
            fcp.validate();
            return fcp;
        }
    }
}
