/*
 * Static format checks for protocol fields such as AAIDs, key IDs, challenges, numeric ranges,
 * dates, facet IDs and attestation key identifiers. Each method returns a boolean. Null input
 * makes the regex-based and decode-based checks throw NullPointerException, except isValidAaguid.
 */
package com.samsung.sds.fido.uaf.message.util;

import com.google.common.collect.Range;
import com.google.common.io.BaseEncoding;

import java.util.regex.Pattern;

public final class TypeValidator {

	private TypeValidator() {
		throw new AssertionError();
	}
	
	private static final short OCTET_MAX_VALUE = 255;
	private static final int UNSIGNED_SHORT_MAX_VALUE = 65535;
	private static final long UNSIGNED_LONG_MAX_VALUE = 4294967295L; // 2^32 - 1

	public static boolean isValidAaid(String aaid) {
		// String.matches requires a full match: four hex digits, "#", then four hex digits, with
		// either letter case.
		return aaid.matches("\\p{XDigit}{4}#\\p{XDigit}{4}");
	}

	public static boolean isValidKeyId(String keyId) {
		try {
			// Decodes as base64url and accepts 32 to 2048 raw bytes; undecodable input returns
			// false instead of throwing.
			byte[] rawKeyId = BaseEncoding.base64Url().decode(keyId);
			return Range.closed(32, 2048).contains(rawKeyId.length);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isValidServerChallenge(String serverChallenge) {
		try {
			byte[] rawChallenge = BaseEncoding.base64Url().decode(serverChallenge);
			// Accepts 8 to 64 decoded bytes.
			return Range.closed(8, 64).contains(rawChallenge.length);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isOctet(short value) {
		try {
			// Accepts 0 to 255, the range of one unsigned byte.
			return Range.closed((short)0, OCTET_MAX_VALUE).contains(value);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isUnsignedShort(int value) {
		try {
			return Range.closed(0, UNSIGNED_SHORT_MAX_VALUE).contains(value);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isUnsignedLong(long value) {
		try {
			return Range.closed(0L, UNSIGNED_LONG_MAX_VALUE).contains(value);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isValidIso8601Date(String date) {
		// Checks only the YYYY-MM-DD shape, with months 01 to 12 and days 01 to 31 regardless of
		// month.
		return date.matches("^[0-9]{4}-(0[1-9]|1[0-2])-(0[1-9]|[1-2][0-9]|3[0-1])$");
	}

	public static boolean isValidTrustedFacetId(String trustedFacet) {
		Pattern urlPattern = Pattern.compile(
					"^(https:\\/\\/)?([\\da-z\\.-]+)\\.([a-z\\.]{2,6})([\\/\\w_\\.-]*)\\/?$",
					Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

		Pattern androidRegx = Pattern.compile("^(android:apk-key-hash:)+", Pattern.DOTALL);
		Pattern iosRegx = Pattern.compile("^(ios:bundle-id:)+", Pattern.DOTALL);
		Pattern tizenRegx = Pattern.compile("^(tizen:pkg-key-hash:)+", Pattern.DOTALL);

		// URLs must match in full, with the https scheme optional. The platform forms are matched
		// by prefix only, at the start of the string, so nothing after the prefix is checked.
		return (urlPattern.matcher(trustedFacet).matches() ||
		        androidRegx.matcher(trustedFacet).find() ||
		        iosRegx.matcher(trustedFacet).find() ||
		        tizenRegx.matcher(trustedFacet).find());
	}

	public static boolean isValidAaguid(String aaguid) {
		// Any non-null string passes.
		return aaguid != null;
	}

	public static boolean isValidAttestationCertificateKeyIdentifier(String ackId) {
		// Accepts only lowercase hexadecimal digits; uppercase letters fail.
		return ackId.matches("[0-9a-f]*");
	}
}
