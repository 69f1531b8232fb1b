package com.samsung.sds.fido.uaf.message.registry;

import com.samsung.sds.fido.uaf.message.util.BitFields;

import java.util.HashMap;
import java.util.Map;

/**
 * This class consist of user verification related constants
 *
 */
public final class UserVerification {
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via presence
     */
    public static final int USER_VERIFY_PRESENCE = 0x0001;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via a fingerprint
     */
    public static final int USER_VERIFY_FINGERPRINT = 0x0002;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via a passcode or other authentication gesture (e.g.
     * pattern-print), not considered biometric.
     */
    public static final int USER_VERIFY_PASSCODE = 0x0004;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via a voiceprint
     */
    public static final int USER_VERIFY_VOICEPRINT = 0x0008;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via a faceprint
     */
    public static final int USER_VERIFY_FACEPRINT = 0x0010;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via a location
     */
    public static final int USER_VERIFY_LOCATION = 0x0020;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via an eyeprint
     */
    public static final int USER_VERIFY_EYEPRINT = 0x0040;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via a pattern
     */
    public static final int USER_VERIFY_PATTERN = 0x0080;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to verify the user via a handprint
     */
    public static final int USER_VERIFY_HANDPRINT = 0x0100;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator was supposed
     * to "none" methods, e.g. tap on the screen
     */
    public static final int USER_VERIFY_NONE = 0x0200;
    /**
     * This flag MUST be set by FIDO Servers, if the authenticator requires all
     * the specified user verification method to be successfully performed
     */
    public static final int USER_VERIFY_ALL = 0x0400;
    
    /**
     * Throws so that even a reflective call cannot create an instance of this constants holder.
     */
    private UserVerification() {
        throw new AssertionError();
    }
    
    /**
     * Each key is a single-bit flag, and combined values are rendered by BitFields from this map.
     */
    private static Map<Integer, String> sAuthenticationFactor = new HashMap<Integer, String>();
    private final static int S_LOWER_BOUND = 0x0001;
    /**
     * contains accepts values up to 2 * 0x0400 - 1 = 0x07FF. That is every non-empty combination
     * of the eleven flags from 0x0001 to 0x0400.
     */
    private final static int S_UPPER_BOUND = 0x0400;
    
    static {
        sAuthenticationFactor.put(USER_VERIFY_PRESENCE,
                "USER_VERIFY_PRESENCE");
        sAuthenticationFactor.put(USER_VERIFY_FINGERPRINT,
                "USER_VERIFY_FINGERPRINT");
        sAuthenticationFactor.put(USER_VERIFY_PASSCODE, "USER_VERIFY_PASSCODE");
        sAuthenticationFactor.put(USER_VERIFY_VOICEPRINT,
                "USER_VERIFY_VOICEPRINT");
        sAuthenticationFactor.put(USER_VERIFY_FACEPRINT,
                "USER_VERIFY_FACEPRINT");
        sAuthenticationFactor.put(USER_VERIFY_LOCATION, "USER_VERIFY_LOCATION");
        sAuthenticationFactor.put(USER_VERIFY_EYEPRINT, "USER_VERIFY_EYEPRINT");
        sAuthenticationFactor.put(USER_VERIFY_PATTERN, "USER_VERIFY_PATTERN");
        sAuthenticationFactor.put(USER_VERIFY_HANDPRINT,
                "USER_VERIFY_HANDPRINT");
        sAuthenticationFactor.put(USER_VERIFY_NONE, "USER_VERIFY_NONE");
        sAuthenticationFactor.put(USER_VERIFY_ALL, "USER_VERIFY_ALL");
    }
    
    /**
     * Zero is rejected, unlike TcDisplay where 0 is valid. For example, 0x0402 (FINGERPRINT|ALL)
     * passes, while 0x0800 and null fail.
     */
    public static boolean contains(Integer authenticationFactor) {
        return (null != authenticationFactor)
                && S_LOWER_BOUND <= authenticationFactor
                && authenticationFactor < 2 * S_UPPER_BOUND;
    }
    
    /**
     * Null gives an empty string. Any other value, including unregistered bits, goes to BitFields
     * with the flag map.
     */
    public static String stringValueOf(Integer data) {
        if (null == data) {
            return "";
        }
        if (null != data) {
            return BitFields.stringValueOf(sAuthenticationFactor, data.intValue());
        }
        return "";
    }
}
