/*
 * Registers the six signature algorithm codes with their constant names and answers two questions
 * about a code: whether it is registered and what its name is. Both answers are read from a static
 * HashMap filled by the static initializer, and AssertionInfo.validate uses contains to reject an
 * unknown signature algorithm.
 */
package com.samsung.sds.fido.uaf.message.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * SignAlgAndEncodingType (2byte)
 *
 */
public final class AuthenticationAlgorithm {
    private AuthenticationAlgorithm() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    public static final short UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW = 0x0001;
    public static final short UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER = 0x0002;
    public static final short UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW = 0x0003;
    public static final short UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER = 0x0004;
    public static final short UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW = 0x0005;
    public static final short UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER = 0x0006;

    /**
     * Only codes 0x0001 to 0x0006 are present, so any other code, 0 included, counts as
     * unregistered.
     */
    private static Map<Short, String> sAuthenticationAlgorithm = new HashMap<>();

    static {
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW, "UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW");
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER, "UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER");
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW, "UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW");
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER, "UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER");
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW, "UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW");
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER, "UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER");
    }

    /**
     * @return true if key exist
     */
    public static boolean contains(final Short value) {
        // Null is caught first, so containsKey is never asked about a null key.
        return null != value && sAuthenticationAlgorithm.containsKey(value);
    }

    public static String stringValueOf(final Short value) {
        // A null or unregistered code gives an empty string, for example 0x0007 returns "".
        return null != value && contains(value) ? sAuthenticationAlgorithm.get(value) : "";
    }
}
