/*
 * Defines attachment hint bit flags, maps each flag to its name for BitFields.stringValueOf, and
 * checks whether a combined bit mask is acceptable.
 */
package com.samsung.sds.fido.uaf.message.registry;

import com.samsung.sds.fido.uaf.message.util.BitFields;

import java.util.HashMap;
import java.util.Map;

public final class AttachmentHint {
    // 1
    public static final int ATTACHMENT_HINT_INTERNAL = 1 << 0;
    // 2
    public static final int ATTACHMENT_HINT_EXTERNAL = 1 << 1;
    // 4
    public static final int ATTACHMENT_HINT_WIRED = 1 << 2;
    // 8
    public static final int ATTACHMENT_HINT_WIRELESS = 1 << 3;
    // 16
    public static final int ATTACHMENT_HINT_NFC = 1 << 4;
    // 32
    public static final int ATTACHMENT_HINT_BLUETOOTH = 1 << 5;
    // 64
    public static final int ATTACHMENT_HINT_NETWORK = 1 << 6;
    // 128
    public static final int ATTACHMENT_HINT_READY = 1 << 7;
    // 256
    public static final int ATTACHMENT_HINT_WIFI_DIRECT = 1 << 8;

    private AttachmentHint() {
        throw new AssertionError();
    }

    /**
     * Keyed by the single-bit values; combined masks have no entry of their own.
     */
    private static Map<Integer, String> sAttachmentHint = new HashMap<Integer, String>();

    static {
        sAttachmentHint.put(ATTACHMENT_HINT_INTERNAL,
                "ATTACHMENT_HINT_INTERNAL");
        sAttachmentHint.put(ATTACHMENT_HINT_EXTERNAL,
                "ATTACHMENT_HINT_EXTERNAL");

        sAttachmentHint.put(ATTACHMENT_HINT_WIRED, "ATTACHMENT_HINT_WIRED");
        sAttachmentHint.put(ATTACHMENT_HINT_WIRELESS,
                "ATTACHMENT_HINT_WIRELESS");

        sAttachmentHint.put(ATTACHMENT_HINT_NFC, "ATTACHMENT_HINT_NFC");
        sAttachmentHint.put(ATTACHMENT_HINT_BLUETOOTH,
                "ATTACHMENT_HINT_BLUETOOTH");

        sAttachmentHint.put(ATTACHMENT_HINT_NETWORK, "ATTACHMENT_HINT_NETWORK");
        sAttachmentHint.put(ATTACHMENT_HINT_READY, "ATTACHMENT_HINT_READY");

        sAttachmentHint.put(ATTACHMENT_HINT_WIFI_DIRECT,
                "ATTACHMENT_HINT_WIFI_DIRECT");
    }

    private static final int S_LOWER_BOUND = ATTACHMENT_HINT_INTERNAL;
    private static final int S_UPPER_BOUND = ATTACHMENT_HINT_WIFI_DIRECT;

    /**
     * Returns true only for masks from 1 to 511, the highest flag times two minus one, that also
     * pass the two combination rules below.
     */
    public static boolean contains(final Integer attachmentHint) {
        if (null == attachmentHint) {
            return false;
        }

        // INTERNAL must stand alone: 1 passes, but 3 (INTERNAL plus EXTERNAL) is rejected.
        if (attachmentHint != ATTACHMENT_HINT_INTERNAL
                && (attachmentHint & ATTACHMENT_HINT_INTERNAL) == ATTACHMENT_HINT_INTERNAL) {
            return false;
        }

        // NFC, BLUETOOTH and WIFI_DIRECT each require the WIRELESS bit: 16 alone is rejected,
        // while 24 (WIRELESS plus NFC) passes.
        if ((attachmentHint & ATTACHMENT_HINT_WIRELESS) != ATTACHMENT_HINT_WIRELESS
                && ((attachmentHint & ATTACHMENT_HINT_NFC) == ATTACHMENT_HINT_NFC
                        || (attachmentHint & ATTACHMENT_HINT_BLUETOOTH) == ATTACHMENT_HINT_BLUETOOTH || (attachmentHint & ATTACHMENT_HINT_WIFI_DIRECT) == ATTACHMENT_HINT_WIFI_DIRECT)) {
            return false;
        }

        // The bounds reject 0, negative values and anything from 512 upward, such as 1024.
        return null != attachmentHint && S_LOWER_BOUND <= attachmentHint
                && attachmentHint < S_UPPER_BOUND * 2;
    }

    /**
     * Null yields an empty string without calling BitFields; any other mask is passed along with
     * the attachment hint name map.
     */
    public static String stringValueOf(final Integer bitwiseKeyProtection) {
        return null != bitwiseKeyProtection ? BitFields.stringValueOf(
                sAttachmentHint, bitwiseKeyProtection) : "";
    }
}
