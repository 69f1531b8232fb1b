/*
 * Collects a set of authenticators in the order they were first added, with each one's AAID read
 * at the time it was added.
 */
package com.samsung.sds.fido.uaf.client.sdk.policy;

import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthenticatorCombination {
	/**
	 * Keyed by authenticator, so adding the same one twice keeps one entry. Insertion order drives
	 * both getAuthenticatorInfos and getAaids.
	 */
	private final Map<AuthenticatorInfo, String> aaidByInfo = new LinkedHashMap<>();

	public AuthenticatorCombination() {
		super();
	}

	public AuthenticatorCombination add(AuthenticatorInfo authenticatorInfo) {
		// Adding an equal authenticator again replaces its stored AAID but keeps its first
		// position; equality is whatever AuthenticatorInfo defines.
		aaidByInfo.put(authenticatorInfo, authenticatorInfo.getAaid());
		return this;
	}

	public int size() {
		return aaidByInfo.size();
	}

	public Set<AuthenticatorInfo> getAuthenticatorInfos() {
		final Set<AuthenticatorInfo> sets = new LinkedHashSet<>();
		sets.addAll(aaidByInfo.keySet());
		return sets;
	}

	/**
	 * Distinct authenticators that share an AAID give repeated entries; both this list and the set
	 * above are fresh copies.
	 */
	public List<String> getAaids() {
		return new ArrayList<>(aaidByInfo.values());
	}
}
