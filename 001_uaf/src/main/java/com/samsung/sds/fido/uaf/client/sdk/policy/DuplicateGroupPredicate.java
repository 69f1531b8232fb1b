/*
 * A Guava predicate that reports whether an authenticator combination already kept has the same
 * AAID list as a fixed candidate combination.
 */
package com.samsung.sds.fido.uaf.client.sdk.policy;

import com.google.common.base.Predicate;

import java.util.List;

class DuplicateGroupPredicate implements Predicate<AuthenticatorCombination> {
	final AuthenticatorMatcher matcher;
	final List<AuthenticatorCombination> groups;
	final AuthenticatorCombination candidateGroup;

	DuplicateGroupPredicate(AuthenticatorMatcher matcher, List<AuthenticatorCombination> groups, AuthenticatorCombination candidateGroup) {
		this.matcher = matcher;
		this.groups = groups;
		this.candidateGroup = candidateGroup;
	}

	public boolean matchesGroup(final AuthenticatorCombination matchedGroup) {
		final List<String> aaids = matchedGroup.getAaids();
		
		// Every pass repeats the same comparison, so the result is true only when groups is
		// non-empty and the two AAID lists are equal. List equality is order-sensitive, so the
		// same AAIDs in a different order do not count as equal.
		for (int i = 0; i < groups.size(); i++) {
			if ( candidateGroup.getAaids().equals(aaids) ) return true;
		}
		
		return false;
	}

	@Override
	public boolean apply(AuthenticatorCombination policy) {
		return matchesGroup(policy);
	}
}
