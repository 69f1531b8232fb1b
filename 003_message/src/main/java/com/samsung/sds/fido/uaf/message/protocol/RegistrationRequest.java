/*
 * Models a registration request made of a header whose op must be "Reg", a server challenge, a
 * username and a policy. The builder takes all four values together and has no setters, and build
 * validates the result. fromJson parses through GsonHelper and validates in the same way. validate
 * delegates to the header's and the policy's own validate, so a fault anywhere in the nested
 * objects surfaces as IllegalStateException from this single call.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.base.Preconditions;
import com.google.common.collect.Range;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

public class RegistrationRequest implements ProtocolMessage {
    private final OperationHeader header;
    private final String challenge;
    private final String username;
    private final Policy policy;

    private RegistrationRequest(Builder builder) {
        this.header = builder.header;
        this.challenge = builder.challenge;
        this.username = builder.username;
        this.policy = builder.policy;
    }

    public static Builder newBuilder(OperationHeader header, String challenge, String username, Policy policy) {
        return new Builder(header, challenge, username, policy);
    }

    public static RegistrationRequest fromJson(String json) {
        RegistrationRequest registrationRequest;

        try {
            registrationRequest = GsonHelper.fromJson(json, RegistrationRequest.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != registrationRequest, "gson.fromJson() return NULL");

        registrationRequest.validate();
        return registrationRequest;
    }

    @Override
    public OperationHeader getOperationHeader() {
        return header;
    }

    public String getServerChallenge() {
        return challenge;
    }

    public String getUsername() {
        return username;
    }

    public Policy getPolicy() {
        return policy;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != header, "header is NULL");
        // The op checks run before header.validate, so a header for any operation other than
        // exactly "Reg" (compared case-sensitively) is rejected with a message that names the
        // current op.
        Preconditions.checkState(header.getOp() != null, "header.op is NOT initialized");
        Preconditions.checkState(header.getOp().equals("Reg"),
                "header.op must be \"Reg\"(cur:%s)", header.getOp());
        header.validate();

        Preconditions.checkState(null != challenge, "challenge is NULL");
        Preconditions.checkState(!challenge.isEmpty(), "challenge is EMPTY");
        // The final format check is left to TypeValidator.isValidServerChallenge; the null and
        // empty checks before it give more specific messages for those cases.
        Preconditions.checkState(TypeValidator.isValidServerChallenge(challenge),
                "Length of raw challenge is invalid(min:8, max:64)");

        Preconditions.checkState(null != username, "username is NULL");
        // username must hold 1 to 128 characters: an empty string fails, and so do 129 characters.
        Preconditions.checkState(Range.closed(1, 128).contains(username.length()),
                "Length of username is invalid(cur:%s, max:128)", username.length());

        Preconditions.checkState(null != policy, "policy is NULL");
        // policy is required, and its own validate checks the accepted groups and the disallowed
        // list.
        policy.validate();
    }

    @Override
    public String toString() {
        return "RegisterRequest{" +
                "header=" + header +
                ", challenge='" + challenge + '\'' +
                ", username='" + username + '\'' +
                ", policy=" + policy +
                '}';
    }

    /**
     * Every field is final and set only in the constructor, so all four values must be supplied to
     * newBuilder; build rejects any that are missing.
     */
    public static final class Builder implements Message.Builder {
        private final OperationHeader header;
        private final String challenge;
        private final String username;
        private final Policy policy;

        private Builder(OperationHeader header, String challenge, String username, Policy policy) {
            this.header = header;
            this.challenge = challenge;
            this.username = username;
            this.policy = policy;
        }

        @Override
        public RegistrationRequest build() {
            RegistrationRequest registrationRequest = new RegistrationRequest(this);
            registrationRequest.validate();
            return registrationRequest;
        }
    }
}
