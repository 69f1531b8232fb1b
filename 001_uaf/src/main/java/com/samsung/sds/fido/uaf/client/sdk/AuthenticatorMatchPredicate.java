/*
 * Guava predicate that tests each authenticator against one MatchCriteria by asking the activity's
 * policyEvaluator. The matching rules therefore live in that evaluator, and this class only binds
 * the criteria to it. apply and matches always return the same answer.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Predicate;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;

class AuthenticatorMatchPredicate implements Predicate<AuthenticatorInfo> {
    final SDKActivity activity;
    final MatchCriteria matchCriteria;

    AuthenticatorMatchPredicate(SDKActivity activity, MatchCriteria matchCriteria) {
        this.activity = activity;
        this.matchCriteria = matchCriteria;
    }

    public boolean matches(AuthenticatorInfo authenticator) {
        return activity.policyEvaluator.matches(authenticator, matchCriteria);
    }

    @Override
    public boolean apply(AuthenticatorInfo authenticator) {
        return matches(authenticator);
    }
}
