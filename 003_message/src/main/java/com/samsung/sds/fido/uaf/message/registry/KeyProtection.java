/*
 * Defines key protection bit flags with a name map that BitFields uses for display, and
 * range-checks combined masks.
 */
package com.samsung.sds.fido.uaf.message.registry;

import com.samsung.sds.fido.uaf.message.util.BitFields;

import java.util.HashMap;
import java.util.Map;

public final class KeyProtection {
	// 1
	public static final short KEY_PROTECTION_SOFTWARE = 1 << 0;
	// 2
	public static final short KEY_PROTECTION_HARDWARE = 1 << 1;
	// 4
	public static final short KEY_PROTECTION_TEE = 1 << 2;
	// 8
	public static final short KEY_PROTECTION_SECURE_ELEMENT = 1 << 3;
	// 16
	public static final short KEY_PROTECTION_REMOTE_HANDLE = 1 << 4;

	private KeyProtection() {
		throw new AssertionError();
	}

	private static Map<Short, String> sKeyProtection = new HashMap<Short, String>();

	static {
		sKeyProtection.put(KEY_PROTECTION_SOFTWARE,
				"KEY_PROTECTION_SOFTWARE");
		sKeyProtection.put(KEY_PROTECTION_HARDWARE,
				"KEY_PROTECTION_HARDWARE");
		sKeyProtection.put(KEY_PROTECTION_TEE,
				"KEY_PROTECTION_TEE");
		sKeyProtection.put(KEY_PROTECTION_SECURE_ELEMENT,
				"KEY_PROTECTION_SECURE_ELEMENT");
		sKeyProtection.put(KEY_PROTECTION_REMOTE_HANDLE,
				"KEY_PROTECTION_REMOTE_HANDLE");
	}

	private static final short S_LOWER_BOUND = KEY_PROTECTION_SOFTWARE;
	private static final short S_UPPER_BOUND = KEY_PROTECTION_REMOTE_HANDLE;

	/**
	 * Accepts any mask from 1 to 31, that is any mix of the five flags: 6 (HARDWARE plus TEE)
	 * passes, while 0 and 32 fail. No combination rules apply, unlike AttachmentHint.
	 */
	public static boolean contains(final Short keyProtection) {
		return null != keyProtection && S_LOWER_BOUND <= keyProtection
				&& keyProtection < S_UPPER_BOUND * 2;
	}

	/**
	 * Null yields an empty string; other masks are passed to BitFields with the flag name map.
	 */
	public static String stringValueOf(final Short bitwiseKeyProtection) {
		return null != bitwiseKeyProtection ? BitFields.stringValueOf(sKeyProtection, bitwiseKeyProtection) : "";
	}
}
