/*
 * Carries a user name, device id, policy id, registration and transaction data, an optional Token
 * and an optional list of AAIDs, and every one of them may be left unset. validate checks only the
 * token and the AAIDs, and both build and fromJson call it, so the string fields pass through
 * unchecked. Context keeps an instance of this class as a JSON string and calls fromJson on it to
 * prove it well formed.
 */
package com.samsung.sds.fido.uaf.message.transport.context;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.transport.Token;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.List;

public class RpContext implements Message {
    private final String userName;
    private final String deviceId;
    private final String policyId;
    private final String registrationData;
    private final String transactionData;
    private final Token token;
    private final List<String> aaids;

    private RpContext(final Builder builder) {
        userName = builder.userName;
        deviceId = builder.deviceId;
        policyId = builder.policyId;
        registrationData = builder.registrationData;
        transactionData = builder.transactionData;
        token = builder.token;
        // Shares the builder's list reference, so objects built twice from one builder hold the
        // same list.
        aaids = builder.aaids;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUserName() {
        return userName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getRegistrationData() {
        return registrationData;
    }

    /**
     * Null means no list was set; otherwise an immutable copy is returned. copyOf would reject
     * null entries, but validate has already excluded them.
     */
    public List<String> getAaids() {
        if(null == aaids) {
            return null;
        }
        return ImmutableList.copyOf(aaids);
    }

    public String getTransactionData() {
        return transactionData;
    }

    public Token getToken() {
        return token;
    }

    public static RpContext fromJson(final String json) {
        RpContext rpContext;
        try {
            // Syntax and type errors from parsing become IllegalArgumentException, and a null
            // result fails the check below. Content errors from validate arrive as
            // IllegalStateException.
            rpContext = GsonHelper.fromJson(json, RpContext.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != rpContext, "gson.fromJson() return NULL");
        rpContext.validate();
        return rpContext;
    }

    @Override
    public String toJson() {
        return GsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Token is optional; when present its own validate runs, and any failure there propagates
        // unchanged.
        if(null != token) {
            Preconditions.checkState(null != token, "token has NULL");
            token.validate();
        }

        if(null != aaids) {
            // Iterables.all stops at the first AAID that fails and returns true for an empty list,
            // so an empty list is accepted. Null entries are caught here before TypeValidator sees
            // them.
            boolean isAllValidAaid = Iterables.all(aaids, new Predicate<String>() {
                @Override
                public boolean apply(final String aaid) {
                    if (null == aaid) return false;
                    return TypeValidator.isValidAaid(aaid);
                }
            });

            Preconditions.checkState(isAllValidAaid, "Illegal AAID format!");
        }
    }

    @Override
    public String toString() {
        return "RpContext{" +
                "userName='" + userName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", policyId='" + policyId + '\'' +
                ", registrationData='" + registrationData + '\'' +
                ", aaids='" + aaids + '\'' +
                ", transactionData='" + transactionData + '\'' +
                ", token=" + token +
                '}';
    }

    /**
     * Fields start null and every setter is optional; build validates whatever was set.
     */
    public static final class Builder implements Message.Builder {
        private String userName;
        private String deviceId;
        private String policyId;
        private String registrationData;
        private String transactionData;
        private List<String> aaids;
        private Token token;

        @Override
        public RpContext build() {
            RpContext rpContext = new RpContext(this);
            rpContext.validate();
            return rpContext;
        }

        public Builder setUserName(final String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Unwraps the DeviceIdInfo immediately, so only its string is kept; the argument must be
         * non-null because its getter is called directly.
         */
        public Builder setDeviceId(final DeviceIdInfo deviceIdInfo) {
            deviceId = deviceIdInfo.getDeviceIdInfo();
            return this;
        }

        public Builder setPolicyId(final String policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder setRegistrationData(final String registrationData) {
            this.registrationData = registrationData;
            return this;
        }

        /**
         * Copies the list so later caller changes do not leak in; passing null leaves any
         * previously set list in place rather than clearing it.
         */
        public Builder setAaids(final List<String> aaids) {
            if(null != aaids) {
                this.aaids = new ArrayList<>(aaids);
            }
            return this;
        }

        public Builder setTransactionData(final String transactionData) {
            this.transactionData = transactionData;
            return this;
        }

        public Builder setToken(final Token token) {
            this.token = token;
            return this;
        }
    }
}
