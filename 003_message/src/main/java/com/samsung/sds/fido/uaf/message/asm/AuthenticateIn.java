/*
 * Holds the arguments of an Authenticate request: an app ID, a final challenge, and optional key
 * IDs and transactions. AsmRequest.fromJson calls fromJson here for the "args" object of an
 * "Authenticate" request, and AsmRequest.validate() calls validate() on it. Required values are
 * passed to newBuilder and optional lists are added through setters, and both build() and fromJson
 * validate. The optional lists may be null, but a list that is present must be non-empty, with no
 * null or empty entries.
 */
package com.samsung.sds.fido.uaf.message.asm;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class AuthenticateIn implements Message {
    private final String appID;
    
    // value is keyID which is encoded as base64url
    private final List<String> keyIDs; // Optional
    
    // base64url encoded challenge
    private final String finalChallenge;
    /**
     * Null when the request carries no transaction data.
     */
    private final List<Transaction> transaction; // Optional
    
    private AuthenticateIn(Builder builder) {
        this.appID = builder.appID;
        this.keyIDs = builder.keyIDs;
        this.finalChallenge = builder.finalChallenge;
        this.transaction = builder.transaction;
    }
    
    /**
     * Takes only the required values. Key IDs and transactions are added through the builder's
     * setters.
     */
    public static AuthenticateIn.Builder newBuilder(String appID, String finalChallenge) {
        return new Builder(appID, finalChallenge);
    }
    
    /**
     * Parse failures become IllegalArgumentException, while rule violations from validate() remain
     * IllegalStateException.
     */
    public static AuthenticateIn fromJson(String json) {
        AuthenticateIn authenticateIn = null;
        try {
            authenticateIn = GsonHelper.fromJson(json, AuthenticateIn.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        
        Preconditions.checkArgument(null != authenticateIn, "gson.fromJson() return NULL");
        authenticateIn.validate();
        
        return authenticateIn;
    }
    
    public String getAppId() {
        return appID;
    }
    
    /**
     * Returns null when no key IDs were given, otherwise an immutable copy.
     */
    public List<String> getKeyIdList() {
        return (null == keyIDs) ? null : ImmutableList.copyOf(keyIDs);
    }
    
    public String getFinalChallenge() {
        return finalChallenge;
    }
    
    public List<Transaction> getTransaction() {
        return (null == transaction) ? null : ImmutableList.copyOf(transaction);
    }
    
    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }
    
    @Override
    public void validate() {
        Preconditions.checkState(null != appID, "appID is NULL");
        Preconditions.checkState(!appID.isEmpty(), "appID is EMPTY");
        
        // A null list means no key IDs were supplied. An empty list is rejected, so "none" has
        // only one representation.
        if (null != keyIDs) {
            Preconditions.checkState(!keyIDs.isEmpty(), "keyIDs is EMPTY");
            for (String curKeyID : keyIDs) {
                Preconditions.checkState(null != curKeyID, "keyIDs has NULL");
                Preconditions.checkState(!curKeyID.isEmpty(), "keyIDs has EMPTY");
                try {
                    // Decoding is done only to test the format, and the result is discarded. A
                    // character outside the base64url alphabet, such as "$", makes Guava throw
                    // IllegalArgumentException. That is converted to IllegalStateException so that
                    // every validate() failure has the same type.
                    BaseEncoding.base64Url().decode(curKeyID);
                } catch (IllegalArgumentException e) {
                    throw new IllegalStateException("keyIDs has NOT encoded as base64url");
                }
            }
        }
        
        Preconditions.checkState(null != finalChallenge, "finalChallenge is NULL");
        Preconditions.checkState(!finalChallenge.isEmpty(), "finalChallenge is EMPTY");
        try {
            // Same format check as for the key IDs, but here the challenge is mandatory and
            // checked for null and empty first.
            BaseEncoding.base64Url().decode(finalChallenge);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("finalChallenge is NOT encoded as base64url");
        }
        
        if (null != transaction) {
            Preconditions.checkState(!transaction.isEmpty(), "transaction is EMPTY");
            for (Transaction aTransaction : transaction) {
                Preconditions.checkState(null != aTransaction, "transaction has NULL");
                // Each Transaction applies its own rules. A failure there propagates out of this
                // validate().
                aTransaction.validate();
            }
        }
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AuthenticateIn{");
        sb.append("appID='").append(appID).append('\'');
        sb.append(", keyIDs=").append(keyIDs);
        sb.append(", finalChallenge='").append(finalChallenge).append('\'');
        sb.append(", transaction=").append(transaction);
        sb.append('}');
        return sb.toString();
    }

 public static final class Builder implements Message.Builder {
        
        private final String appID;
        private List<String> keyIDs;
        private final String finalChallenge;
        private List<Transaction> transaction;
        
        private Builder(String appID, String finalChallenge) {
            this.appID = appID;
            this.finalChallenge = finalChallenge;
        }
        
        /**
         * Copies a non-null list. Passing null leaves any earlier value in place.
         */
        public Builder setKeyIdList(List<String> keyIds) {
            if (null != keyIds) {
                this.keyIDs = new ArrayList<>(keyIds);
            }
            return this;
        }
        
        /**
         * Passing null leaves any earlier list in place rather than clearing it.
         */
        public Builder setTransaction(List<Transaction> transaction) {
            if (null != transaction) {
                this.transaction = new ArrayList<>(transaction);
            }
            return this;
        }
        
        @Override
        public AuthenticateIn build() {
            AuthenticateIn authenticateIn = new AuthenticateIn(this);
            authenticateIn.validate();
            
            return authenticateIn;
        }
    }
}
