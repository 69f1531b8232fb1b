/*
 * Defines matcher protection bit flags and their names, used for membership tests and for
 * BitFields display.
 */
package com.samsung.sds.fido.uaf.message.registry;

import com.samsung.sds.fido.uaf.message.util.BitFields;

import java.util.HashMap;
import java.util.Map;

public final class MatcherProtection {
	// 1
	public static final short MATCHER_PROTECTION_SOFTWARE = 1 << 0;
	// 2
	public static final short MATCHER_PROTECTION_TEE = 1 << 1;
	// 4
	public static final short MATCHER_PROTECTION_ON_CHIP = 1 << 2;

	private MatcherProtection() {
		throw new AssertionError();
	}

	private static Map<Short, String> sMatcherProtection = new HashMap<Short, String>();

	static {
		sMatcherProtection.put(MATCHER_PROTECTION_SOFTWARE,
				"MATCHER_PROTECTION_SOFTWARE");
		sMatcherProtection.put(MATCHER_PROTECTION_TEE,
				"MATCHER_PROTECTION_TEE");
		sMatcherProtection.put(MATCHER_PROTECTION_ON_CHIP,
				"MATCHER_PROTECTION_ON_CHIP");
	}

	/**
	 * Tests exact map keys, so only 1, 2 and 4 pass; a combined mask such as 3 returns false,
	 * unlike KeyProtection's range check.
	 */
	public static boolean contains(final Short matcherProtection) {
		return null != matcherProtection
				&& sMatcherProtection.containsKey(matcherProtection);
	}

	/**
	 * Null yields an empty string; otherwise BitFields receives the mask with the name map.
	 */
	public static String stringValueOf(final Short bitwiseMatcherProtection) {
		return null != bitwiseMatcherProtection ?
				BitFields.stringValueOf(sMatcherProtection, bitwiseMatcherProtection)
				: "";
	}
}
