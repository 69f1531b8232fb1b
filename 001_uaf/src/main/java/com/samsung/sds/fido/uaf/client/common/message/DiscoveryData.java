/*
 * Holds a client's discovery data as an immutable message, created through Builder or by fromJson,
 * both of which run validate before returning. validate walks the whole tree: the version list and
 * each Version, then the vendor and client version, then validate on every Authenticator. One bad
 * authenticator therefore rejects the whole document. The builder copies the caller's lists, and
 * the getters return immutable copies.
 */
package com.samsung.sds.fido.uaf.client.common.message;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A FIDO UAF client's discovery data: the UAF versions it speaks, its vendor and version, and the
 * authenticators it offers. Every field is required; the authenticator list may be empty.
 */
public class DiscoveryData implements Message {
    private final List<Version> supportedUAFVersions;
    private final String clientVendor;
    private final Version clientVersion;
    private final List<Authenticator> availableAuthenticators;

    private DiscoveryData(Builder builder) {
        this.supportedUAFVersions = builder.supportedUAFVersions;
        this.clientVendor = builder.clientVendor;
        this.clientVersion = builder.clientVersion;
        this.availableAuthenticators = builder.availableAuthenticators;
    }

    /**
     * Nothing is checked until build, which throws IllegalStateException for any missing or
     * invalid part.
     */
    public static Builder newBuilder(List<Version> supportedUAFVersions, String clientVendor, Version clientVersion,
                                     List<Authenticator> availableAuthenticators) {
        return new Builder(supportedUAFVersions, clientVendor, clientVersion, availableAuthenticators);
    }

    /**
     * Unparsable JSON gives IllegalArgumentException, invalid content IllegalStateException.
     */
    public static DiscoveryData fromJson(String json) {
        DiscoveryData discoveryData;
        try {
            discoveryData = GsonHelper.fromJson(json, DiscoveryData.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // The parse can yield null instead of throwing; this check stops validate from being
        // called on null.
        Preconditions.checkArgument(null != discoveryData, "gson.fromJson() return NULL");
        discoveryData.validate();
        return discoveryData;
    }

    public List<Version> getSupportedUAFVersionList() {
        // Unlike in Authenticator, no null fallback is needed. validate has required this list to
        // be present and free of null entries, which ImmutableList.copyOf would otherwise reject.
        return ImmutableList.copyOf(supportedUAFVersions);
    }

    public String getClientVendor() {
        return clientVendor;
    }

    public Version getClientVersion() {
        return clientVersion;
    }

    /**
     * validate requires this list but allows it to be empty, so a client with no authenticators
     * yields an empty list.
     */
    public List<Authenticator> getAvailableAuthenticatorList() {
        return ImmutableList.copyOf(availableAuthenticators);
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != supportedUAFVersions && !supportedUAFVersions.isEmpty(),
                "supportedUAFVersions is NULL or EMPTY");
        for (Version version : supportedUAFVersions) {
            Preconditions.checkState(null != version, "supportedUAFVersions has NULL");
            version.validate();
        }
        // An empty vendor string fails just as a missing one does.
        Preconditions.checkState(null != clientVendor && !clientVendor.isEmpty(), "clientVendor is NULL or EMPTY");
        Preconditions.checkState(null != clientVersion, "clientVersion is NULL");
        clientVersion.validate();
        // Unlike supportedUAFVersions, an empty list is accepted here; only a null list or null
        // entries fail.
        Preconditions.checkState(null != availableAuthenticators, "availableAuthenticators is NULL");
        for (Authenticator authenticator : availableAuthenticators) {
            Preconditions.checkState(null != authenticator, "availableAuthenticators has NULL");
            authenticator.validate();
        }
    }

    @Override
    public String toString() {
        return "DiscoveryData{" +
                "supportedUAFVersions=" + supportedUAFVersions +
                ", clientVendor='" + clientVendor + '\'' +
                ", clientVersion=" + clientVersion +
                ", availableAuthenticators=" + availableAuthenticators +
                '}';
    }

    public static final class Builder implements Message.Builder {
        private final List<Version> supportedUAFVersions;
        private final String clientVendor;
        private final Version clientVersion;
        private final List<Authenticator> availableAuthenticators;

        private Builder(List<Version> supportedUAFVersions, String clientVendor, Version clientVersion,
                        List<Authenticator> availableAuthenticators) {
            // Lists are copied so later changes to the caller's lists do not reach the built
            // message; null stays null so build can report it.
            this.supportedUAFVersions = (null == supportedUAFVersions) ? null : new ArrayList<>(supportedUAFVersions);
            this.clientVendor = clientVendor;
            this.clientVersion = clientVersion;
            this.availableAuthenticators = (null == availableAuthenticators) ? null
                    : new ArrayList<>(availableAuthenticators);
        }

        @Override
        public DiscoveryData build() {
            DiscoveryData discoveryData = new DiscoveryData(this);
            discoveryData.validate();
            return discoveryData;
        }
    }
}
