/*
 * Registers the four public key format codes, 0x0100 to 0x0103, with their constant names, and
 * offers a membership test and a name lookup over that static map. AssertionInfo.validate uses
 * contains to check the key format of a registration assertion.
 */
package com.samsung.sds.fido.uaf.message.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * PublicKeyFormat (2 byte)
 *
 */
public final class PublicKeyFormat {
    private static Map<Short, String> sPublicKeyAlgorithm = new HashMap<>();

    public static final short UAF_ALG_KEY_ECC_X962_RAW = 0x0100;
    public static final short UAF_ALG_KEY_ECC_X962_DER = 0x0101;
    public static final short UAF_ALG_KEY_RSA_2048_PSS_RAW = 0x0102;
    public static final short UAF_ALG_KEY_RSA_2048_PSS_DER = 0x0103;

    static {
        sPublicKeyAlgorithm.put(UAF_ALG_KEY_ECC_X962_RAW, "UAF_ALG_KEY_ECC_X962_RAW");
        sPublicKeyAlgorithm.put(UAF_ALG_KEY_ECC_X962_DER, "UAF_ALG_KEY_ECC_X962_DER");
        sPublicKeyAlgorithm.put(UAF_ALG_KEY_RSA_2048_PSS_RAW, "UAF_ALG_KEY_RSA_2048_PSS_RAW");
        sPublicKeyAlgorithm.put(UAF_ALG_KEY_RSA_2048_PSS_DER, "UAF_ALG_KEY_RSA_2048_PSS_DER");
    }

    private PublicKeyFormat() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    /**
     *
     * @return true if key exist
     */
    public static boolean contains(final short value) {
        // The primitive short is boxed to Short, which matches the map's keys by value.
        return sPublicKeyAlgorithm.containsKey(value);
    }

    public static String stringValueOf(final short value) {
        // An unregistered code such as 0 gives an empty string.
        return contains(value) ? sPublicKeyAlgorithm.get(value) : "";
    }
}
