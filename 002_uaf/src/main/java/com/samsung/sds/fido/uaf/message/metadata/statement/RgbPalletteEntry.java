/*
 * Represents one palette colour as three required integer channels, r, g and b, in an immutable
 * message. The Builder takes all three channels up front and validates on build. fromJson parses
 * through GsonHelper, wraps parse failures in IllegalArgumentException, and then runs the same
 * validate. validate throws IllegalStateException for a missing or out-of-range channel.
 */
package com.samsung.sds.fido.uaf.message.metadata.statement;

import com.google.common.base.Preconditions;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

public class RgbPalletteEntry implements Message {

    /**
     * Boxed so that a parsed document missing a channel yields null for validate to catch; builder
     * input is primitive and never null.
     */
    private final Integer r;
    private final Integer g;
    private final Integer b;

    private RgbPalletteEntry(final Builder builder) {
        this.r = builder.r;
        this.g = builder.g;
        this.b = builder.b;
    }

    public static Builder newBuilder(final int r, final int g, final int b) {
        return new Builder(r, g, b);
    }

    /**
     * Unboxing getters; they rely on validate having rejected null channels on both creation
     * paths.
     */
    public int getR() {
        return this.r;
    }

    public int getG() {
        return this.g;
    }

    public int getB() {
        return this.b;
    }

    /**
     * Malformed input that raises any of the four caught kinds becomes IllegalArgumentException,
     * and a null parse result fails the checkArgument below with the same type.
     */
    public static RgbPalletteEntry fromJson(final String json) {
        // Get new RgbPalletteEntry
        RgbPalletteEntry instance = null;

        try {
            instance = GsonHelper.fromJson(json, RgbPalletteEntry.class);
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

    /**
     * Each channel is checked for presence and then range, in r, g, b order, so the first failing
     * channel decides the message; for example, a document with only r and g fails with "b is
     * NULL".
     */
    @Override
    public void validate() {
        // Validate r
        Preconditions.checkState(null != this.r, "r is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(this.r), "r is invalid value : ", this.r);

        // Validate g
        Preconditions.checkState(null != this.g, "g is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(this.g), "g is invalid value : ", this.g);

        // Validate b
        Preconditions.checkState(null != this.b, "b is NULL");
        Preconditions.checkState(TypeValidator.isUnsignedShort(this.b), "b is invalid value : ", this.b);
    }

    @Override
    public String toString() {
        return "rgbPalletteEntry{"
                +  "r="
                +  r
                +  ", g="
                +  g
                +  ", b="
                +  b
                +  '}';
    }

    public static final class Builder implements Message.Builder {

        private final Integer r;
        private final Integer g;
        private final Integer b;

        /**
         * The builder has no setters, so all three channels are fixed here.
         */
        public Builder(final int r, final int g, final int b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }

        /**
         * Runs validate before handing out the instance, so invalid channel values never leave the
         * builder.
         */
        @Override
        public RgbPalletteEntry build() {
            // Create new RgbPalletteEntry
            final RgbPalletteEntry instance = new RgbPalletteEntry(this);

            // Validate
            instance.validate();

            return instance;
        }

    }

}
