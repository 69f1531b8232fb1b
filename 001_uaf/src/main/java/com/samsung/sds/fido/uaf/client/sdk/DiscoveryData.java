/*
 * Exposes the discovery data held in a wrapped client message object to SDK callers, turning
 * nested message types into this package's Version and Authenticator wrappers. The constructor
 * rejects null and keeps the wrapped object, and each getter reads from it again on every call, so
 * nothing is cached and each call builds new wrapper objects. The list getters pass a null list
 * through as null; otherwise they build a new list, logging and skipping any entry whose wrapper
 * constructor throws IllegalArgumentException.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import android.util.Log;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Discovery data.
 */
public class DiscoveryData {

    /** The logging tag. */
    private static final String logTag = DiscoveryData.class.getSimpleName();

    /** The wrapped discovery data. */
    private final com.samsung.sds.fido.uaf.client.common.message.DiscoveryData wrappedDiscoveryData;

    /**
     * Constructor
     *
     * @param discoveryData the discovery data
     * @throws IllegalArgumentException if <code>discoveryData</code> is null
     */
    DiscoveryData(com.samsung.sds.fido.uaf.client.common.message.DiscoveryData discoveryData) {
        // Failing here with IllegalArgumentException lets every getter dereference the wrapped
        // object without its own null check.
        Preconditions.checkArgument(null != discoveryData, "discoveryData is null");
        wrappedDiscoveryData = discoveryData;
    }

    /**
     * Gets supported UAF version list.
     *
     * @return the supported UAF version list
     */
    public List<Version> getSupportedUAFVersionList() {
        List<com.samsung.sds.fido.uaf.message.common.Version> versionList =wrappedDiscoveryData.getSupportedUAFVersionList();
        // A missing list stays null rather than becoming empty, so callers can tell an absent list
        // from an empty one.
        if (null == versionList) {
            return null;
        }

        List<Version> list = new ArrayList<>();
        for (com.samsung.sds.fido.uaf.message.common.Version entry : versionList) {
            // One bad entry is logged and dropped instead of failing the whole call, so the result
            // can be shorter than the wrapped list.
            try {
                list.add(new Version(entry));
            } catch (IllegalArgumentException exception) {
                Log.w(logTag, "getSupportedUAFVersionList is failed. version is null.", exception);

            }
        }
        return list;
    }

    /**
     * Gets client vendor.
     *
     * @return the client vendor
     */
    public String getClientVendor() {
        return wrappedDiscoveryData.getClientVendor();
    }

    /**
     * Gets client version.
     *
     * @return the client version
     */
    public Version getClientVersion() {
        // A rejected client version gives null, since a single value has no partial result.
        try {
            return new Version(wrappedDiscoveryData.getClientVersion());
        } catch (IllegalArgumentException exception) {
            Log.w(logTag, "getClientVersion is failed. version is null.", exception);
            return null;
        }
    }

    /**
     * Gets available authenticator list.
     *
     * @return the available authenticator list
     */
    public List<Authenticator> getAvailableAuthenticatorList() {
        List<com.samsung.sds.fido.uaf.client.common.message.Authenticator> authenticatorList = wrappedDiscoveryData.getAvailableAuthenticatorList();
        if (null == authenticatorList) {
            return null;
        }
        List<Authenticator> list = new ArrayList<>();
        for (com.samsung.sds.fido.uaf.client.common.message.Authenticator entry : authenticatorList) {
            try {
                // For a wrapped list [a, null, b], the null makes the Authenticator constructor
                // throw, so the result is the two wrappers for a and b.
                list.add(new Authenticator(entry));
            } catch (IllegalArgumentException exception) {
                Log.w(logTag, "getAvailableAuthenticatorList is failed. authenticator is null.", exception);

            }
        }
        return list;
    }

    /**
     * Prints the wrapped objects' own string forms rather than the SDK wrappers built by the
     * getters.
     */
    @Override public String toString() {
        return "DiscoveryData{" +
                "supportedUAFVersions=" + wrappedDiscoveryData.getSupportedUAFVersionList() +
                ", clientVendor='" + wrappedDiscoveryData.getClientVendor() + '\'' +
                ", clientVersion=" + wrappedDiscoveryData.getClientVersion() +
                ", availableAuthenticators=" + wrappedDiscoveryData.getAvailableAuthenticatorList() +
                '}';
    }
}
