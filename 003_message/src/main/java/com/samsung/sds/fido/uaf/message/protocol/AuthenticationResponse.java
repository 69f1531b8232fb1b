/*
 * Holds one authentication response: an operation header, the final challenge parameters as
 * base64url text, and a non-empty list of signature assertions. As with the request, it comes from
 * newBuilder followed by build, or from fromJson, and both routes finish in validate. validate
 * checks only that fcParams is non-empty and decodes as base64url. Its JSON content is parsed only
 * when getDecodedFcParams is called. The header and each assertion check their own contents
 * through their validate methods.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * _____ UAF Authentication Response Message Data _____<br>
 * - header<br>
 * - fcParams<br>
 * - assertions<br>
 * <br>
 */
public class AuthenticationResponse implements ProtocolMessage {
    /** 1..1 */
    private final OperationHeader header;

    /** 1..1, base64url Encoded FinalChallengeParams */
    private final String fcParams;

    /** 1..* */
    private final List<AuthenticatorSignAssertion> assertions;

    /**
     * Takes the builder's references unchanged. The assertion list is already the builder's copy.
     */
    private AuthenticationResponse(Builder builder) {
        this.header = builder.header;
        this.fcParams = builder.fcParams;
        this.assertions = builder.assertions;
    }

    public static Builder newBuilder(OperationHeader header, String fcParams,
            List<AuthenticatorSignAssertion> assertions) {
        return new Builder(header, fcParams, assertions);
    }

    /**
     * Creates an instance of {@link AuthenticationResponse} from a JSON string.
     * @param json a JSON string
     * @return an instance of {@link AuthenticationResponse}
     * @throws IllegalArgumentException if {@code json} string cannot be deserialized to an {@link
     * AuthenticationResponse} or is invalid
     */
    public static AuthenticationResponse fromJson(String json) {
        AuthenticationResponse ret;
        try {
            // The result does not pass through build(), so validate below is the only check on
            // this path.
            ret = GsonHelper.fromJson(json, AuthenticationResponse.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Gson and read failures become IllegalArgumentException for the caller.
            throw new IllegalArgumentException(e);
        }

        // A null parse result is refused before validate would be called on it.
        checkArgument(null != ret, "gson.fromJson() return NULL");
        ret.validate();

        return ret;
    }

    @Override
    public OperationHeader getOperationHeader() {
        return this.header;
    }

    /**
     * Returns encoded FinalChallengeParams
     */
    public String getFcParams() {
        return this.fcParams;
    }

    /**
     * Returns decoded FinalChallengeParams
     */
    public FinalChallengeParams getDecodedFcParams() {
        // Decodes the stored base64url text, reads the bytes as UTF-8 JSON and parses them through
        // FinalChallengeParams.fromJson. Decoding errors surface as IllegalArgumentException from
        // BaseEncoding.
        byte[] rawFcp = BaseEncoding.base64Url().decode(this.fcParams);
        return FinalChallengeParams.fromJson(new String(rawFcp, Charsets.UTF_8));
    }

    public List<AuthenticatorSignAssertion> getAuthSignAssertionList() {
        // Returns an immutable copy. On a validated object the list is non-null and free of null
        // entries, as copyOf requires.
        return ImmutableList.copyOf(this.assertions);
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // header
        checkState(null != this.header, "header is NULL");
        checkState(null != this.header.getOp(), "header.op is NOT initialized");
        // Only the exact op "Auth" is accepted, and it is tested after the null check so that a
        // missing op gives its own message.
        checkState(this.header.getOp().equals("Auth"), "header.op must be \"Auth\"(cur:%s)",
                this.header.getOp());
        this.header.validate();

        // fcParams
        checkState(null != this.fcParams, "fcParams is NULL");
        checkState(!this.fcParams.isEmpty(), "fcParams is EMPTY");
        try {
            // The decoded bytes are discarded; decoding is done only to prove the text is valid
            // base64url.
            BaseEncoding.base64Url().decode(this.fcParams);
        } catch (IllegalArgumentException e) {
            // Guava's IllegalArgumentException is turned into IllegalStateException to match the
            // other checks in this method.
            throw new IllegalStateException("fcParams is NOT encoded as base64url");
        }

        // assertions
        checkState(null != this.assertions, "assertions is NULL");
        // At least one assertion is required here, unlike the optional transactions of the
        // request.
        checkState(!this.assertions.isEmpty(), "assertions is EMPTY");
        for (AuthenticatorSignAssertion authSignAssertion : this.assertions) {
            checkState(null != authSignAssertion, "assertions has NULL");
            authSignAssertion.validate();
        }
    }

    @Override public String toString() {
        return "AuthenticationResponse{" +
                "header=" + header +
                ", fcParams='" + fcParams + '\'' +
                ", assertions=" + assertions +
                '}';
    }

    public static final class Builder implements Message.Builder{
        // Required Parameters
        private final OperationHeader header;
        private final String fcParams;

        private List<AuthenticatorSignAssertion> assertions;

        /**
         * The assertions are required yet passed in here. A null list is kept as null so that
         * validate reports it, and a non-null list is copied.
         */
        private Builder(OperationHeader header, String fcParams, List<AuthenticatorSignAssertion> assertions) {
            this.header = header;
            this.fcParams = fcParams;
            if (null != assertions) {
                this.assertions = new ArrayList<>(assertions);
            }
        }

        @Override
        public AuthenticationResponse build() {
            // Validation runs before the response is returned, so an invalid builder state makes
            // build throw.
            AuthenticationResponse authResponse = new AuthenticationResponse(this);
            authResponse.validate();
            return authResponse;
        }
    }
}
