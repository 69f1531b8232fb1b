/*
 * Lists the authentication algorithm codes as short constants and keeps a code-to-name map used
 * for both membership tests and name lookup. Unlike the bit-flag registries, a code is valid only
 * if it equals one listed value exactly.
 */
package com.samsung.sds.fido.uaf.message.registry;

import java.util.HashMap;
import java.util.Map;

public final class AuthenticationAlgorithm {
	public static final short UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW = 0x0001;
	public static final short UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER = 0x0002;
	public static final short UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW = 0x0003;
	public static final short UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER = 0x0004;
	public static final short UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW = 0x0005;
	public static final short UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER = 0x0006;
	public static final short UAF_ALG_SIGN_RSA1024SSA_PSS_SHA256_RAW = 0x00FA;
	public static final short UAF_ALG_SIGN_RSA1024SSA_PSS_SHA256_DER = 0x00FB;

	private AuthenticationAlgorithm() {
		throw new AssertionError();
	}

	/**
	 * Keys are boxed Short values, so lookups must also use Short; an Integer holding the same
	 * number would not match.
	 */
	private static Map<Short, String> sAuthenticationAlgorithm = new HashMap<Short, String>();

	static {
		sAuthenticationAlgorithm.put(UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW,
				"UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW");
		sAuthenticationAlgorithm.put(UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER,
				"UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER");
		sAuthenticationAlgorithm.put(UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW,
				"UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW");
		sAuthenticationAlgorithm.put(UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER,
				"UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER");
		sAuthenticationAlgorithm.put(UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW,
				"UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW");
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER,
                "UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER");
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_RSA1024SSA_PSS_SHA256_RAW,
                "UAF_ALG_SIGN_RSA1024SSA_PSS_SHA256_RAW");
        sAuthenticationAlgorithm.put(UAF_ALG_SIGN_RSA1024SSA_PSS_SHA256_DER,
                "UAF_ALG_SIGN_RSA1024SSA_PSS_SHA256_DER");
	}

	/**
	 * Null returns false; 0x0001 returns true, while an unlisted value such as 0x0007 returns
	 * false.
	 */
	public static boolean contains(final Short authenticationAlgorithm) {
		return null != authenticationAlgorithm
				&& sAuthenticationAlgorithm.containsKey(authenticationAlgorithm);
	}

	/**
	 * Gives the constant's name for a listed code, so 0x00FA maps to
	 * UAF_ALG_SIGN_RSA1024SSA_PSS_SHA256_RAW, and an empty string for null or unlisted codes.
	 */
	public static String stringValueOf(final Short authenticationAlgorithm) {
		return null != authenticationAlgorithm
				&& contains(authenticationAlgorithm) ?
		sAuthenticationAlgorithm.get(authenticationAlgorithm)
				: "";
	}
}
