/*
 * Stateless format checks for protocol fields, each returning true or false. AAIDs and dates are
 * tested by regular expression, key IDs and server challenges by base64url-decoding and bounding
 * the decoded byte count, numbers by closed Guava ranges, and trusted facet IDs by a URL pattern
 * or one of two prefixes. Malformed base64url yields false rather than an exception.
 */
package com.samsung.sds.fido.uaf.message.util;

import com.google.common.collect.Range;
import com.google.common.io.BaseEncoding;

import java.util.regex.Pattern;

public final class TypeValidator {
    private static final long UNSIGNED_LONG_MAX_VALUE = 0xFFFFFFFFL;
    private static final int UNSIGNED_SHORT_MAX_VALUE = 0xFFFF;
    private static final short OCTET_MAX_VALUE = 0xFF;

    private TypeValidator() {
        throw new AssertionError();
    }

    public static boolean isValidAaid(final String aaid) {
        // matches() needs the whole string to fit: four hex digits, '#', four hex digits, in
        // either letter case. For example, 0a1B#C2d3 passes and the same value with a trailing
        // space fails.
        return aaid.matches("\\p{XDigit}{4}#" + "\\p{XDigit}{4}");
    }

    public static boolean isValidKeyId(final String keyId) {
        try {
            final byte[] rawKeyId = BaseEncoding.base64Url().decode(keyId);
            // The bound applies to decoded bytes with both ends included, so 32 raw bytes pass and
            // 31 fail; Guava's decode raises IllegalArgumentException for text that is not
            // base64url.
            return Range.closed(32, 2048).contains(rawKeyId.length);
        } catch (IllegalArgumentException ignored) {
            // not valid base64url
        }
        return false;
    }

    public static boolean isValidServerChallenge(final String serverChallenge) {
        try {
            final byte[] rawChallenge = BaseEncoding.base64Url().decode(serverChallenge);
            // Uses the same decode-then-count rule with bounds of 8 and 64 bytes, so a 9-byte
            // challenge passes and a 65-byte one fails.
            return Range.closed(8, 64).contains(rawChallenge.length);
        } catch (IllegalArgumentException ignored) {
            // not valid base64url
        }
        return false;
    }

    public static boolean isOctet(final short value) {

        try {
            // Both ends are included: 0 and 255 pass, -1 and 256 fail.
            return Range.closed((short) 0x00, OCTET_MAX_VALUE).contains(value);
        } catch (IllegalArgumentException ignored) {
            // ignore
        }
        return false;
    }


    public static boolean isUnsignedShort(final int value) {

        try {
            return Range.closed(0, UNSIGNED_SHORT_MAX_VALUE).contains(value);
        } catch (IllegalArgumentException ignored) {
            // ignore
        }
        return false;
    }


    public static boolean isUnsignedLong(final long value) {

        try {
            // The upper bound is 2^32 - 1, the unsigned 32-bit span held in a long: 4294967295
            // passes and 4294967296 fails.
            return Range.closed(0l, UNSIGNED_LONG_MAX_VALUE).contains(value);
        } catch (IllegalArgumentException ignored) {
            // ignore
        }
        return false;
    }
    
    public static boolean isValidIso8601Date(final String date) {
        // Only the shape is tested: four digits, then month 01-12, then day 01-31.
        return date.matches("^[0-9]{4}-(0[1-9]|1[0-2])-(0[1-9]|[1-2][0-9]|3[0-1])$");
    }
    
    public static boolean isValidTrustedFacetId(final String trustedFacet) {

    	// The first pattern must match the whole string. The other two use find(), so the string
    	// must start with the prefix and anything may follow it.
    	final Pattern urlPattern = Pattern.compile("^(https:\\/\\/)?([\\da-z\\.-]+)\\.([a-z\\.]{2,6})([\\/\\w_\\.-]*)\\/?$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    	final Pattern androidRegx = Pattern.compile("^(android:apk-key-hash:)+", Pattern.DOTALL);
    	final Pattern iosRegx = Pattern.compile("^(ios:bundle-id:)+", Pattern.DOTALL);
    	
    	// One match is enough; the URL form is tried first and the prefix checks run only when it
    	// fails.
    	return urlPattern.matcher(trustedFacet).matches() 
    			|| androidRegx.matcher(trustedFacet).find()
    			|| iosRegx.matcher(trustedFacet).find();
    }    
}
