/*
 * Holds a code accuracy descriptor from a metadata statement, read from JSON with GsonHelper and
 * checked by validate before fromJson returns it. base and minLength must be present, while
 * maxRetries and blockSlowdown may be absent. Every present field must pass TypeValidator's
 * unsigned short test.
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
 * dictionary CodeAccuracyDescriptor {
 *     required unsigned short base;
 *     required unsigned short minLength;
 *     unsigned short maxRetries;
 *     unsigned short blockSlowdown;
 * };
 * </pre>
 * Read from metadata JSON only; fromJson validates it.
 */
public class CodeAccuracyDescriptor implements Message {
    /**
     * Boxed, so a missing required field reaches validate as null rather than defaulting to zero.
     */
    private Integer base;

    private Integer minLength;

    // Optional
    private Integer maxRetries;

    // Optional
    private Integer blockSlowdown;

    /**
     * Parse JSON to object
     */
    public static CodeAccuracyDescriptor fromJson(String json) {
        CodeAccuracyDescriptor cad = null;
        try {
            cad = GsonHelper.fromJson(json, CodeAccuracyDescriptor.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // A null result from Gson is refused here, before validate could be called on it.
        Preconditions.checkArgument(null != cad, "gson.fromJson() return NULL");
        cad.validate();
        return cad;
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
        // Required
        Preconditions.checkState(null != base, "base is NULL");
        // The null check just above runs first, so a missing base fails with its own message
        // before the range test sees it.
        Preconditions.checkState(TypeValidator.isUnsignedShort(base), "base is invalid value : ", base);
        Preconditions.checkState(null != minLength, "minLength is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(minLength), "minLength is invalid value : ",
                minLength);

        // Optional
        if (null != maxRetries) {
            // Optional fields are range-checked only when present, so an explicit 0 is checked but
            // an absent field is not.
            Preconditions.checkState(TypeValidator.isUnsignedShort(maxRetries), "maxRetries is invalid value : ",
                    maxRetries);
        }

        // Optional
        if (null != blockSlowdown) {
            Preconditions.checkState(TypeValidator.isUnsignedShort(blockSlowdown), "blockSlowdown is invalid value : ",
                    blockSlowdown);
        }
    }

    @Override
    public String toString() {
        // The output lists all four fields, with absent ones printed as null.
        final StringBuilder sb = new StringBuilder("CodeAccuracyDescriptor{");
        sb.append("base=").append(base);
        sb.append(", minLength=").append(minLength);
        sb.append(", maxRetries=").append(maxRetries);
        sb.append(", blockSlowdown=").append(blockSlowdown);
        sb.append('}');
        return sb.toString();
    }
}
