package com.samsung.sds.fido.uaf.client.sdk;

import android.util.Log;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Display PNG characteristics descriptor.
 */
public class DisplayPngCharacteristicsDescriptor {

    /** The logging tag. */
    private static final String logTag = DisplayPngCharacteristicsDescriptor.class.getSimpleName();

    /** The wrapped descriptor. */
    private final com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor wrappedDescriptor;

    /**
     * Constructor.
     *
     * @param displayPngCharacteristicsDescriptor the display PNG-Characteristics
     * @throws IllegalArgumentException if <code>displayPngCharacteristicsDescriptor</code> is null
     */
    DisplayPngCharacteristicsDescriptor(com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor displayPngCharacteristicsDescriptor) {
        // Rejects null with IllegalArgumentException so the getters can delegate without checks.
        // Authenticator.getTcDisplayPNGCharacteristicList relies on this to drop null descriptors.
        Preconditions.checkArgument(null != displayPngCharacteristicsDescriptor, "displayPngCharacteristicsDescriptor is null");
        wrappedDescriptor = displayPngCharacteristicsDescriptor;
    }

    /**
     * Gets width.
     *
     * @return width
     */
    public int getWidth() {
        return wrappedDescriptor.getWidth();
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    public int getHeight() {
        return wrappedDescriptor.getHeight();
    }

    /**
     * Gets bit depth.
     *
     * @return the bit depth
     */
    public int getBitDepth() {
        return wrappedDescriptor.getBitDepth();
    }

    /**
     * Gets colour type.
     *
     * @return the colour type
     */
    public int getColourType() {
        return wrappedDescriptor.getColourType();
    }

    /**
     * Gets compression.
     *
     * @return the compression
     */
    public int getCompression() {
        return wrappedDescriptor.getCompression();
    }

    /**
     * Gets filter.
     *
     * @return the filter
     */
    public int getFilter() {
        return wrappedDescriptor.getFilter();
    }

    /**
     * Gets interlace.
     *
     * @return the interlace
     */
    public int getInterlace() {
        return wrappedDescriptor.getInterlace();
    }

    /**
     * Gets plte list.
     *
     * @return the plte list
     */
    public List<RgbPalletteEntry> getPlteList() {
        // Palette entries are rewrapped as SDK RgbPalletteEntry objects. A null source list is
        // returned as null, not as an empty list.
        List<com.samsung.sds.fido.uaf.message.metadata.statement.RgbPalletteEntry> pletteList = wrappedDescriptor.getPlteList();
        if (null == pletteList) {
            return null;
        }

        List<RgbPalletteEntry> list = new ArrayList<>();
        for (com.samsung.sds.fido.uaf.message.metadata.statement.RgbPalletteEntry entry : pletteList) {
            // The RgbPalletteEntry constructor throws only for a null entry, so null palette
            // entries are logged and skipped rather than aborting the whole list.
            try {
                list.add(new RgbPalletteEntry(entry));
            } catch (IllegalArgumentException exception) {
                Log.w(logTag, "getPlteList is failed. entry is null.", exception);
            }
        }
        return list;
    }

    @Override public String toString() {
        // Uses the wrapped palette list directly, so its entries print with the wrapped type's
        // toString and any null entry appears as "null".
        return "DisplayPNGCharacteristicsDescriptor{" +
                "width=" + wrappedDescriptor.getWidth() +
                ", height=" + wrappedDescriptor.getHeight() +
                ", bitDepth=" + wrappedDescriptor.getBitDepth() +
                ", colourType=" + wrappedDescriptor.getColourType() +
                ", compression=" + wrappedDescriptor.getCompression() +
                ", filter=" + wrappedDescriptor.getFilter() +
                ", interlace=" + wrappedDescriptor.getInterlace() +
                ", plte=" + wrappedDescriptor.getPlteList() +
                '}';
    }
}
