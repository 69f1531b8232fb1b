/*
 * Holds the PNG characteristics of a display as a message that is checked before use. Instances
 * come either from the Builder, which takes ints and narrows them to Long and Short fields, or
 * from fromJson, which maps JSON through GsonHelper. Both paths end in validate(), which checks
 * each required field for null and range and then each palette entry, and only then return the
 * instance. toJson writes the same fields back through GsonHelper, and the int getters unbox the
 * stored values.
 */
package com.samsung.sds.fido.uaf.message.metadata.statement;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.List;

/**
 * <pre>
 * dictionary DisplayPNGCharacteristicsDescriptor {
 *     required unsigned long width;
 *     required unsigned long height;
 *     required octet bitDepth;
 *     required octet colorType;
 *     required octet compression;
 *     required octet filter;
 *     required octet interlace;
 *     rgbPalletteEntry[] plte;
 * };
 * </pre>
 */
public class DisplayPngCharacteristicsDescriptor implements Message {
    /**
     * Boxed fields can stay null, and validate() rejects that by field name; a primitive field
     * would hold zero instead.
     */
    private final Long width;
    private final Long height;
    private final Short bitDepth;
    private final Short colorType;
    private final Short compression;
    private final Short filter;
    private final Short interlace;

    // Optional
    private final List<RgbPalletteEntry> plte;

    /**
     * Copies the builder's values without checking them; build() runs validate() right after.
     */
    private DisplayPngCharacteristicsDescriptor(Builder builder) {
        super();
        width = builder.width;
        height = builder.height;
        bitDepth = builder.bitDepth;
        colorType = builder.colorType;
        compression = builder.compression;
        filter = builder.filter;
        interlace = builder.interlace;
        // The builder has no palette member, so every instance made through this constructor has
        // plte null and getPlteList() returns null for it.
        plte = null;
    }

    /**
     * Shortcut to the public Builder constructor; the ranges are checked only when build() runs.
     */
    public static Builder newBuilder(int width, int height, int bitDepth, int colorType, int compression,
                                     int filter, int interlace) {
        return new Builder(width, height, bitDepth, colorType, compression, filter, interlace);
    }

    /**
     * intValue() keeps the low 32 bits, so a width above Integer.MAX_VALUE reads back wrapped; for
     * example, 4294967295 gives -1.
     */
    public int getWidth() {
        return width.intValue();
    }

    public int getHeight() {
        return height.intValue();
    }

    /**
     * Unboxes the Short to int. On an instance returned by build() or fromJson() the field is
     * non-null, so the unboxing does not throw.
     */
    public int getBitDepth() {
        return bitDepth;
    }

    public int getColourType() {
        return colorType;
    }

    public int getCompression() {
        return compression;
    }

    public int getFilter() {
        return filter;
    }

    public int getInterlace() {
        return interlace;
    }

    /**
     * Null when the palette is absent.
     */
    public List<RgbPalletteEntry> getPlteList() {
        // Returns a new immutable copy on each call, so callers cannot change the stored list;
        // ImmutableList.copyOf throws on null elements, and validate() has already rejected those.
        return (null == plte) ? null : ImmutableList.copyOf(plte);
    }

    /**
     * Parse JSON to object
     */
    public static DisplayPngCharacteristicsDescriptor fromJson(String json) {
        DisplayPngCharacteristicsDescriptor descriptor = null;
        try {
            descriptor = GsonHelper.fromJson(json, DisplayPngCharacteristicsDescriptor.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Parser failures of the four listed kinds are rethrown as IllegalArgumentException,
            // with the original exception as the cause.
            throw new IllegalArgumentException(e);
        }
        // A null parse result also becomes IllegalArgumentException here, before validate() would
        // dereference it.
        Preconditions.checkArgument(null != descriptor, "gson.fromJson() return NULL");
        // Content errors come out as IllegalStateException from validate(), so callers can tell
        // bad syntax apart from bad values.
        descriptor.validate();
        return descriptor;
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
        // Each check throws IllegalStateException at the first failure, naming the field and, for
        // a range failure, its value. The order decides which error is reported when an input has
        // several faults.
        Preconditions.checkState(null != width, "width is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedLong(width), "width is invalid value : %s", width);
        Preconditions.checkState(null != height, "height is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedLong(height), "height is invalid value : %s", height);
        // The five single-byte members share one helper, which tests for null before it tests the
        // range.
        checkOctet(bitDepth, "bitDepth");
        checkOctet(colorType, "colorType");
        checkOctet(compression, "compression");
        checkOctet(filter, "filter");
        checkOctet(interlace, "interlace");

        // Optional
        if (null != plte) {
            // The palette is optional: null skips the loop, and an empty list passes because it
            // has no entries to check.
            for (RgbPalletteEntry entry : plte) {
                // A null entry is reported by name here rather than as a NullPointerException from
                // entry.validate().
                Preconditions.checkState(null != entry, "plte has NULL");
                entry.validate();
            }
        }
    }

    /**
     * Null is tested first, so TypeValidator.isOctet never receives null; name and value fill the
     * %s slots of Guava's message template.
     */
    private static void checkOctet(Short value, String name) {
        Preconditions.checkState(null != value, "%s is NULL", name);
        Preconditions.checkState(TypeValidator.isOctet(value), "%s is invalid value : %s", name, value);
    }

    @Override
    public String toString() {
        // Prints the dictionary name with PNG in capitals and each field as stored, including plte
        // as null when it is absent.
        final StringBuilder sb = new StringBuilder("DisplayPNGCharacteristicsDescriptor{");
        sb.append("width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", bitDepth=").append(bitDepth);
        sb.append(", colorType=").append(colorType);
        sb.append(", compression=").append(compression);
        sb.append(", filter=").append(filter);
        sb.append(", interlace=").append(interlace);
        sb.append(", plte=").append(plte);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builder for easy creation. The ints are narrowed to the field types; build() checks the
     * ranges on the narrowed values.
     */
    public static final class Builder implements Message.Builder {
        private final Long width;
        private final Long height;
        private final Short bitDepth;
        private final Short colorType;
        private final Short compression;
        private final Short filter;
        private final Short interlace;

        public Builder(int width, int height, int bitDepth, int colorType, int compression, int filter,
                       int interlace) {
            super();
            // Widening int to long keeps the sign, so a negative width reaches validate() as a
            // negative Long.
            this.width = (long) width;
            this.height = (long) height;
            // Casting to short keeps the low 16 bits: 300 stays 300, but 70000 becomes 4464, and
            // validate() then judges 4464, not 70000.
            this.bitDepth = (short) bitDepth;
            this.colorType = (short) colorType;
            this.compression = (short) compression;
            this.filter = (short) filter;
            this.interlace = (short) interlace;
        }

        /**
         * Build this message
         */
        @Override
        public DisplayPngCharacteristicsDescriptor build() {
            // The instance is built before it is checked; if any value is out of range, validate()
            // throws IllegalStateException out of build() and no instance is returned.
            DisplayPngCharacteristicsDescriptor msg = new DisplayPngCharacteristicsDescriptor(this);
            msg.validate();
            return msg;
        }
    }
}
