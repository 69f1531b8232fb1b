/*
 * Defines nine single-bit attachment hint flags, a table from each flag to its constant name, and
 * two static checks on a hint value. contains tests whether the value fits within the nine flag
 * bits, and stringValueOf turns a value into text by passing it and the name table to BitFields.
 * All state is static and is filled once by the static initializer.
 */
package com.samsung.sds.fido.uaf.message.registry;

import com.samsung.sds.fido.uaf.message.util.BitFields;

import java.util.HashMap;
import java.util.Map;

/**
 * AttachmentHint (2 byte)
 *
 */
public final class AttachmentHint {
    private AttachmentHint() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    public static final int ATTACHMENT_HINT_INTERNAL = 0x0001;
    public static final int ATTACHMENT_HINT_EXTERNAL = 0x0002;
    public static final int ATTACHMENT_HINT_WIRED = 0x0004;
    public static final int ATTACHMENT_HINT_WIRELESS = 0x0008;
    public static final int ATTACHMENT_HINT_NFC = 0x0010;
    public static final int ATTACHMENT_HINT_BLUETOOTH = 0x0020;
    public static final int ATTACHMENT_HINT_NETWORK = 0x0040;
    public static final int ATTACHMENT_HINT_READY = 0x0080;
    public static final int ATTACHMENT_HINT_WIFI_DIRECT = 0x0100;

    /**
     * Keyed by single flag values only; a combined value such as 0x0003 has no entry of its own,
     * so naming a combination is left to BitFields.
     */
    private static Map<Integer, String> sAttachmentHint = new HashMap<>();

    static {
        sAttachmentHint.put(ATTACHMENT_HINT_INTERNAL, "ATTACHMENT_HINT_INTERNAL");
        sAttachmentHint.put(ATTACHMENT_HINT_EXTERNAL, "ATTACHMENT_HINT_EXTERNAL");
        sAttachmentHint.put(ATTACHMENT_HINT_WIRED, "ATTACHMENT_HINT_WIRED");
        sAttachmentHint.put(ATTACHMENT_HINT_WIRELESS, "ATTACHMENT_HINT_WIRELESS");
        sAttachmentHint.put(ATTACHMENT_HINT_NFC, "ATTACHMENT_HINT_NFC");
        sAttachmentHint.put(ATTACHMENT_HINT_BLUETOOTH, "ATTACHMENT_HINT_BLUETOOTH");
        sAttachmentHint.put(ATTACHMENT_HINT_NETWORK, "ATTACHMENT_HINT_NETWORK");
        sAttachmentHint.put(ATTACHMENT_HINT_READY, "ATTACHMENT_HINT_READY");
        sAttachmentHint.put(ATTACHMENT_HINT_WIFI_DIRECT, "ATTACHMENT_HINT_WIFI_DIRECT");
    }

    private static final int S_LOWER_BOUND = ATTACHMENT_HINT_INTERNAL;
    private static final int S_UPPER_BOUND = ATTACHMENT_HINT_WIFI_DIRECT;

    /**
     * @return true if value in range of declared fields
     */
    public static boolean contains(final Integer value) {
        // Accepts 1 through 0x01FF, because 0x0100 * 2 is 0x0200, the first bit past the last
        // flag. So 0x0003 (internal plus external) passes, while 0 and 0x0200 fail, and null fails
        // before any unboxing.
        return null != value && S_LOWER_BOUND <= value && value < S_UPPER_BOUND * 2;
    }

    public static String stringValueOf(final Integer value) {
        // Null gives an empty string and never reaches BitFields.
        return null != value ? BitFields.stringValueOf(sAttachmentHint, value) : "";
    }
}
