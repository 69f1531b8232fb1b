/*
 * Holds one policy match criterion with twelve optional members and checks them in validate(). The
 * Builder can set only the aaid list, so a built instance has every other member null; those
 * members can be non-null only in instances read through fromJson. Both paths validate before
 * returning. Each list getter returns an immutable copy, or null when the member is absent.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * One criterion of a policy. Every field is optional and stays null when absent; a list that is
 * present must be non-empty and hold no nulls.
 */
public class MatchCriteria implements Message {
    private final List<String> aaid;
    private final List<String> vendorID;
    private final List<String> keyIDs;
    /**
     * Scalars are boxed so an absent member stays null; only userVerification and attachmentHint
     * get a range check in validate().
     */
    private final Integer userVerification;
    private final Short keyProtection;
    private final Short matcherProtection;
    private final Integer attachmentHint;
    private final Short tcDisplay;
    private final List<Short> authenticationAlgorithms;
    private final List<String> assertionSchemes;
    private final List<Short> attestationTypes;
    private final List<Extension> exts;

    /**
     * Every member except aaid is set to null, because the Builder holds nothing else.
     */
    private MatchCriteria(Builder builder) {
        this.aaid = builder.aaid;
        this.vendorID = null;
        this.keyIDs = null;
        this.userVerification = null;
        this.keyProtection = null;
        this.matcherProtection = null;
        this.attachmentHint = null;
        this.tcDisplay = null;
        this.authenticationAlgorithms = null;
        this.assertionSchemes = null;
        this.attestationTypes = null;
        this.exts = null;
    }

    /**
     * Returns an empty Builder. Calling build() with no aaid set gives an instance whose members
     * are all null, and that instance passes validate().
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static MatchCriteria fromJson(String json) {
        MatchCriteria matchCriteria;
        try {
            matchCriteria = GsonHelper.fromJson(json, MatchCriteria.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // A null parse result becomes IllegalArgumentException before validate() would dereference
        // it.
        Preconditions.checkArgument(null != matchCriteria, "gson.fromJson() return NULL");

        matchCriteria.validate();
        return matchCriteria;
    }

    /**
     * The list getters share copyOf, so each call returns a new immutable list and callers cannot
     * change the stored one.
     */
    public List<String> getAaidList() {
        return copyOf(aaid);
    }

    public List<String> getVendorIdList() {
        return copyOf(vendorID);
    }

    public List<String> getKeyIdList() {
        return copyOf(keyIDs);
    }

    public Integer getUserVerification() {
        return userVerification;
    }

    public Short getKeyProtection() {
        return keyProtection;
    }

    public Short getMatcherProtection() {
        return matcherProtection;
    }

    public Integer getAttachmentHint() {
        return attachmentHint;
    }

    public Short getTcDisplay() {
        return tcDisplay;
    }

    public List<Short> getAuthenticationAlgorithmList() {
        return copyOf(authenticationAlgorithms);
    }

    public List<String> getAssertionSchemeList() {
        return copyOf(assertionSchemes);
    }

    public List<Short> getAttestationTypeList() {
        return copyOf(attestationTypes);
    }

    public List<Extension> getExtensionList() {
        return copyOf(exts);
    }

    /**
     * Null passes through as null so an absent member stays absent; ImmutableList.copyOf would
     * throw on null elements, and validate() rejects those.
     */
    private static <T> List<T> copyOf(List<T> list) {
        return (null == list) ? null : ImmutableList.copyOf(list);
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // checkList runs before the format loop, so the loop never sees an empty list or a null
        // id.
        checkList(aaid, "aaid");
        if (null != aaid) {
            for (String id : aaid) {
                // Ids are checked in order, and the first invalid one is named in the message.
                Preconditions.checkState(TypeValidator.isValidAaid(id), "aaid is INVALID format(%s)", id);
            }
        }
        checkList(vendorID, "vendorID");
        checkList(keyIDs, "keyIDs");
        checkList(authenticationAlgorithms, "authenticationAlgorithms");
        checkList(assertionSchemes, "assertionSchemes");
        checkList(attestationTypes, "attestationTypes");
        // checkList rejects null entries here, before the loop below calls validate() on each
        // extension.
        checkList(exts, "exts");
        if (null != exts) {
            for (Extension extension : exts) {
                extension.validate();
            }
        }
        // Only present values are range-checked. keyProtection, matcherProtection, tcDisplay, and
        // the contents of every list except aaid and exts get no value check here.
        if (null != userVerification) {
            Preconditions.checkState(TypeValidator.isUnsignedLong(userVerification),
                    "userVerification is invalid value(cur:%s)", userVerification);
        }
        if (null != attachmentHint) {
            Preconditions.checkState(TypeValidator.isUnsignedLong(attachmentHint),
                    "attachmentHint is invalid value(cur:%s)", attachmentHint);
        }
    }

    /**
     * A null list counts as absent and passes. A present list fails on [] with "is EMPTY" and on
     * any null element with "has NULL"; for example, vendorID ["a", null] reports "vendorID has
     * NULL".
     */
    private static void checkList(List<?> list, String name) {
        if (null != list) {
            Preconditions.checkState(!list.isEmpty(), "%s is EMPTY", name);
            Preconditions.checkState(!list.contains(null), "%s has NULL", name);
        }
    }

    @Override
    public String toString() {
        return "MatchCriteria{" +
                "aaid=" + aaid +
                ", vendorID=" + vendorID +
                ", keyIDs=" + keyIDs +
                ", userVerification=" + userVerification +
                ", keyProtection=" + keyProtection +
                ", matcherProtection=" + matcherProtection +
                ", attachmentHint=" + attachmentHint +
                ", tcDisplay=" + tcDisplay +
                ", authenticationAlgorithms=" + authenticationAlgorithms +
                ", assertionSchemes=" + assertionSchemes +
                ", attestationTypes=" + attestationTypes +
                ", exts=" + exts +
                '}';
    }

    /**
     * Mutable builder that holds only the aaid list.
     */
    public static final class Builder implements Message.Builder {
        private List<String> aaid;

        private Builder() {
        }

        /**
         * Copies the argument into a new ArrayList, so later changes to the caller's list do not
         * reach the built instance. A null argument is not an error and leaves any earlier value
         * in place.
         */
        public Builder setAaidList(List<String> aaidList) {
            if (null != aaidList) {
                this.aaid = new ArrayList<>(aaidList);
            }
            return this;
        }

        @Override
        public MatchCriteria build() {
            // Construction comes before validation, so an empty list or an invalid aaid comes out
            // as IllegalStateException from build().
            MatchCriteria matchCriteria = new MatchCriteria(this);
            matchCriteria.validate();
            return matchCriteria;
        }
    }
}
