/*
 * Turns a policy's accepted groups of match criteria into the authenticator combinations that can
 * satisfy them. getAvailableAuthenticators rejects null input and passes the accepted groups to
 * matchAcceptedAuthenticators. That method asks the shared CriteriaMatcher, through
 * CriteriaPredicate, whether each candidate fits a criterion. It then uses DuplicateGroupPredicate
 * to keep repeated AAID sets out of the result. The matchedGroups field is the transaction list
 * passed to every criterion check, and while it is empty, transaction matching is skipped.
 */
package com.samsung.sds.fido.uaf.client.sdk.policy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.samsung.sds.fido.uaf.client.common.Log;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.protocol.Policy;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorMatcher {
	private static final String TAG = AuthenticatorMatcher.class.getSimpleName();
	
	/**
	 * One matcher instance serves every criterion check, and it keeps the last authenticator and
	 * criteria in its own fields between calls.
	 */
	protected CriteriaMatcher matcher = new CriteriaMatcher();
	protected List<Transaction> matchedGroups = new ArrayList<Transaction>();
	
	public List<AuthenticatorCombination> getAvailableAuthenticators(final ImmutableList<AuthenticatorInfo> candidates, final Policy policy) {
		Log.v(TAG, "getAvailableAuthenticators(" + candidates + ", " + policy + ")");
		
		Preconditions.checkNotNull(candidates, "candidates is NULL");
		Preconditions.checkNotNull(policy, "policy is NULL");
		
		return matchAcceptedAuthenticators(candidates, policy.getAcceptedGroups());
	}
	
	/**
	 * For each accepted group, picks the first candidate fitting each criterion. Empty groups and
	 * groups with a criterion that nothing fits are dropped, as is a group whose AAID list equals
	 * one already kept.
	 */
	protected List<AuthenticatorCombination> matchAcceptedAuthenticators(final List<AuthenticatorInfo> candidates, final List<List<MatchCriteria>> criteriaGroups) {
		Log.v(TAG, "matchAcceptedAuthenticators(" + candidates + ", " + criteriaGroups + ") is called");
		// This local list shadows the matchedGroups field, so the result never mixes with the
		// transaction list that CriteriaPredicate reads.
		List<AuthenticatorCombination> matchedGroups = new ArrayList<AuthenticatorCombination>();
		
		for (List<MatchCriteria> listElement : criteriaGroups) {
			if (listElement.isEmpty()) {
				Log.v(TAG, "listElement is empty");
				continue;
			}
			
			AuthenticatorCombination matchedGroup = new AuthenticatorCombination();
			for (MatchCriteria matchCriteria : listElement) {
				// Returns the first candidate in list order that fits, or null. Candidates are not
				// removed, so one authenticator can fill two criteria of the same group.
				AuthenticatorInfo matchedAuthenticator = Iterables.find(candidates, new CriteriaPredicate(this, matchCriteria), null);
				if (null == matchedAuthenticator) {
					Log.v(TAG, "No matched authenticator with " + matchCriteria);
					// Every criterion of a group must be met, so the group is dropped.
					matchedGroup = new AuthenticatorCombination();
					break;
				}
				
				matchedGroup.add(matchedAuthenticator);
			}
			
			// Tests against a copy of the groups kept so far rather than the list itself, while
			// the predicate holds the original list.
			if (Iterables.any(new ArrayList<AuthenticatorCombination>(matchedGroups), new DuplicateGroupPredicate(this, matchedGroups, matchedGroup))) {
				continue;
			}
			
			// A group emptied by the break above arrives here with size zero and is not kept.
			if (matchedGroup.size() > 0 ) {
				matchedGroups.add(matchedGroup);
			}
		}
		return matchedGroups;
	}
}
