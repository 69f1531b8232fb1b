/*
 * Lists public key format codes as short constants and maps each to its name for exact-match
 * membership tests and name lookup.
 */
package com.samsung.sds.fido.uaf.message.registry;

import java.util.HashMap;
import java.util.Map;

public final class PublicKeyFormat {
	public static final short UAF_ALG_KEY_ECC_X962_RAW = 0x0100;
	public static final short UAF_ALG_KEY_ECC_X962_DER = 0x0101;
	public static final short UAF_ALG_KEY_RSA_2048_PSS_RAW = 0x0102;
	public static final short UAF_ALG_KEY_RSA_2048_PSS_DER = 0x0103;
	public static final short UAF_ALG_KEY_RSA_1024_PSS_RAW = 0x0202;
	public static final short UAF_ALG_KEY_RSA_1024_PSS_DER = 0x0203;

	private PublicKeyFormat() {
		throw new AssertionError();
	}

	private static Map<Short, String> sPublicKeyAlgorithm = new HashMap<Short, String>();

	static {
		sPublicKeyAlgorithm.put(UAF_ALG_KEY_ECC_X962_RAW,
				"UAF_ALG_KEY_ECC_X962_RAW");
		sPublicKeyAlgorithm.put(UAF_ALG_KEY_ECC_X962_DER,
				"UAF_ALG_KEY_ECC_X962_DER");
		sPublicKeyAlgorithm.put(UAF_ALG_KEY_RSA_2048_PSS_RAW,
				"UAF_ALG_KEY_RSA_2048_PSS_RAW");
		sPublicKeyAlgorithm.put(UAF_ALG_KEY_RSA_2048_PSS_DER,
				"UAF_ALG_KEY_RSA_2048_PSS_DER");
		sPublicKeyAlgorithm.put(UAF_ALG_KEY_RSA_1024_PSS_RAW,
				"UAF_ALG_KEY_RSA_1024_PSS_RAW");
        sPublicKeyAlgorithm.put(UAF_ALG_KEY_RSA_1024_PSS_DER,
                "UAF_ALG_KEY_RSA_1024_PSS_DER");
	}

	/**
	 * The primitive argument is boxed to Short, which matches the map's Short keys; 0x0100 returns
	 * true and 0x0104 false.
	 */
	public static boolean contains(final short publicKeyAlgorithm) {
		return sPublicKeyAlgorithm.containsKey(publicKeyAlgorithm);
	}

	/**
	 * Returns the name for a listed code and an empty string otherwise, so 0x0203 gives
	 * UAF_ALG_KEY_RSA_1024_PSS_DER.
	 */
	public static String stringValueOf(final short publicKeyAlgorithm) {
		return contains(publicKeyAlgorithm) ? sPublicKeyAlgorithm.get(Short
				.valueOf(publicKeyAlgorithm)) : "";
	}
}
