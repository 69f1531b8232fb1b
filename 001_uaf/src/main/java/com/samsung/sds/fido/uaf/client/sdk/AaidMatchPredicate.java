/*
 * Guava predicate that keeps an authenticator when its reported AAID equals the AAID given at
 * construction; the match is exact and case-sensitive. apply delegates to matchesAaid.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Predicate;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;

class AaidMatchPredicate implements Predicate<AuthenticatorInfo> {
    final SDKActivity activity;
    final String aaid;

    AaidMatchPredicate(SDKActivity activity, String aaid) {
        this.activity = activity;
        this.aaid = aaid;
    }

    public boolean matchesAaid(AuthenticatorInfo authenticator) {
        return authenticator.getAaid().equals(aaid);
    }

    @Override
    public boolean apply(AuthenticatorInfo authenticator) {
        return matchesAaid(authenticator);
    }
}
