/*
 * Represents a deregistration request: an operation header whose op must be "Dereg", plus a
 * non-empty list of authenticators to deregister. The Builder or fromJson produce instances, and
 * validate() checks the header first, then each listed authenticator. The list is copied on the
 * way in and returned only as an immutable copy.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

public class DeregistrationRequest implements ProtocolMessage {

    public static Builder newBuilder(final OperationHeader header,
                                     final List<DeregisterAuthenticator> authenticatorList) {
        return new Builder(header, authenticatorList);
    }

    @Override
    public OperationHeader getOperationHeader() {
        return header;
    }


    /**
     * Returns an immutable copy. ImmutableList.copyOf would throw on null elements, but validate()
     * already rejects those.
     */
    public List<DeregisterAuthenticator> getDeregAuthenticatorList() {
        return ImmutableList.copyOf(authenticators);
    }

    public static DeregistrationRequest fromJson(String message) {
        DeregistrationRequest deregistrationRequest;
        try {
            deregistrationRequest = GsonHelper.fromJson(message, DeregistrationRequest.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        checkArgument(null != deregistrationRequest, "gson.fromJson() return NULL");
        deregistrationRequest.validate();

        return deregistrationRequest;
    }

    private final OperationHeader header;
    private final List<DeregisterAuthenticator> authenticators;

    private DeregistrationRequest(Builder builder) {
        this.header = builder.header;
        this.authenticators = builder.authenticators;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {

        // The op is checked before header.validate(), so a wrong operation such as "Reg" is
        // reported with its current value. A header whose op is null fails at the second check
        // rather than inside equals.
        checkState(null != header, "header is NULL");
        checkState(null != header.getOp(), "header.op is NOT initialized");
        checkState(header.getOp().equals("Dereg"), "header.op must be \"Dereg\"(cur:%s)", header.getOp());
        header.validate();

        // At least one authenticator is required; a null or empty list, or any null entry, fails
        // with IllegalStateException.
        checkState(null != authenticators, "authenticators is NULL");
        checkState(!authenticators.isEmpty(), "authenticators is EMPTY");

        for (DeregisterAuthenticator authenticator : authenticators) {
            checkState(null != authenticator, "authenticators has NULL");
            authenticator.validate();
        }
    }

    @Override
    public String toString() {
        return "DeregistrationRequest{" +
                "header=" + header +
                ", authenticators=" + authenticators +
                '}';
    }

    public static final class Builder implements Message.Builder {

        private final OperationHeader header;
        private List<DeregisterAuthenticator> authenticators;

        /**
         * A null list leaves authenticators null, which build() then rejects through validate(). A
         * non-null list is copied, so later edits by the caller do not reach the request.
         */
        public Builder(OperationHeader header, List<DeregisterAuthenticator> authenticators) {
            this.header = header;
            if (null != authenticators) {
                this.authenticators = new ArrayList<>(authenticators);
            }
        }

        @Override
        public DeregistrationRequest build() {
            DeregistrationRequest deregistrationRequest = new DeregistrationRequest(this);
            deregistrationRequest.validate();
            return deregistrationRequest;
        }
    }
}
