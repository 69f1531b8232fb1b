/*
 * Adapts the shared CriteriaMatcher to a Guava Predicate over authenticators for one fixed
 * criterion, so that Iterables.find can pick candidates. Each test passes the owning
 * AuthenticatorMatcher's matchedGroups list as the transactions, so an empty list means the
 * criteria alone decide.
 */
package com.samsung.sds.fido.uaf.client.sdk.policy;

import com.google.common.base.Predicate;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;

class CriteriaPredicate implements Predicate<AuthenticatorInfo> { 
	final AuthenticatorMatcher matcher;
	final MatchCriteria criteria;
	
	CriteriaPredicate(AuthenticatorMatcher matcher, MatchCriteria criteria) {
		this.matcher = matcher;
		this.criteria = criteria;
	}

	public boolean matches(AuthenticatorInfo authenticatorInfo) {
		return matcher.matcher.matches(authenticatorInfo, criteria, matcher.matchedGroups);
	}

	@Override
	public boolean apply(AuthenticatorInfo authenticatorInfo) {
		return matches(authenticatorInfo);
	} 
}
