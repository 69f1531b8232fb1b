/*
 * Represents one palette colour whose three components r, g and b are all required. Instances come
 * from Builder.build() or fromJson(), and each path calls validate(), which checks every component
 * for null and with TypeValidator.isUnsignedShort, throwing IllegalStateException at the first
 * failure in r, g, b order. fromJson() reports unparseable input as IllegalArgumentException, and
 * toJson() writes the fields through GsonHelper.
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
 * dictionary rgbPalletteEntry {
 *     unsigned short r;
 *     unsigned short g;
 *     unsigned short b;
 * };
 * </pre>
 */
public class RgbPalletteEntry implements Message {
    /**
     * Boxed, so null is possible only on an object made by fromJson(); the builder takes
     * primitives.
     */
    private final Integer r;

    private final Integer g;

    private final Integer b;

    private RgbPalletteEntry(Builder builder) {
        super();
        this.r = builder.r;
        this.g = builder.g;
        this.b = builder.b;
    }

    public static Builder newBuilder(int r, int g, int b) {
        return new Builder(r, g, b);
    }

    /**
     * Unboxes r; a null r is rejected by validate() on both creation paths, so this does not
     * throw.
     */
    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    /**
     * Parse JSON to object
     */
    public static RgbPalletteEntry fromJson(String json) {
        RgbPalletteEntry rgbPalletteEntry = null;
        try {
            rgbPalletteEntry = GsonHelper.fromJson(json, RgbPalletteEntry.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Maps parser, null and cast failures to IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        // Stops a null parse result before validate() dereferences it.
        Preconditions.checkArgument(null != rgbPalletteEntry, "gson.fromJson() return NULL");
        rgbPalletteEntry.validate();
        return rgbPalletteEntry;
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
        // Each null check comes before its range check, so TypeValidator never receives null.
        Preconditions.checkState(null != r, "r is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(r), "r is invalid value : ", r);

        Preconditions.checkState(null != g, "g is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(g), "g is invalid value : ", g);

        Preconditions.checkState(null != b, "b is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(b), "b is invalid value : ", b);

    }

    /**
     * The label uses the lower-case dictionary name rgbPalletteEntry, unlike the class name.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("rgbPalletteEntry{");
        sb.append("r=").append(r);
        sb.append(", g=").append(g);
        sb.append(", b=").append(b);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builder for easy creation
     */
    public static final class Builder implements Message.Builder {
        private final Integer r;
        private final Integer g;
        private final Integer b;

        /**
         * All three components are required, so the builder has no setters and takes them all
         * here.
         */
        public Builder(int r, int g, int b) {
            super();
            this.r = r;
            this.g = g;
            this.b = b;
        }

        /**
         * Build this message
         */
        @Override
        public RgbPalletteEntry build() {
            // The constructor copies the values without checks; validate() here makes build()
            // throw IllegalStateException for a component TypeValidator.isUnsignedShort rejects.
            RgbPalletteEntry msg = new RgbPalletteEntry(this);
            msg.validate();
            return msg;
        }
    }
}
