/*
 * Holds one authentication request: an operation header, a server challenge, an optional list of
 * transactions and a policy. An object is made either by newBuilder followed by build, or by
 * fromJson. Both paths end in validate, so a returned object has passed every rule checked here.
 * validate first requires header.op to be exactly "Auth". It then lets the header, each
 * transaction and the policy run their own checks.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * _____ UAF Authentication Request Message Data _____<br>
 * - header<br>
 * - challenge<br>
 * - transaction  (optional)<br>
 * - policy<br>
 * <br>
 */
public class AuthenticationRequest implements ProtocolMessage {
    /** 1..1 */
    private final OperationHeader header;

    /** 1..1, raw server challenge */
    private final String challenge;

    /** 0..* */
    private final List<Transaction> transaction;

    /** 1..1 */
    private final Policy policy;


    /**
     * Takes the builder's references as they are. The builder has already copied the transaction
     * list, so later edits to the caller's list do not reach this object.
     */
    private AuthenticationRequest(Builder builder) {
        this.header = builder.header;
        this.challenge = builder.challenge;
        this.transaction = builder.transaction;
        this.policy = builder.policy;
    }

    public static Builder newBuilder(OperationHeader header, String challenge, Policy policy) {
        return new Builder(header, challenge, policy);
    }

    /**
     * Creates an instance of {@link AuthenticationRequest} from a JSON string.
     * @param json a JSON string
     * @return an instance of {@link AuthenticationRequest}
     * @throws IllegalArgumentException if {@code json} string cannot be deserialized to an {@link
     * AuthenticationRequest} or is invalid
     */
    public static AuthenticationRequest fromJson(String json) {
        AuthenticationRequest ret;
        try {
            // The object comes from GsonHelper and not from build(), so the validate call below is
            // what applies the rules on this path.
            ret = GsonHelper.fromJson(json, AuthenticationRequest.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Parse, type and read errors are rewrapped so that callers see
            // IllegalArgumentException for unreadable JSON.
            throw new IllegalArgumentException(e);
        }

        // A null result is rejected here, before validate is called on it.
        checkArgument(null != ret, "gson.fromJson() return NULL");
        ret.validate();

        return ret;
    }

    @Override
    public OperationHeader getOperationHeader() {
        return this.header;
    }

    public String getServerChallenge() {
        return this.challenge;
    }

    public List<Transaction> getTransactionList() {
        // Returns an immutable copy so callers cannot change the request. When no transactions
        // were set, the result is null and not an empty list.
        if (null != this.transaction) {
            return ImmutableList.copyOf(this.transaction);
        }

        return this.transaction;
    }

    public Policy getPolicy() {
        return this.policy;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // header
        checkState(null != this.header, "header is NULL");
        // op is tested for null before equals, so a missing op fails with this message rather than
        // a NullPointerException. Only the exact string "Auth" passes.
        checkState(null != this.header.getOp(), "header.op is NOT initialized");
        checkState(this.header.getOp().equals("Auth"), "header.op must be \"Auth\"(cur:%s)",
                this.header.getOp());
        this.header.validate();

        // challenge
        checkState(null != this.challenge, "challenge is NULL");
        checkState(!this.challenge.isEmpty(), "challenge is EMPTY");
        // The length rule itself is applied by TypeValidator.isValidServerChallenge.
        checkState(TypeValidator.isValidServerChallenge(this.challenge), "Length of raw challenge is invalid" +
                "(min:8, max:64)");

        // transaction
        if (null != this.transaction) {
            // Transactions are optional, but if the list is present it must hold at least one
            // non-null entry. An absent list is expressed as null, not as an empty list.
            checkState(!this.transaction.isEmpty(), "transaction is EMPTY");

            for (Transaction transaction : this.transaction) {
                checkState(null != transaction, "transaction has NULL");
                transaction.validate();
            }
        }

        // policy
        checkState(null != this.policy, "policy is NULL");
        this.policy.validate();
    }

    @Override public String toString() {
        return "AuthenticationRequest{" +
                "header=" + header +
                ", challenge='" + challenge + '\'' +
                ", transaction=" + transaction +
                ", policy=" + policy +
                '}';
    }

    /**
     * Takes the three required parts at creation and the optional transactions later. Nothing is
     * checked until build.
     */
    public static final class Builder implements Message.Builder {
        // Required Parameters
        private final OperationHeader header;
        private final String challenge;
        private final Policy policy;

        // Optional Parameters
        private List<Transaction> transaction;

        private Builder(OperationHeader header, String challenge, Policy policy) {
            this.header = header;
            this.challenge = challenge;
            this.policy = policy;
        }

        /**
         * A null argument is ignored and keeps any list set earlier. A non-null list is copied.
         * Passing an empty list makes build fail with "transaction is EMPTY".
         */
        public Builder setTransactionList(List<Transaction> transactionList) {
            if (null != transactionList) {
                this.transaction = new ArrayList<>(transactionList);
            }
            return this;
        }

        @Override
        public AuthenticationRequest build() {
            // validate runs before the object is handed out, so build throws IllegalStateException
            // for any broken rule and never returns an invalid request.
            AuthenticationRequest authRequest = new AuthenticationRequest(this);
            authRequest.validate();
            return authRequest;
        }
    }
}
