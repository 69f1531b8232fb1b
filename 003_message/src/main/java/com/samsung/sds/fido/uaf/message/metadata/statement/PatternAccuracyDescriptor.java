/*
 * Holds a pattern-entry accuracy descriptor: a required minimum complexity plus optional retry and
 * slowdown limits. An instance is built through the nested Builder or parsed from JSON, and both
 * paths end in validate(), so any instance handed out by build() or fromJson() has passed the null
 * and TypeValidator checks. validate() throws IllegalStateException on a bad field, while
 * fromJson() turns parse failures into IllegalArgumentException. toJson() writes the fields
 * through GsonHelper.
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
 * dictionary PatternAccuracyDescriptor {
 *     unsigned long minComplexity;
 *     unsigned short maxRetries;
 *     unsigned short blockSlowdown;
 * };
 * </pre>
 */
public class PatternAccuracyDescriptor implements Message {
    /**
     * Boxed, so it can be null only on an object made by fromJson(), because the builder always
     * supplies a primitive value; validate() rejects null on both paths.
     */
    private final Long minComplexity;

    // Optional
    private final Integer maxRetries;

    // Optional
    private final Integer blockSlowdown;

    /**
     * Reached only from Builder.build(), which calls validate() right after; the constructor
     * itself checks nothing.
     */
    private PatternAccuracyDescriptor(Builder builder) {
        super();
        minComplexity = builder.minComplexity;
        maxRetries = builder.maxRetries;
        blockSlowdown = builder.blockSlowdown;
    }

    public static PatternAccuracyDescriptor.Builder newBuilder(long minComplexity) {
        return new Builder(minComplexity);
    }

    /**
     * Unboxes the field; this cannot throw NullPointerException because both creation paths reject
     * a null minComplexity first.
     */
    public long getMinComplexity() {
        return minComplexity;
    }

    /**
     * Returns null when the optional field was never set or was absent from the parsed JSON.
     */
    public Integer getMaxRetries() {
        return maxRetries;
    }

    public Integer getBlockSlowdown() {
        return blockSlowdown;
    }

    /**
     * Parse JSON to object
     */
    public static PatternAccuracyDescriptor fromJson(String json) {
        PatternAccuracyDescriptor pad = null;
        try {
            pad = GsonHelper.fromJson(json, PatternAccuracyDescriptor.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Wraps parser, null and cast failures so callers see one exception type for malformed
            // input.
            throw new IllegalArgumentException(e);
        }
        // Stops a null parse result here, before validate() would dereference it with a
        // NullPointerException.
        Preconditions.checkArgument(null != pad, "gson.fromJson() return NULL");
        // Field problems surface here as IllegalStateException, not IllegalArgumentException.
        pad.validate();
        return pad;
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
        Preconditions.checkState(null != minComplexity, "minComplexity is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedLong(minComplexity), "minComplexity is invalid value : ",
                minComplexity);

        // Optional
        if (null != maxRetries) {
            // Checked only when present; an absent maxRetries is allowed and stays null.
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
        final StringBuilder sb = new StringBuilder("PatternAccuracyDescriptor{");
        sb.append("minComplexity=").append(minComplexity);
        sb.append(", maxRetries=").append(maxRetries);
        sb.append(", blockSlowdown=").append(blockSlowdown);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builder for easy creation
     */
    public static final class Builder implements Message.Builder {
        private final Long minComplexity;
        private Integer maxRetries;
        private Integer blockSlowdown;

        /**
         * minComplexity is the only required field, so it is fixed here and has no setter.
         */
        public Builder(long minComplexity) {
            super();
            this.minComplexity = minComplexity;
        }

        /**
         * Passing null clears the optional value, which validate() then skips.
         */
        public PatternAccuracyDescriptor.Builder setMaxRetries(Integer maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public PatternAccuracyDescriptor.Builder setBlockSlowdown(Integer blockSlowdown) {
            this.blockSlowdown = blockSlowdown;
            return this;
        }

        /**
         * Build this message
         */
        @Override
        public PatternAccuracyDescriptor build() {
            // Validates before returning, so an invalid maxRetries or blockSlowdown set on the
            // builder makes build() throw IllegalStateException rather than yield an object.
            PatternAccuracyDescriptor msg = new PatternAccuracyDescriptor(this);
            msg.validate();
            return msg;
        }
    }
}
