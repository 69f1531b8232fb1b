package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Preconditions;

/**
 * RGB pallette entry.
 */
public class RgbPalletteEntry {

    /** The wrapped entry. */
    private final com.samsung.sds.fido.uaf.message.metadata.statement.RgbPalletteEntry wrappedEntry;

    /**
     * Constructor
     *
     * @param rgbPalletteEntry the RGB pallette entry
     * @throws IllegalArgumentException if <code>rgbPalletteEntry</code> is null
     */
    RgbPalletteEntry(com.samsung.sds.fido.uaf.message.metadata.statement.RgbPalletteEntry rgbPalletteEntry) {
        // Rejects null with IllegalArgumentException.
        // DisplayPngCharacteristicsDescriptor.getPlteList relies on this to drop null palette
        // entries.
        Preconditions.checkArgument(null != rgbPalletteEntry, "rgbPalletteEntry is null");
        wrappedEntry = rgbPalletteEntry;
    }

    /**
     * Gets r.
     *
     * @return the r
     */
    public int getR() {
        // The channel values are passed through as int with no range check here.
        return wrappedEntry.getR();
    }

    /**
     * Gets g.
     *
     * @return the g
     */
    public int getG() {
        return wrappedEntry.getG();
    }

    /**
     * Gets b.
     *
     * @return the b
     */
    public int getB() {
        return wrappedEntry.getB();
    }

    @Override public String toString() {
        return "rgbPalletteEntry{" +
                "r=" + wrappedEntry.getR() +
                ", g=" + wrappedEntry.getG() +
                ", b=" + wrappedEntry.getB() +
                '}';
    }
}
