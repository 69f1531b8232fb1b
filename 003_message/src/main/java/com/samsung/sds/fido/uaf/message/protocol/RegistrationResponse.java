/*
 * Models a registration response made of a header whose op must be "Reg", the final challenge
 * parameters as a base64url string, and a non-empty list of authenticator registration assertions.
 * There are two builder entry points. One takes fcParams already encoded. The other takes a
 * FinalChallengeParams object, turns it into JSON, encodes the JSON as UTF-8 and then as
 * base64url. getDecodedFcParams reverses that chain. Both build and fromJson end in validate,
 * which checks the header, confirms that fcParams decodes as base64url and validates each
 * assertion.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RegistrationResponse implements ProtocolMessage {
    private final OperationHeader header;
    private final String fcParams;
    private final List<AuthenticatorRegistrationAssertion> assertions;

    private RegistrationResponse(Builder builder) {
        this.header = builder.header;
        this.fcParams = builder.fcParams;
        this.assertions = builder.assertions;
    }

    public static Builder newBuilder(OperationHeader header, String fcParams,
                                     List<AuthenticatorRegistrationAssertion> assertions) {
        return new Builder(header, fcParams, assertions);
    }

    public static Builder newBuilder(OperationHeader header, FinalChallengeParams fcp,
                                     List<AuthenticatorRegistrationAssertion> assertions) {
        return new Builder(header, fcp, assertions);
    }

    public static RegistrationResponse fromJson(String json) {
        RegistrationResponse registrationResponse;

        try {
            registrationResponse = GsonHelper.fromJson(json, RegistrationResponse.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != registrationResponse, "gson.fromJson() return NULL");

        registrationResponse.validate();
        return registrationResponse;
    }

    @Override
    public OperationHeader getOperationHeader() {
        return header;
    }

    public String getFcParams() {
        return fcParams;
    }

    public FinalChallengeParams getDecodedFcParams() {
        // Reverses the builder's encoding: it decodes base64url to bytes, reads them as UTF-8 text
        // and parses that text with FinalChallengeParams.fromJson. validate has already run the
        // same decode, so for a built or parsed object the decode step does not fail.
        byte[] rawFcp = BaseEncoding.base64Url().decode(fcParams);
        return FinalChallengeParams.fromJson(new String(rawFcp, Charsets.UTF_8));
    }

    public List<AuthenticatorRegistrationAssertion> getAuthRegAssertionList() {
        // Returns an immutable copy. assertions is non-null with no null elements once validate
        // has passed, which copyOf requires.
        return ImmutableList.copyOf(assertions);
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != header, "header is NULL");
        Preconditions.checkState(header.getOp() != null, "header.op is NOT initialized");
        // Any op other than exactly "Reg" is rejected before the header's own checks run, and the
        // message names the current op.
        Preconditions.checkState(header.getOp().equals("Reg"),
                "header.op must be \"Reg\"(cur:%s)", header.getOp());
        header.validate();

        Preconditions.checkState(null != fcParams, "fcParams is NULL");
        Preconditions.checkState(!fcParams.isEmpty(), "fcParams is EMPTY");

        try {
            // The decoded bytes are discarded, because this call only checks the format. The
            // decoder's IllegalArgumentException is turned into IllegalStateException, so every
            // validate failure has the same exception type.
            BaseEncoding.base64Url().decode(fcParams);
        } catch (IllegalArgumentException exception) {
            throw new IllegalStateException("fcParams is NOT encoded as base64url");
        }

        Preconditions.checkState(null != assertions, "assertions is NULL");
        // At least one assertion is required; each must be non-null and pass its own validate.
        Preconditions.checkState(!assertions.isEmpty(), "assertions is EMPTY");

        for (AuthenticatorRegistrationAssertion assertion : assertions) {
            Preconditions.checkState(null != assertion, "assertions has NULL");
            assertion.validate();
        }
    }

    @Override
    public String toString() {
        return "RegisterResponse{" +
                "header=" + header +
                ", fcParams='" + fcParams + '\'' +
                ", assertions=" + assertions +
                '}';
    }

    public static final class Builder implements Message.Builder {
        private final OperationHeader header;
        private String fcParams;
        private List<AuthenticatorRegistrationAssertion> assertions;

        @SuppressWarnings("WeakerAccess")
        private Builder(OperationHeader header, String fcParams, List<AuthenticatorRegistrationAssertion> assertions) {
            this.header = header;
            this.fcParams = fcParams;
            // Copies the list so that later changes by the caller do not reach the built response.
            // A null list stays null for validate to reject.
            if (null != assertions) {
                this.assertions = new ArrayList<>(assertions);
            }
        }

        @SuppressWarnings("WeakerAccess")
        private Builder(OperationHeader header, FinalChallengeParams fcp,
                        List<AuthenticatorRegistrationAssertion> assertions) {
            this.header = header;
            // A null fcp leaves fcParams null, which validate then reports as "fcParams is NULL".
            // Otherwise the JSON of fcp is encoded as UTF-8 bytes and then as base64url, the form
            // that getDecodedFcParams decodes.
            if (null != fcp) {
                try {
                    fcParams = BaseEncoding.base64Url().encode(fcp.toJson().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a fixed standard encoding
                    throw new RuntimeException("UnsupportedEncodingException is occurred");
                }
            }
            if (null != assertions) {
                this.assertions = new ArrayList<>(assertions);
            }
        }

        @Override
        public RegistrationResponse build() {
            // validate runs here, so a builder with a missing header, missing fcParams or missing
            // assertions fails at build with IllegalStateException.
            RegistrationResponse registrationResponse = new RegistrationResponse(this);
            registrationResponse.validate();
            return registrationResponse;
        }
    }
}
