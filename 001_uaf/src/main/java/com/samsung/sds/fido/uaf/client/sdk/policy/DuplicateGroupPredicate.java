package com.samsung.sds.fido.uaf.client.sdk.policy;

import com.google.common.base.Predicate;

import java.util.List;

class DuplicateGroupPredicate implements Predicate {
	final AuthenticatorMatcher matcher;
	final List<Policy2> groups;
	final Policy2 candidateGroup;

	DuplicateGroupPredicate(AuthenticatorMatcher matcher, List<Policy2> groups, Policy2 candidateGroup) {
		this.matcher = matcher;
		this.groups = groups;
		this.candidateGroup = candidateGroup;
	}

	/**
	 * Compares AAID lists in order, so the same authenticators added in another order are not a
	 * duplicate. Returns false when groups is empty.
	 */
	public boolean matchesGroup(final Policy2 matchedGroup) {
		final List aaids = matchedGroup.getAaids();
		
		for (int i = 0; i < groups.size(); i++) {
			if ( candidateGroup.getAaids().equals(aaids) ) return true;
		}
		
		return false;
	}

	@Override
	public boolean apply(Object policy) {
		return matchesGroup((Policy2)policy);
	}
}
