/*
 * Guava predicate that binds a single MatchCriteria and passes each authenticator to the
 * activity's policyEvaluator for the verdict. The evaluator is reached through the activity at
 * every call. apply simply forwards to matches.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Predicate;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;

class MatchCriteriaPredicate implements Predicate<AuthenticatorInfo> {
    final SDKActivity activity;
    final MatchCriteria matchCriteria;

    MatchCriteriaPredicate(SDKActivity activity, MatchCriteria matchCriteria) {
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
