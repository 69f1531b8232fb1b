/*
 * Holds the biometric accuracy fields of a metadata statement, read from JSON with GsonHelper and
 * validated at once. fromJson turns parse failures and a null result into
 * IllegalArgumentException. validate reports bad values as IllegalStateException, which fromJson
 * lets through unwrapped. Absent fields stay null and are skipped by every check.
 */
package com.samsung.sds.fido.uaf.message.metadata.statement;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

/**
 * <pre>
 * dictionary BiometricAccuracyDescriptor {
 *     double FAR;
 *     double FRR;
 *     double EER;
 *     double FAAR;
 *     unsigned short maxReferenceDataSets;
 *     unsigned short maxRetries;
 *     unsigned short blockSlowdown;
 * };
 * </pre>
 * Read from metadata JSON; every field is optional. The rates must lie between 0 and 1.
 */
public class BiometricAccuracyDescriptor implements Message {
    /**
     * Boxed types let a field missing from the JSON stay null, so it can be told apart from zero.
     */
    private Double FAR;
    private Double FRR;
    private Double EER;
    private Double FAAR;
    private Integer maxReferenceDataSets;
    private Integer maxRetries;
    private Integer blockSlowdown;

    /**
     * Parse JSON to object
     */
    public static BiometricAccuracyDescriptor fromJson(String json) {
        BiometricAccuracyDescriptor bad = null;
        try {
            bad = GsonHelper.fromJson(json, BiometricAccuracyDescriptor.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != bad, "gson.fromJson() return NULL");
        // Validation errors are not wrapped, so an invalid value gives IllegalStateException, not
        // IllegalArgumentException.
        bad.validate();
        return bad;
    }

    /**
     * Serialize object to JSON
     */
    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    /**
     * Check the message, if it can be processed
     */
    @Override
    public void validate() {
        checkRate(FAR, "FAR");
        checkRate(FRR, "FRR");
        checkRate(EER, "EER");
        checkRate(FAAR, "FAAR");
        checkUnsignedShort(maxReferenceDataSets, "maxReferenceDataSets");
        checkUnsignedShort(maxRetries, "maxRetries");
        checkUnsignedShort(blockSlowdown, "blockSlowdown");
    }

    private static void checkRate(Double rate, String name) {
        if (null != rate) {
            // The bounds are inclusive: 0.0 and 1.0 pass and 1.5 fails. NaN also fails, because
            // both comparisons are false.
            Preconditions.checkState(0.0 <= rate && rate <= 1.0, "%s is invalid value : %s", name, rate);
        }
    }

    private static void checkUnsignedShort(Integer value, String name) {
        if (null != value) {
            // The range test is TypeValidator's, and null is skipped before it is called.
            Preconditions.checkState(TypeValidator.isUnsignedShort(value), "%s is invalid value : %s", name, value);
        }
    }

    @Override
    public String toString() {
        // Null fields print as null, since StringBuilder appends them that way.
        final StringBuilder sb = new StringBuilder("BiometricAccuracyDescriptor{");
        sb.append("FAR=").append(FAR);
        sb.append(", FRR=").append(FRR);
        sb.append(", EER=").append(EER);
        sb.append(", FAAR=").append(FAAR);
        sb.append(", maxReferenceDataSets=").append(maxReferenceDataSets);
        sb.append(", maxRetries=").append(maxRetries);
        sb.append(", blockSlowdown=").append(blockSlowdown);
        sb.append('}');
        return sb.toString();
    }
}
