/*
 * Holds the pattern-accuracy limits of a metadata statement as an immutable message: a required
 * minimum complexity plus optional retry and slowdown counts. Instances come either from the
 * Builder, which fills the fields and then calls validate, or from fromJson, which parses through
 * GsonHelper and then calls the same validate. Both paths therefore end in one set of checks.
 * validate throws IllegalStateException on a missing or out-of-range value, while fromJson turns
 * parse failures and a null parse result into IllegalArgumentException.
 */
package com.samsung.sds.fido.uaf.message.metadata.statement;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

public class PatternAccuracyDescriptor implements Message {

    /**
     * Boxed so that a parsed document without this value leaves it null, which validate then
     * rejects; the builder path always sets it from a primitive.
     */
    private final Long minComplexity;
    /**
     * Optional: null means not given and skips its range check in validate.
     */
    private final Integer maxRetries;
    private final Integer blockSlowdown;

    /**
     * Copies the builder's fields as they stand and checks nothing; build runs validate right
     * after this.
     */
    private PatternAccuracyDescriptor(final Builder builder) {
        this.minComplexity = builder.minComplexity;
        this.maxRetries = builder.maxRetries;
        this.blockSlowdown = builder.blockSlowdown;
    }

    public static Builder newBuilder(final long minComplexity) {
        return new Builder(minComplexity);
    }

    /**
     * Unboxes the field; instances from build or fromJson have already passed the null check in
     * validate.
     */
    public long getMinComplexity() {
        return this.minComplexity;
    }

    public Integer getMaxRetries() {
        return this.maxRetries;
    }

    public Integer getBlockSlowdown() {
        return this.blockSlowdown;
    }

    /**
     * Any of the four caught parse-time exceptions is rewrapped, so callers see one
     * IllegalArgumentException type for malformed input, while a well-formed document with a bad
     * value fails later in validate with IllegalStateException.
     */
    public static PatternAccuracyDescriptor fromJson(final String json) {
        // Get new PatternAccuracyDescriptor
        PatternAccuracyDescriptor instance = null;

        try {
            instance = GsonHelper.fromJson(json, PatternAccuracyDescriptor.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Check not NULL
        Preconditions.checkArgument(null != instance, "gson.fromJson() return NULL");

        // Validate
        instance.validate();

        return instance;
    }

    @Override
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        // Validate minComplexity
        Preconditions.checkState(null != this.minComplexity, "minComplexity is NULL");
        // The template has no placeholder, so Guava appends the rejected value to the message in
        // square brackets.
        Preconditions.checkState(TypeValidator.isUnsignedLong(this.minComplexity),
            "minComplexity is invalid value : ", this.minComplexity);

        // Validate maxRetries
        if (null != this.maxRetries) {
            Preconditions.checkState(TypeValidator.isUnsignedShort(this.maxRetries),
                "maxRetries is invalid value : ", this.maxRetries);
        }

        // Validate blockSlowdown
        if (null != this.blockSlowdown) {
            Preconditions.checkState(TypeValidator.isUnsignedShort(this.blockSlowdown),
                "blockSlowdown is invalid value : ", this.blockSlowdown);
        }
    }

    @Override
    public String toString() {
        // With the values from that example, the text is
        // PatternAccuracyDescriptor{minComplexity=4, maxRetries=5, blockSlowdown=null}.
        return "PatternAccuracyDescriptor{"
                + "minComplexity="
                + minComplexity
                + ", maxRetries="
                + maxRetries
                + ", blockSlowdown="
                + blockSlowdown
                + '}';
    }

    public static final class Builder implements Message.Builder {

        private final Long minComplexity;
        private Integer maxRetries;
        private Integer blockSlowdown;

        /**
         * Takes a primitive, so the builder can never produce a null minComplexity; both optional
         * counts start as null.
         */
        public Builder(final long minComplexity) {
            this.minComplexity = minComplexity;
        }

        /**
         * Passing null clears a value set earlier; the setter returns the builder for chaining.
         */
        public Builder setMaxRetries(final Integer maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setBlockSlowdown(final Integer blockSlowdown) {
            this.blockSlowdown = blockSlowdown;
            return this;
        }

        /**
         * Validates before returning, so an out-of-range value shows up here as
         * IllegalStateException rather than at later use.
         */
        @Override
        public PatternAccuracyDescriptor build() {
            // Create new PatternAccuracyDescriptor
            final PatternAccuracyDescriptor instance = new PatternAccuracyDescriptor(this);

            // Validate
            instance.validate();

            return instance;
        }

    }

}
