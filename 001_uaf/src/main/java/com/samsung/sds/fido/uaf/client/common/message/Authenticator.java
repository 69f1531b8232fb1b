/*
 * Holds one authenticator's description as an immutable UAF message, created either through
 * Builder or by parsing JSON with fromJson. Both paths end in validate, so a returned object
 * always has every required field set and an AAID that passes TypeValidator. validate throws
 * IllegalStateException at the first rule broken. The Builder copies caller lists and boxes the
 * primitive arguments, while Gson fills the fields directly and leaves absent ones null, which is
 * why the fields are wrappers and validate checks them for null. Getters unbox those wrappers and
 * hand out immutable copies of the lists, so callers can't change a built message.
 */
package com.samsung.sds.fido.uaf.client.common.message;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One available authenticator as a FIDO UAF client reports it in its discovery data. aaid,
 * supportedUAFVersions, assertionScheme and attestationTypes are required.
 */
public class Authenticator implements Message {
    private final String title;
    private final String aaid;
    private final String description;
    private final List<Version> supportedUAFVersions;
    private final String assertionScheme;
    /**
     * Boxed so that a JSON document without this key leaves it null and validate can reject it;
     * the same holds for every other wrapper field here.
     */
    private final Short authenticationAlgorithm;
    private final List<Short> attestationTypes;
    private final Integer userVerification;
    private final Short keyProtection;
    private final Short matcherProtection;
    private final Integer attachmentHint;
    private final Boolean isSecondFactorOnly;
    private final Short tcDisplay;
    private final String tcDisplayContentType;
    private final List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics;
    private final String icon;
    private final List<String> supportedExtensionIDs;

    /**
     * Takes the builder's lists without copying them again: the builder already holds private
     * copies, and the class never writes to them. Two builds from one builder share the same
     * lists.
     */
    private Authenticator(Builder builder) {
        this.title = builder.title;
        this.aaid = builder.aaid;
        this.description = builder.description;
        this.supportedUAFVersions = builder.supportedUAFVersions;
        this.assertionScheme = builder.assertionScheme;
        this.authenticationAlgorithm = builder.authenticationAlgorithm;
        this.attestationTypes = builder.attestationTypes;
        this.userVerification = builder.userVerification;
        this.keyProtection = builder.keyProtection;
        this.matcherProtection = builder.matcherProtection;
        this.attachmentHint = builder.attachmentHint;
        this.isSecondFactorOnly = builder.isSecondFactorOnly;
        this.tcDisplay = builder.tcDisplay;
        this.tcDisplayContentType = builder.tcDisplayContentType;
        this.tcDisplayPNGCharacteristics = builder.tcDisplayPNGCharacteristics;
        this.icon = builder.icon;
        this.supportedExtensionIDs = builder.supportedExtensionIDs;
    }

    /**
     * All values go in at once and the builder has no setters, so newBuilder(...).build() is the
     * whole creation path. A null list argument stays null until build rejects it, or, for an
     * optional list, keeps it absent.
     */
    public static Builder newBuilder(String title, String aaid, String description, List<Version> supportedUAFVersions,
                                     String assertionScheme, short authenticationAlgorithm,
                                     List<Short> attestationTypes, int userVerification, short keyProtection,
                                     short matcherProtection, int attachmentHint, boolean isSecondFactorOnly,
                                     short tcDisplay, String tcDisplayContentType,
                                     List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics,
                                     String icon, List<String> supportedExtensionIDs) {
        return new Builder(title, aaid, description, supportedUAFVersions, assertionScheme, authenticationAlgorithm,
                attestationTypes, userVerification, keyProtection, matcherProtection, attachmentHint,
                isSecondFactorOnly, tcDisplay, tcDisplayContentType, tcDisplayPNGCharacteristics, icon,
                supportedExtensionIDs);
    }

    /**
     * Parse failures, including a NullPointerException or ClassCastException raised during the
     * parse, are wrapped in IllegalArgumentException. Content that parses but breaks a rule gives
     * IllegalStateException from validate instead.
     */
    public static Authenticator fromJson(String json) {
        Authenticator authenticator;
        try {
            authenticator = GsonHelper.fromJson(json, Authenticator.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // The parse can yield null rather than throw; this turns that into
        // IllegalArgumentException before validate would be called on null.
        Preconditions.checkArgument(null != authenticator, "gson.fromJson() return NULL");
        authenticator.validate();
        return authenticator;
    }

    /**
     * Optional: validate never checks title, so this may be null. The same is true of description,
     * tcDisplayContentType and icon.
     */
    public String getTitle() {
        return title;
    }

    public String getAaid() {
        return aaid;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A new immutable list on each call; changes to the result are rejected and never reach this
     * message.
     */
    public List<Version> getSupportedUafVersionList() {
        return copyOf(supportedUAFVersions);
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    /**
     * Unboxes the stored wrapper. validate has already rejected a null here on both creation
     * paths, so this returns a value for any object this class hands out; the same holds for the
     * other primitive getters.
     */
    public short getAuthenticationAlgorithm() {
        return authenticationAlgorithm;
    }

    public List<Short> getAttestationTypeList() {
        return copyOf(attestationTypes);
    }

    public int getUserVerification() {
        return userVerification;
    }

    public short getKeyProtection() {
        return keyProtection;
    }

    public short getMatcherProtection() {
        return matcherProtection;
    }

    public int getAttachmentHint() {
        return attachmentHint;
    }

    public boolean isSecondFactorOnly() {
        return isSecondFactorOnly;
    }

    public short getTcDisplay() {
        return tcDisplay;
    }

    public String getTcDisplayContentType() {
        return tcDisplayContentType;
    }

    public List<DisplayPngCharacteristicsDescriptor> getTcDisplayPNGCharacteristicList() {
        return copyOf(tcDisplayPNGCharacteristics);
    }

    public String getIcon() {
        return icon;
    }

    /**
     * supportedExtensionIDs is optional and not checked by validate, so an absent list comes back
     * as an empty one.
     */
    public List<String> getSupportedExtensionIdList() {
        return copyOf(supportedExtensionIDs);
    }

    /**
     * An absent list reads as an empty one.
     */
    private static <T> List<T> copyOf(List<T> list) {
        // Each call builds a fresh snapshot; both ImmutableList and the empty list throw
        // UnsupportedOperationException if a caller tries to modify them.
        return (null == list) ? Collections.<T>emptyList() : ImmutableList.copyOf(list);
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // Checked before the format test so that a missing aaid gets its own message instead of
        // reaching isValidAaid with null.
        Preconditions.checkState(null != aaid, "aaid is NULL");
        Preconditions.checkState(TypeValidator.isValidAaid(aaid), "aaid is INVALID format");
        Preconditions.checkState(null != supportedUAFVersions && !supportedUAFVersions.isEmpty(),
                "supportedUAFVersions is NULL or EMPTY");
        // Each version must be present and pass its own validate, so one bad entry rejects the
        // whole authenticator.
        for (Version version : supportedUAFVersions) {
            Preconditions.checkState(null != version, "supportedUAFVersions has NULL");
            version.validate();
        }
        Preconditions.checkState(null != assertionScheme, "assertionScheme is NULL");
        Preconditions.checkState(null != authenticationAlgorithm, "authenticationAlgorithm is NULL");
        // Only presence and emptiness are checked here; the attestation type values themselves are
        // not inspected.
        Preconditions.checkState(null != attestationTypes && !attestationTypes.isEmpty(),
                "attestationTypes is NULL or EMPTY");
        Preconditions.checkState(null != userVerification, "userVerification is NULL");
        Preconditions.checkState(null != keyProtection, "keyProtection is NULL");
        Preconditions.checkState(null != matcherProtection, "matcherProtection is NULL");
        Preconditions.checkState(null != attachmentHint, "attachmentHint is NULL");
        Preconditions.checkState(null != isSecondFactorOnly, "isSecondFactorOnly is NULL");
        Preconditions.checkState(null != tcDisplay, "tcDisplay is NULL");
        // tcDisplayPNGCharacteristics may be absent. When it is present, every entry must be
        // non-null and valid, and an empty list passes.
        if (null != tcDisplayPNGCharacteristics) {
            for (DisplayPngCharacteristicsDescriptor descriptor : tcDisplayPNGCharacteristics) {
                Preconditions.checkState(null != descriptor, "tcDisplayPNGCharacteristics has NULL");
                descriptor.validate();
            }
        }
    }

    @Override
    public String toString() {
        // Prints every stored field except icon.
        return "Authenticator{" +
                "title='" + title + '\'' +
                ", aaid='" + aaid + '\'' +
                ", description='" + description + '\'' +
                ", supportedUAFVersions=" + supportedUAFVersions +
                ", assertionScheme='" + assertionScheme + '\'' +
                ", authenticationAlgorithm=" + authenticationAlgorithm +
                ", attestationTypes=" + attestationTypes +
                ", userVerification=" + userVerification +
                ", keyProtection=" + keyProtection +
                ", matcherProtection=" + matcherProtection +
                ", attachmentHint=" + attachmentHint +
                ", isSecondFactorOnly=" + isSecondFactorOnly +
                ", tcDisplay=" + tcDisplay +
                ", tcDisplayContentType='" + tcDisplayContentType + '\'' +
                ", tcDisplayPNGCharacteristics=" + tcDisplayPNGCharacteristics +
                ", supportedExtensionIDs=" + supportedExtensionIDs +
                '}';
    }

    /**
     * Stores what it is given; lists are copied. build() validates.
     */
    public static final class Builder implements Message.Builder {
        private final String title;
        private final String aaid;
        private final String description;
        private final List<Version> supportedUAFVersions;
        private final String assertionScheme;
        private final Short authenticationAlgorithm;
        private final List<Short> attestationTypes;
        private final Integer userVerification;
        private final Short keyProtection;
        private final Short matcherProtection;
        private final Integer attachmentHint;
        private final Boolean isSecondFactorOnly;
        private final Short tcDisplay;
        private final String tcDisplayContentType;
        private final List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics;
        private final String icon;
        private final List<String> supportedExtensionIDs;

        /**
         * Primitive parameters are boxed here, so fields set this way are never null, and only the
         * String and list arguments can fail the null checks in build. Lists are copied so a
         * caller changing its list afterwards does not alter the message.
         */
        private Builder(String title, String aaid, String description, List<Version> supportedUAFVersions,
                        String assertionScheme, short authenticationAlgorithm, List<Short> attestationTypes,
                        int userVerification, short keyProtection, short matcherProtection, int attachmentHint,
                        boolean isSecondFactorOnly, short tcDisplay, String tcDisplayContentType,
                        List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics, String icon,
                        List<String> supportedExtensionIDs) {
            this.title = title;
            this.aaid = aaid;
            this.description = description;
            this.supportedUAFVersions = (null == supportedUAFVersions) ? null : new ArrayList<>(supportedUAFVersions);
            this.assertionScheme = assertionScheme;
            this.authenticationAlgorithm = authenticationAlgorithm;
            this.attestationTypes = (null == attestationTypes) ? null : new ArrayList<>(attestationTypes);
            this.userVerification = userVerification;
            this.keyProtection = keyProtection;
            this.matcherProtection = matcherProtection;
            this.attachmentHint = attachmentHint;
            this.isSecondFactorOnly = isSecondFactorOnly;
            this.tcDisplay = tcDisplay;
            this.tcDisplayContentType = tcDisplayContentType;
            this.tcDisplayPNGCharacteristics = (null == tcDisplayPNGCharacteristics) ? null
                    : new ArrayList<>(tcDisplayPNGCharacteristics);
            this.icon = icon;
            this.supportedExtensionIDs = (null == supportedExtensionIDs) ? null : new ArrayList<>(supportedExtensionIDs);
        }

        @Override
        public Authenticator build() {
            Authenticator authenticator = new Authenticator(this);
            authenticator.validate();
            return authenticator;
        }
    }
}
