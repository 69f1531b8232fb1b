/*
 * Reads an authenticator's metadata statement from JSON through GsonHelper and accepts it only
 * after validate() has checked it. The fields have no setters and the only constructor is private,
 * so fromJson is the one way shown to get an instance; toJson writes the same fields back.
 * validate() checks the identifiers first, then the protection and attachment values, then the
 * user verification combinations, and last the optional display descriptors, handing the nested
 * checks to those types.
 */
package com.samsung.sds.fido.uaf.message.metadata.statement;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.AuthenticatorValidator;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.List;

/**
 * An authenticator's metadata statement, read from JSON. Only the members that validate() checks
 * are mapped; the others in the JSON are ignored.
 */
public class MetadataStatement implements Message {
    private String aaid;
    private String aaguid;
    private List<String> attestationCertificateKeyIdentifiers;
    private List<List<VerificationMethodDescriptor>> userVerificationDetails;
    private Short keyProtection;
    private Short matcherProtection;
    private Integer attachmentHint;
    private List<DisplayPngCharacteristicsDescriptor> tcDisplayPNGCharacteristics;

    /**
     * Private no-argument constructor; the fields are filled by GsonHelper from JSON, not by code
     * in this class.
     */
    private MetadataStatement() {
    }

    /**
     * Unparsable JSON gives IllegalArgumentException, invalid content IllegalStateException.
     */
    public static MetadataStatement fromJson(String json) {
        MetadataStatement statement;
        try {
            statement = GsonHelper.fromJson(json, MetadataStatement.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // A null parse result is reported as IllegalArgumentException before validate() would
        // dereference it.
        Preconditions.checkArgument(null != statement, "gson.fromJson() return NULL");
        statement.validate();
        return statement;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // The authenticator is named by at least one of aaid, aaguid or attestation key ids.
        Preconditions.checkState(null != aaid || null != aaguid || null != attestationCertificateKeyIdentifiers,
                "aaid, aaguid and attestationCertificateKeyIdentifiers are NULL");
        // An empty attestationCertificateKeyIdentifiers list is non-null, so it satisfies the
        // identity check above with no identifier to validate.
        if (null != aaid) {
            Preconditions.checkState(TypeValidator.isValidAaid(aaid), "aaid is INVALID format");
        }
        if (null != aaguid) {
            Preconditions.checkState(TypeValidator.isValidAaguid(aaguid), "aaguid is INVALID format");
        }
        if (null != attestationCertificateKeyIdentifiers) {
            for (String ackId : attestationCertificateKeyIdentifiers) {
                // Null and format are tested in one condition, so a null entry gives the same
                // message, with null in place of the value.
                Preconditions.checkState(null != ackId
                        && TypeValidator.isValidAttestationCertificateKeyIdentifier(ackId),
                        "attestationCertificateKeyIdentifiers has INVALID(%s)", ackId);
            }
        }

        // Each of the three is null-checked separately so the message names the missing one,
        // before all three are passed together to AuthenticatorValidator.
        Preconditions.checkState(null != keyProtection, "keyProtection is NULL");
        Preconditions.checkState(null != matcherProtection, "matcherProtection is NULL");
        Preconditions.checkState(null != attachmentHint, "attachmentHint is NULL");
        Preconditions.checkState(AuthenticatorValidator.isValidAuthenticatorMetadata(keyProtection,
                matcherProtection, attachmentHint), "keyProtection, matcherProtection or attachmentHint is invalid");

        Preconditions.checkState(null != userVerificationDetails, "userVerificationDetails is NULL");
        // At least one combination is required; an empty outer list fails here.
        Preconditions.checkState(!userVerificationDetails.isEmpty(), "userVerificationDetails is EMPTY");
        for (List<VerificationMethodDescriptor> combination : userVerificationDetails) {
            // The built object is not kept; the call is made for any exception the builder raises
            // on this combination, and that exception propagates out of validate().
            VerificationMethodAndCombinations.newBuilder(combination).build();
        }

        if (null != tcDisplayPNGCharacteristics) {
            for (DisplayPngCharacteristicsDescriptor descriptor : tcDisplayPNGCharacteristics) {
                // Null entries are rejected by name before each descriptor's own validate() runs.
                Preconditions.checkState(null != descriptor, "tcDisplayPNGCharacteristics has NULL");
                descriptor.validate();
            }
        }
    }

    @Override
    public String toString() {
        // String members are quoted, and lists and numbers are printed as stored; a null member
        // prints as null.
        return "MetadataStatement{" +
                "aaid='" + aaid + '\'' +
                ", aaguid='" + aaguid + '\'' +
                ", attestationCertificateKeyIdentifiers=" + attestationCertificateKeyIdentifiers +
                ", userVerificationDetails=" + userVerificationDetails +
                ", keyProtection=" + keyProtection +
                ", matcherProtection=" + matcherProtection +
                ", attachmentHint=" + attachmentHint +
                ", tcDisplayPNGCharacteristics=" + tcDisplayPNGCharacteristics +
                '}';
    }
}
