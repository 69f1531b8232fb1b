package com.samsung.sds.fido.uaf.client.sdk;

import android.util.Log;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Authenticator.
 */
public class Authenticator {

    /** The logging tag. */
    private static final String logTag = Authenticator.class.getSimpleName();

    /** The wrapped authenticator. */
    private final com.samsung.sds.fido.uaf.client.common.message.Authenticator wrappedAuthenticator;

    /**
     * Constructor
     *
     * @param authenticator the authenticator
     * @throws IllegalArgumentException if <code>authenticator</code> is null.
     */
    Authenticator(com.samsung.sds.fido.uaf.client.common.message.Authenticator authenticator) {
        // Rejects a null source with IllegalArgumentException, so every getter below can delegate
        // without its own null check. The constructor is package-private, so only this package
        // creates instances.
        Preconditions.checkArgument(null != authenticator, "authenticator is null");
        wrappedAuthenticator = authenticator;
    }

    /**
     * Gets AAID.
     *
     * @return AAID
     */
    public String getAaid() {
        return wrappedAuthenticator.getAaid();
    }

    /**
     * Gets description.
     *
     * @return description
     */
    public String getDescription() {
        return wrappedAuthenticator.getDescription();
    }

    /**
     * Gets icon.
     *
     * @return icon
     */
    public String getIcon() {
        return wrappedAuthenticator.getIcon();
    }

    /**
     * Gets supported UAF version list.
     *
     * @return the supported UAF version list
     */
    public List<Version> getSupportedUafVersionList() {
        // The raw list holds message-layer Version objects. Each entry is rewrapped in this
        // package's Version so callers see only SDK types.
        List<com.samsung.sds.fido.uaf.message.common.Version> versionList = wrappedAuthenticator.getSupportedUafVersionList();
        // A missing source list stays null rather than becoming empty, so callers can tell an
        // absent list from an empty one.
        if (null == versionList) {
            return null;
        }
        List<Version> list = new ArrayList<>();
        for (com.samsung.sds.fido.uaf.message.common.Version entry : versionList) {
            // An entry that the Version constructor rejects with IllegalArgumentException is
            // logged and skipped rather than failing the whole call. The result can therefore be
            // shorter than the source list, or empty.
            try {
                list.add(new Version(entry));
            } catch (IllegalArgumentException exception) {
                Log.w(logTag, "getSupportedUafVersionList is failed. version is null.", exception);

            }
        }
        return list;
    }

    /**
     * Gets user verification.
     *
     * @return the user verification
     */
    public int getUserVerification() {
        return wrappedAuthenticator.getUserVerification();
    }

    /**
     * Gets key protection.
     *
     * @return the key protection
     */
    public short getKeyProtection() {
        return wrappedAuthenticator.getKeyProtection();
    }

    /**
     * Gets matcher protection.
     *
     * @return the matcher protection
     */
    public short getMatcherProtection() {
        return wrappedAuthenticator.getMatcherProtection();
    }

    /**
     * Gets attachment hint.
     *
     * @return the attachment hint
     */
    public int getAttachmentHint() {
        return wrappedAuthenticator.getAttachmentHint();
    }

    /**
     * Gets tc display.
     *
     * @return the tc display
     */
    public short getTcDisplay() {
        return wrappedAuthenticator.getTcDisplay();
    }

    /**
     * Gets authentication algorithm.
     *
     * @return the authentication algorithm
     */
    public short getAuthenticationAlgorithm() {
        return wrappedAuthenticator.getAuthenticationAlgorithm();
    }

    /**
     * Gets attestation type list.
     *
     * @return the attestation type list
     */
    public List<Short> getAttestationTypeList() {
        // Passed through without conversion, unlike the version and PNG characteristic lists.
        return wrappedAuthenticator.getAttestationTypeList();
    }

    /**
     * Gets assertion scheme.
     *
     * @return the assertion scheme
     */
    public String getAssertionScheme() {
        return wrappedAuthenticator.getAssertionScheme();
    }

    /**
     * Gets title.
     *
     * @return title
     */
    public String getTitle() {
        return wrappedAuthenticator.getTitle();
    }

    /**
     * Is second factor only boolean.
     *
     * @return true if the authenticator only supports second factor. Otherwise, false.
     **/
    public boolean isSecondFactorOnly() {
        return wrappedAuthenticator.isSecondFactorOnly();
    }

    /**
     * Gets tc display content type.
     *
     * @return the tc display content type
     */
    public String getTcDisplayContentType() {
        return wrappedAuthenticator.getTcDisplayContentType();
    }

    /**
     * Gets tc display png characteristic list.
     *
     * @return the tc display png characteristic list
     */
    public List<DisplayPngCharacteristicsDescriptor> getTcDisplayPNGCharacteristicList() {
        // Follows the same rule as the version list: a null source stays null, and each entry is
        // wrapped in the SDK descriptor type.
        List<com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor> pngCharacteristicList = wrappedAuthenticator.getTcDisplayPNGCharacteristicList();
        if (null == pngCharacteristicList) {
            return null;
        }

        List<DisplayPngCharacteristicsDescriptor> list = new ArrayList<>();
        for (com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor entry : pngCharacteristicList) {
            // The SDK descriptor constructor throws only for a null entry, so null entries are
            // logged and dropped while the rest are kept.
            try {
                list.add(new DisplayPngCharacteristicsDescriptor(entry));
            } catch (IllegalArgumentException exception) {
                Log.w(logTag, "getTcDisplayPNGCharacteristicList is failed. descriptor is null.", exception);
            }
        }
        return list;
    }

    /**
     * Gets supported extension id list.
     *
     * @return the supported extension id list
     */
    public List<String> getSupportedExtensionIdList() {
        return wrappedAuthenticator.getSupportedExtensionIdList();
    }

    @Override
    public String toString() {
        // Built from the wrapped object, not from the converted getters. Its lists therefore print
        // with the wrapped types' own toString, and any null entries show as "null". Only the icon
        // is shortened.
        return "Authenticator{" +
                "aaid='" + wrappedAuthenticator.getAaid() + '\'' +
                ", description='" + wrappedAuthenticator.getDescription() + '\'' +
                ", icon='" + abbreviate(wrappedAuthenticator.getIcon(), 30) + '\'' +
                ", supportedUAFVersions=" + wrappedAuthenticator.getSupportedUafVersionList() +
                ", userVerification=" + wrappedAuthenticator.getUserVerification() +
                ", keyProtection=" + wrappedAuthenticator.getKeyProtection() +
                ", matcherProtection=" + wrappedAuthenticator.getMatcherProtection() +
                ", attachmentHint=" + wrappedAuthenticator.getAttachmentHint() +
                ", tcDisplay=" + wrappedAuthenticator.getTcDisplay() +
                ", authenticationAlgorithm=" + wrappedAuthenticator.getAuthenticationAlgorithm() +
                ", attestationTypes=" + wrappedAuthenticator.getAttestationTypeList() +
                ", assertionScheme='" + wrappedAuthenticator.getAssertionScheme() + '\'' +
                ", title='" + wrappedAuthenticator.getTitle() + '\'' +
                ", isSecondFactorOnly=" + wrappedAuthenticator.isSecondFactorOnly() +
                ", tcDisplayContentType='" + wrappedAuthenticator.getTcDisplayContentType() + '\'' +
                ", tcDisplayPNGCharacteristics=" + wrappedAuthenticator.getTcDisplayPNGCharacteristicList() +
                ", supportedExtensionIDs='" + wrappedAuthenticator.getSupportedExtensionIdList() + '\'' +
                '}';
    }

    /**
     * A string longer than size is cut to its first size characters plus " ...". For example, a
     * 40-character icon with size 30 becomes 30 characters plus the suffix, 34 in all. Null, empty
     * strings and strings of at most size characters come back unchanged.
     */
    private String abbreviate(String string, int size) {
        if (null != string && !string.isEmpty() && size < string.length()) {
            string = string.substring(0, size) + " ...";
        }
        return string;
    }
}
