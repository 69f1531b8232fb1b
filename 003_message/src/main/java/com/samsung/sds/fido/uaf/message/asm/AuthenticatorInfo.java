/*
 * Holds the description of one authenticator as an immutable message that can be turned into JSON
 * and read back from it. Instances come from the nested Builder or from fromJson. The Builder
 * takes sixteen values in its constructor, each of which validate treats as required, and takes
 * the display content type, PNG characteristics, title, description and icon through setters. Both
 * paths end in validate unless build(false) is used. validate checks each field's range and its
 * membership in the registry classes, and the tcDisplay value decides which display fields must be
 * present. List getters hand out immutable copies, and toString prints registry codes through
 * their stringValueOf names.
 */
package com.samsung.sds.fido.uaf.message.asm;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor;
import com.samsung.sds.fido.uaf.message.registry.AssertionSchemes;
import com.samsung.sds.fido.uaf.message.registry.AttachmentHint;
import com.samsung.sds.fido.uaf.message.registry.AuthenticationAlgorithm;
import com.samsung.sds.fido.uaf.message.registry.KeyProtection;
import com.samsung.sds.fido.uaf.message.registry.MatcherProtection;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.registry.TcDisplay;
import com.samsung.sds.fido.uaf.message.registry.UserVerification;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field is final and set once, either by the private constructor from a Builder or by Gson
 * during fromJson, so an instance does not change after it is created.
 */
public class AuthenticatorInfo implements Message
{
    /**
     * Fields are boxed so that a value missing from parsed JSON stays null and validate can report
     * it by name. The builder fills these fields from primitives, so in built instances they are
     * not null.
     */
    private final Short                         authenticatorIndex;
    private final List<Version>                 asmVersions; // MinItems(1)
    private final Boolean                       isUserEnrolled;
    private final Boolean                       hasSettings;
    private final String                        aaid;
    private final String                        assertionScheme;
    private final Short                         authenticationAlgorithm;
    private final List<Short>                   attestationTypes; // MinItems(1)
    private final Integer                       userVerification;
    private final Short                         keyProtection;
    private final Short                         matcherProtection;
    private final Integer                       attachmentHint;
    private final Boolean                       isSecondFactorOnly; // required
    private final Boolean                       isRoamingAuthenticator;
    private final List<String>                  supportedExtensionIDs; // list of 'id' field in the SupportedExtensions field in the ExtensionDescriptor
    private final Short                         tcDisplay;
    private final String                        tcDisplayContentType; // required if tcDisplay is not 0
    /**
     * Checked only when tcDisplay is non-zero and the content type is exactly image/png. Otherwise
     * it may stay null or empty without failing validation.
     */
    private final List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics; // MinItems(1)
    private final String /* optional */         title;
    private final String /* optional */         description;
    private final String /* optional */         icon;

    /**
     * Compared with equals in validate, which is case-sensitive, so a content type written as
     * IMAGE/PNG does not trigger the PNG characteristics checks.
     */
    private static final String                 IMAGE_PNG_CONTENT_TYPE = "image/png";

    /**
     * Takes the builder's list references as they are, without another copy. The builder already
     * copied the caller's lists, and the getters copy again on the way out. Two instances built
     * from the same builder share the same list objects.
     */
    private AuthenticatorInfo(Builder builder)
    {
        this.authenticatorIndex = builder.authenticatorIndex;
        this.asmVersions = builder.asmVersions;
        this.isUserEnrolled = builder.isUserEnrolled;
        this.hasSettings = builder.hasSettings;
        this.aaid = builder.aaid;
        this.assertionScheme = builder.assertionScheme;
        this.authenticationAlgorithm = builder.authenticationAlgorithm;
        this.attestationTypes = builder.attestationTypes;
        this.userVerification = builder.userVerification;
        this.keyProtection = builder.keyProtection;
        this.matcherProtection = builder.matcherProtection;
        this.attachmentHint = builder.attachmentHint;
        this.isSecondFactorOnly = builder.isSecondFactorOnly;
        this.isRoamingAuthenticator = builder.isRoamingAuthenticator;
        this.supportedExtensionIDs = builder.supportedExtensionIDs;
        this.tcDisplay = builder.tcDisplay;
        this.tcDisplayContentType = builder.tcDisplayContentType;
        this.tcDisplayPNGCharacteristics = builder.tcDisplayPNGCharacteristics;
        this.title = builder.title;
        this.description = builder.description;
        this.icon = builder.icon;
    }

    /**
     * Does the same as calling the public Builder constructor. The display content type, PNG
     * characteristics, title, description and icon are not parameters here and are set afterwards
     * through the builder's setters.
     */
    public static Builder newBuilder(
            int authenticatorIndex,
            List<Version> asmVersions,
            boolean isUserEnrolled,
            boolean hasSettings,
            String aaid,
            String assertionScheme,
            short authenticationAlgorithm,
            List<Short> attestationTypes,
            int userVerification,
            short keyProtection,
            short matcherProtection,
            int attachmentHint,
            boolean isSecondFactorOnly,
            boolean isRoamingAuthenticator,
            List<String> supportedExtensionIDs,
            short tcDisplay)
    {
        return new Builder(authenticatorIndex, asmVersions, isUserEnrolled, hasSettings, aaid,
                           assertionScheme, authenticationAlgorithm, attestationTypes, userVerification,
                           keyProtection, matcherProtection, attachmentHint, isSecondFactorOnly,
                           isRoamingAuthenticator, supportedExtensionIDs, tcDisplay);
    }

    /**
     * Unboxes the stored Short. The builder has narrowed the caller's int, so an index above 32767
     * comes back negative; for example, 40000 is stored and returned as -25536.
     */
    public short getAuthenticatorIndex()
    {
        return this.authenticatorIndex;
    }

    public List<Version> getAsmVersionList()
    {
        // A null list, which only an unvalidated instance can hold (for example one made by
        // build(false) from a null list), gives an empty list. Otherwise the result is an
        // immutable copy, so writes to it throw and cannot reach the stored list.
        return (null == this.asmVersions)
                   ? Collections.<Version>emptyList()
                   : ImmutableList.copyOf(this.asmVersions);
    }

    public boolean isUserEnrolled()
    {
        return this.isUserEnrolled;
    }

    public boolean hasSettings()
    {
        return this.hasSettings;
    }

    public String getAaid()
    {
        return this.aaid;
    }

    public String getAssertionScheme()
    {
        return this.assertionScheme;
    }

    public short getAuthenticationAlgorithm()
    {
        return this.authenticationAlgorithm;
    }

    public List<Short> getAttestationTypeList()
    {
        // Same null-to-empty and copy rule as the version list. Validation guarantees a non-empty
        // list with no null entries, and ImmutableList.copyOf requires no null entries.
        return (null == this.attestationTypes)
                   ? Collections.<Short>emptyList()
                   : ImmutableList.copyOf(this.attestationTypes);
    }

    public int getUserVerification()
    {
        return this.userVerification;
    }

    public short getKeyProtection()
    {
        return this.keyProtection;
    }

    public short getMatcherProtection()
    {
        return this.matcherProtection;
    }

    public int getAttachmentHint()
    {
        return this.attachmentHint;
    }

    public boolean isSecondFactorOnly()
    {
        return this.isSecondFactorOnly;
    }

    public boolean isRoamingAuthenticator()
    {
        return this.isRoamingAuthenticator;
    }

    public List<String> getSupportedExtensionIdList()
    {
        // This list may legally be empty after validation, so an empty result does not by itself
        // mean the field was missing.
        return (null == this.supportedExtensionIDs)
                   ? Collections.<String>emptyList()
                   : ImmutableList.copyOf(this.supportedExtensionIDs);
    }

    public short getTcDisplay()
    {
        return this.tcDisplay;
    }

    /**
     * May be null when tcDisplay is 0, because only a non-zero tcDisplay makes the content type
     * mandatory.
     */
    public String getTcDisplayContentType()
    {
        return this.tcDisplayContentType;
    }

    public List<DisplayPngCharacteristicsDescriptor> getTcDisplayPngCharacteristicList()
    {
        // This list may be null after validation whenever PNG content is not declared, so an empty
        // result is normal for such authenticators.
        return (null == this.tcDisplayPNGCharacteristics)
                   ? Collections.<DisplayPngCharacteristicsDescriptor>emptyList()
                   : ImmutableList.copyOf(this.tcDisplayPNGCharacteristics);
    }

    /**
     * Null when not set. After validation it is never an empty string.
     */
    public String getTitle()
    {
        return this.title;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getIcon()
    {
        // Returned in full. Only toString shortens it, to 30 characters.
        return this.icon;
    }

    /**
     * Two kinds of failure reach the caller. Malformed or mistyped JSON surfaces as
     * IllegalArgumentException wrapping the parser's exception. Well-formed JSON with missing,
     * empty or unsupported fields surfaces as IllegalStateException from validate.
     */
    public static AuthenticatorInfo fromJson(String json)
    {
        AuthenticatorInfo authInfo;
        try
        {
            authInfo = GsonHelper.fromJson(json, AuthenticatorInfo.class);
        }
        catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e)
        {
            throw new IllegalArgumentException(e);
        }
        // A null parse result is turned into IllegalArgumentException here. Without this check,
        // the validate call below would fail with a NullPointerException instead.
        Preconditions.checkArgument(null != authInfo, "gson.fromJson() return NULL");

        // Parsing fills the fields without going through the Builder, so this call is the only
        // check a parsed instance gets before it is returned.
        authInfo.validate();
        return authInfo;
    }

    @Override
    public String toJson()
    {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate()
    {
        // authenticatorIndex : required, integer, 0..65535
        Preconditions.checkState(null != this.authenticatorIndex, "authenticatorIndex is NULL");
        // Runs after the null check, because the boxed value is passed on. For built instances,
        // this sees the result of the builder's short cast, not the int the caller passed in.
        Preconditions.checkState(TypeValidator.isUnsignedShort(this.authenticatorIndex),
                                 "authenticatorIndex is invalid value(cur:%d)",
                                 this.authenticatorIndex);

        // asmVersions : required, array 1..*
        Preconditions.checkState(null != this.asmVersions, "asmVersions is NULL");
        // Unlike supportedExtensionIDs, an empty version list is rejected.
        Preconditions.checkState(!this.asmVersions.isEmpty(), "asmVersions is EMPTY");
        for (Version version : this.asmVersions)
        {
            Preconditions.checkState(null != version, "asmVersions has NULL");
            // Each version validates itself. Any exception it throws propagates and ends
            // validation, so the fields after asmVersions are not checked.
            version.validate();
        }

        // isUserEnrolled : required, bool
        Preconditions.checkState(null != this.isUserEnrolled, "isUserEnrolled is NULL");

        // hasSettings : required, bool
        Preconditions.checkState(null != this.hasSettings, "hasSettings is NULL");

        // aaid : required, string
        Preconditions.checkState(null != this.aaid, "aaid is NULL");
        // The empty check comes before the format check, so an empty aaid gets its own message
        // instead of the format error.
        Preconditions.checkState(!this.aaid.isEmpty(), "aaid is EMPTY");
        Preconditions.checkState(TypeValidator.isValidAaid(this.aaid), "aaid is INVALID format");

        // assertionScheme : required, string
        Preconditions.checkState(null != this.assertionScheme, "assertionScheme is NULL");
        // The string must be known to AssertionSchemes. Being non-empty is not enough.
        Preconditions.checkState(AssertionSchemes.contains(this.assertionScheme),
                                 "assertionScheme isn't supported");

        // authenticationAlg : required, integer, 0..65535
        Preconditions.checkState(null != this.authenticationAlgorithm, "authenticationAlgorithm is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(this.authenticationAlgorithm),
                                 "authenticationAlgorithm is invalid value(cur:%d)",
                                 this.authenticationAlgorithm);
        // The range check comes first and the registry check second, so a value must be in range
        // and also listed in AuthenticationAlgorithm.
        Preconditions.checkState(AuthenticationAlgorithm.contains(this.authenticationAlgorithm),
                                 "authenticationAlg isn't supported");

        // attestationTypes : required, array 1..*, integer, 0..65535
        Preconditions.checkState(null != this.attestationTypes, "attestationTypes is NULL");
        Preconditions.checkState(!this.attestationTypes.isEmpty(), "attestationTypes is EMPTY");
        // Every element is checked. A single null, out-of-range or unlisted attestation type fails
        // the whole list, and an empty list has already been rejected above.
        for (Short type : this.attestationTypes)
        {
            Preconditions.checkState(null != type, "attestationTypes have NULL");
            Preconditions.checkState(TypeValidator.isUnsignedShort(type),
                                     "attestationTypes have invalid value(cur:%d)",
                                     type);
            Preconditions.checkState(TagType.containAttestationType(type), "attestationTypes have unsupported type");
        }

        // userVerification : required, integer, 0..4294967295
        Preconditions.checkState(null != this.userVerification, "userVerification is NULL");
        // userVerification and attachmentHint are Integer fields, checked with isUnsignedLong
        // rather than isUnsignedShort, and then against their own registries.
        Preconditions.checkState(TypeValidator.isUnsignedLong(this.userVerification),
                                 "userVerification is invalid value(cur:%d)",
                                 this.userVerification);
        Preconditions.checkState(UserVerification.contains(this.userVerification),
                                 "userVerification isn't supported");

        // keyProtection : required, integer, 0..65535
        Preconditions.checkState(null != this.keyProtection, "keyProtection is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(this.keyProtection),
                                 "keyProtection is invalid value(cur:%d)",
                                 this.keyProtection);
        // keyProtection and matcherProtection follow the same pattern: null check, then range,
        // then membership in their own registry class.
        Preconditions.checkState(KeyProtection.contains(this.keyProtection), "keyProtection isn't supported");

        // matcherProtection : required, integer, 0..65535
        Preconditions.checkState(null != this.matcherProtection, "matcherProtection is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(this.matcherProtection),
                                 "matcherProtection is invalid value(cur:%d)",
                                 this.matcherProtection);
        Preconditions.checkState(MatcherProtection.contains(this.matcherProtection), "matcherProtection isn't supported");

        // attachmentHint : required, integer, 0..4294967295
        Preconditions.checkState(null != this.attachmentHint, "attachmentHint is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedLong(this.attachmentHint),
                                 "attachmentHint is invalid value(cur:%d)",
                                 this.attachmentHint);
        Preconditions.checkState(AttachmentHint.contains(this.attachmentHint), "attachmentHint isn't supported");

        // isSecondFactorOnly : required, bool
        Preconditions.checkState(null != this.isSecondFactorOnly, "isSecondFactorOnly is NULL");

        // isRoamingAuthenticator : required, bool
        Preconditions.checkState(null != this.isRoamingAuthenticator, "isRoamingAuthenticator is NULL");

        // supportedExtensionIDs : required, array
        Preconditions.checkState(null != this.supportedExtensionIDs, "supportedExtensionIDs is NULL");
        // The list itself may be empty. Only its entries must be non-null and non-empty strings.
        for (String id : this.supportedExtensionIDs)
        {
            Preconditions.checkState(null != id, "supportedExtensionIDs has NULL");
            Preconditions.checkState(!id.isEmpty(), "id is EMPTY");
        }

        // tcDisplay : required, integer, 0..65535
        Preconditions.checkState(null != this.tcDisplay, "tcDisplay is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(this.tcDisplay),
                                 "tcDisplay is invalid value(cur:%d)",
                                 this.tcDisplay);
        // Zero is accepted even if TcDisplay does not list it, and zero switches off the content
        // type and PNG requirements below. For example, tcDisplay 0 with no content type passes,
        // while a non-zero listed value with no content type fails at the next check.
        Preconditions.checkState(0 == this.tcDisplay || TcDisplay.contains(this.tcDisplay),
                                 "tcDisplay is invalid value(cur:%d)",
                                 this.tcDisplay);

        if (0 != this.tcDisplay) // If tcDisplay is not 0, tcDisplayContentType is mandatory.
        {
            Preconditions.checkState(null != this.tcDisplayContentType, "tcDisplayContentType is NULL");
        }

        // tcDisplayContentType : optional, string
        if (null != this.tcDisplayContentType)
        {
            // A content type may be present while tcDisplay is 0. In that case it is checked only
            // for being non-empty.
            Preconditions.checkState(!this.tcDisplayContentType.isEmpty(), "tcDisplayContentType is EMPTY");
        }

        // tcDisplayPNGCharacteristics : required for PNG content, array of DisplayPNGCharacteristicsDescriptor, 1..*
        if (0 != this.tcDisplay && IMAGE_PNG_CONTENT_TYPE.equals(this.tcDisplayContentType))
        {
            // Reached only when tcDisplay is non-zero and the content type equals image/png
            // exactly. For example, a non-zero tcDisplay with text/plain skips this block and
            // leaves the PNG list unchecked.
            Preconditions.checkState(null != this.tcDisplayPNGCharacteristics, "tcDisplayPNGCharacteristics is NULL");
            Preconditions.checkState(!this.tcDisplayPNGCharacteristics.isEmpty(), "tcDisplayPNGCharacteristics is EMPTY");

            for (DisplayPngCharacteristicsDescriptor descriptor : this.tcDisplayPNGCharacteristics)
            {
                Preconditions.checkState(null != descriptor, "tcDisplayPNGCharacteristics has NULL");
                // Each descriptor validates itself, and the first one that fails stops the loop.
                descriptor.validate();
            }
        }

        // title : optional, string
        if (null != this.title)
        {
            // Optional text fields may be absent (null) but may not be empty strings. The same
            // rule applies to description and icon below.
            Preconditions.checkState(!this.title.isEmpty(), "title is EMPTY");
        }

        // description : optional, string
        if (null != this.description)
        {
            Preconditions.checkState(!this.description.isEmpty(), "description is EMPTY");
        }

        // icon : optional, string
        if (null != this.icon)
        {
            Preconditions.checkState(!this.icon.isEmpty(), "icon is EMPTY");
        }
    }

    /**
     * Returns msg unchanged when it is null, empty, or no longer than def characters. Otherwise it
     * returns the first def characters followed by " ...". For example, a 100-character icon with
     * def 30 becomes 30 characters plus " ...", 34 characters in all, and a 30-character icon is
     * returned whole.
     */
    private static String toSummaryMessage(String msg, int def)
    {
        if (null == msg || msg.isEmpty() || def >= msg.length())
        {
            return msg;
        }

        return msg.substring(0, def) + " ...";
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // Registry-coded fields are printed through their stringValueOf names instead of raw
        // numbers. Only the icon is shortened, and the fields appear in a different order from
        // their declarations.
        builder.append("AuthenticatorInfo{")
               .append("authenticatorIndex=").append(this.authenticatorIndex).append(", ")
               .append("asmVersions=").append(this.asmVersions).append(", ")
               .append("aaid='").append(this.aaid).append('\'').append(", ")
               .append("userVerification=").append(UserVerification.stringValueOf(this.userVerification)).append(", ")
               .append("keyProtection=").append(KeyProtection.stringValueOf(this.keyProtection)).append(", ")
               .append("matcherProtection=").append(MatcherProtection.stringValueOf(this.matcherProtection)).append(", ")
               .append("attachmentHint=").append(AttachmentHint.stringValueOf(this.attachmentHint)).append(", ")
               .append("tcDisplay=").append(TcDisplay.stringValueOf(this.tcDisplay)).append(", ")
               .append("tcDisplayContentType='").append(this.tcDisplayContentType).append('\'').append(", ")
               .append("tcDisplayPNGCharacteristics=").append(this.tcDisplayPNGCharacteristics).append(", ")
               .append("authenticationAlgorithm=")
               .append(AuthenticationAlgorithm.stringValueOf(this.authenticationAlgorithm)).append(", ")
               .append("attestationTypes=").append(this.attestationTypes).append(", ")
               .append("assertionScheme='").append(this.assertionScheme).append('\'').append(", ")
               .append("isSecondFactorOnly=").append(this.isSecondFactorOnly).append(", ")
               .append("isRoamingAuthenticator=").append(this.isRoamingAuthenticator).append(", ")
               .append("isUserEnrolled=").append(this.isUserEnrolled).append(", ")
               .append("supportedExtensionIDs=").append(this.supportedExtensionIDs).append(", ")
               .append("title='").append(title).append('\'').append(", ")
               .append("description='").append(description).append('\'').append(", ")
               .append("icon='").append(toSummaryMessage(icon, 30)).append('\'').append(", ")
               .append("hasSettings=").append(this.hasSettings)
               .append('}');

        return builder.toString();
    }

    /**
     * Collects the values before an instance exists. The sixteen final fields are fixed by the
     * constructor, and only the content type, PNG list, title, description and icon can be changed
     * afterwards through setters.
     */
    public static final class Builder implements Message.Builder
    {
        private final Short authenticatorIndex;
        private List<Version> asmVersions; // required, MinItems(1)
        private final Boolean isUserEnrolled;
        private final Boolean hasSettings;
        private final String aaid; // required
        private final String assertionScheme;
        private final Short authenticationAlgorithm;
        private List<Short> attestationTypes;
        private final Integer userVerification;
        private final Short keyProtection;
        private final Short matcherProtection;
        private final Integer attachmentHint;
        private final Boolean isSecondFactorOnly; // required
        private final Boolean isRoamingAuthenticator;
        private List<String> supportedExtensionIDs;
        private final Short tcDisplay; // required, integer
        private String tcDisplayContentType;
        private List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics;
        private String title; // optional
        private String description; // optional
        private String icon; // optional

        /**
         * Public, so it can be called directly as well as through newBuilder. Its parameters are
         * primitives, so none of the boxed scalar fields can be null.
         */
        public Builder(
                int _authenticatorIndex,
                List<Version> _asmVersions,
                boolean _isUserEnrolled,
                boolean _hasSettings,
                String _aaid,
                String _assertionScheme,
                short _authenticationAlgorithm,
                List<Short> _attestationTypes,
                int _userVerification,
                short _keyProtection,
                short _matcherProtection,
                int _attachmentHint,
                boolean _isSecondFactorOnly,
                boolean _isRoamingAuthenticator,
                List<String> _supportedExtensionIDs,
                short _tcDisplay)
        {
            // Narrowing cast that keeps only the low 16 bits of the int. For example, 70000
            // becomes 4464 and 65535 becomes -1, and validate later sees that result.
            this.authenticatorIndex = (short)_authenticatorIndex;
            // Copies the caller's list so that later changes by the caller do not reach the built
            // instance. A null list stays null so that validate can report it as missing.
            this.asmVersions = (null == _asmVersions) ? null : new ArrayList<>(_asmVersions);
            this.isUserEnrolled = _isUserEnrolled;
            this.hasSettings = _hasSettings;
            this.aaid = _aaid;
            this.assertionScheme = _assertionScheme;
            this.authenticationAlgorithm = _authenticationAlgorithm;
            this.attestationTypes = (null == _attestationTypes) ? null : new ArrayList<>(_attestationTypes);
            this.userVerification = _userVerification;
            this.keyProtection = _keyProtection;
            this.matcherProtection = _matcherProtection;
            this.attachmentHint = _attachmentHint;
            this.isSecondFactorOnly = _isSecondFactorOnly;
            this.isRoamingAuthenticator = _isRoamingAuthenticator;
            // Same copy-or-null rule as the other two lists. An empty list is kept as an empty
            // list and passes validation.
            this.supportedExtensionIDs = (null == _supportedExtensionIDs) ?
                                          null : new ArrayList<>(_supportedExtensionIDs);
            this.tcDisplay = _tcDisplay;
        }

        public Builder setTcDisplayContentType(String tcDisplayContentType)
        {
            // A null here clears any earlier value, unlike setTcDisplayPngCharacteristicList.
            this.tcDisplayContentType = tcDisplayContentType;
            return this;
        }

        public Builder setTcDisplayPngCharacteristicList(List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics)
        {
            // a null list keeps the current value
            if (null != tcDisplayPNGCharacteristics)
            {
                // Copied so that later changes to the caller's list do not reach the built
                // instance.
                this.tcDisplayPNGCharacteristics = new ArrayList<>(tcDisplayPNGCharacteristics);
            }
            return this;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description)
        {
            this.description = description;
            return this;
        }

        public Builder setIcon(String icon)
        {
            this.icon = icon;
            return this;
        }

        @Override
        public AuthenticatorInfo build()
        {
            // Validation runs after construction, so a builder with invalid values throws
            // IllegalStateException here and no instance is returned.
            AuthenticatorInfo authInfo = new AuthenticatorInfo(this);
            authInfo.validate();
            return authInfo;
        }

        public AuthenticatorInfo build(boolean isValidate)
        {
            // With false, the instance is returned unchecked, so it may hold null lists or values
            // that validate would reject. Its list getters still return empty lists for nulls, but
            // the unchecked values pass through the other getters as they are.
            AuthenticatorInfo authInfo = new AuthenticatorInfo(this);

            if (isValidate)
            {
                authInfo.validate();
            }

            return authInfo;
        }
    }
}
