/*
 * Checks the bit-flag fields an authenticator reports, namely key protection, matcher protection
 * and attachment hint, against rules for which flags may be combined. Three public entry points
 * run the same three private checks on different sources: an AuthenticatorInfo, a MatchCriteria
 * whose fields may be absent, or raw metadata values. Each private check first asks the matching
 * registry's contains method, then tests single bits through isSet.
 */
package com.samsung.sds.fido.uaf.message.util;

import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.registry.AttachmentHint;
import com.samsung.sds.fido.uaf.message.registry.KeyProtection;
import com.samsung.sds.fido.uaf.message.registry.MatcherProtection;

public final class AuthenticatorValidator {

	/**
	 * Throwing here blocks instantiation even through reflection, so the class stays a holder of
	 * static checks.
	 */
	private AuthenticatorValidator() {
		throw new AssertionError();
	}
	
	/**
	 * Returns true if any bit of value is also set in input; every caller passes a single-bit
	 * mask, so this tests one flag.
	 */
	private static boolean isSet(int input, int value) {
		return 0 != (input & value);
	}

	/**
	 * Once KeyProtection.contains accepts the value, bits 1, 2, 4, 8 and 16 are read as software,
	 * hardware, tee, secure element and remote handle. For example, 6 (hardware and tee) passes
	 * every rule, 5 (software and tee) fails the first rule, and 16 alone fails the remote-handle
	 * rule.
	 */
	private static boolean isValidKeyProtection(short keyProtection) {
		if (false == KeyProtection.contains(keyProtection)) {
			return false;
		}

		final boolean software = isSet(keyProtection, 1);
		final boolean hardware = isSet(keyProtection, 2);
		final boolean tee = isSet(keyProtection, 4);
		final boolean secureElement = isSet(keyProtection, 8);
		final boolean remoteHandle = isSet(keyProtection, 16);

		// software cannot be combined with hardware, tee or secure element
		if (software && (hardware || tee || secureElement)) {
			return false;
		}

		// tee requires hardware and excludes secure element
		if (tee && (!hardware || secureElement)) {
			return false;
		}
		// secure element is set but hardware is not set.
		if (secureElement && !hardware) {
			return false;
		}

		// remote handle needs another protection flag
		if (remoteHandle && !software && !tee && !secureElement && !hardware) {
			return false;
		}
		return true;
	}

	/**
	 * Bits 1, 2 and 4 are read as software, tee and on-chip, and at most one of them may be set,
	 * so 3 or 6 is rejected.
	 */
	private static boolean isValidMatcherProtection(short matcherProtection) {
		if (false == MatcherProtection.contains(matcherProtection)) {
			return false;
		}

		final boolean software = isSet(matcherProtection, 1);
		final boolean tee = isSet(matcherProtection, 2);
		final boolean onChip = isSet(matcherProtection, 4);

		// software and tee or on_chip
		if (software && (tee || onChip)) {
			return false;
		}
		// tee and on_chip
		if (tee && onChip) {
			return false;
		}

		return true;
	}

	/**
	 * Bit 1 (internal) must stand alone, while nfc (16), bluetooth (32) and wifi direct (256) each
	 * require wireless (8). For example, 42 (external, wireless, bluetooth) passes, but 33
	 * (internal plus bluetooth) fails.
	 */
	private static boolean isValidAttachmentHint(int attachmentHint) {
		if (false == AttachmentHint.contains(attachmentHint)) {
			return false;
		}
		final boolean internal = isSet(attachmentHint, 1);
		final boolean external = isSet(attachmentHint, 2);
		final boolean wired = isSet(attachmentHint, 4);
		final boolean wireless = isSet(attachmentHint, 8);
		final boolean nfc = isSet(attachmentHint, 16);
		final boolean bluetooth = isSet(attachmentHint, 32);
		final boolean network = isSet(attachmentHint, 64);
		final boolean ready = isSet(attachmentHint, 128);
		final boolean wifiDirect = isSet(attachmentHint, 256);

		// internal cannot be combined with any other value
		if (internal &&
			(external || wired || wireless || nfc || bluetooth || network || ready || wifiDirect)) {
			return false;
		}
		// nfc is set but wireless is not set.
		if (nfc && !wireless) {
			return false;
		}
		// bluetooth is set but wireless is not set.
		if (bluetooth && !wireless) {
			return false;
		}
		// wifi direct and wireless is not set.
		if (wifiDirect && !wireless) {
			return false;
		}
		return true;
	}

	/**
	 * The && chain stops at the first failing check, and a null argument throws
	 * NullPointerException.
	 */
	public static boolean isValidAuthenticator(AuthenticatorInfo authenticatorInfo) {
		return isValidKeyProtection(authenticatorInfo.getKeyProtection()) &&
			   isValidMatcherProtection(authenticatorInfo.getMatcherProtection()) &&
			   isValidAttachmentHint(authenticatorInfo.getAttachmentHint());
	}

	/**
	 * A null field means the criteria leave it unspecified, so only present fields are checked; an
	 * all-null criteria object returns true.
	 */
	public static boolean isValidMatchCriteria(MatchCriteria matchCriteria) {
		final Short keyProtection = matchCriteria.getKeyProtection();
		if (null != keyProtection && !isValidKeyProtection(keyProtection)) {
			return false;
		}

		final Short matcherProtection = matchCriteria.getMatcherProtection();
		if (null != matcherProtection && !isValidMatcherProtection(matcherProtection)) {
			return false;
		}

		final Integer attachment = matchCriteria.getAttachmentHint();
		if (null != attachment && !isValidAttachmentHint(attachment)) {
			return false;
		}

		return true;
	}

	/**
	 * Applies the same three checks as isValidAuthenticator to raw values.
	 */
	public static boolean isValidAuthenticatorMetadata(short keyProtection, short matcherProtection, int attachmentHint) {
		return isValidKeyProtection(keyProtection) &&
			   isValidMatcherProtection(matcherProtection) &&
			   isValidAttachmentHint(attachmentHint);
	}
}
