package com.samsung.sds.fido.uaf.client.sdk;

import com.samsung.sds.fido.uaf.client.sdk.operation.SdsClientInfo;
import com.samsung.sds.fido.uaf.client.sdk.policy.AuthenticatorCombination;

import java.util.Comparator;

// Moves policies that list the SDS client's AAID towards the front
class SdsClientPolicyComparator implements Comparator<AuthenticatorCombination> {

    /**
     * Returns 1 when only rhs has a non-empty AAID that contains the cached AAID, -1 when only lhs
     * has one, otherwise 0.
     */
    public int compareBySdsClient(final AuthenticatorCombination lhs, final AuthenticatorCombination rhs) {
        return Boolean.compare(listsSdsClient(rhs), listsSdsClient(lhs));
    }

    private static boolean listsSdsClient(final AuthenticatorCombination policy) {
        for (String s: policy.getAaids()) {
            if (s != null && !s.isEmpty() && s.contains(SdsClientInfo.sdsClientAaid)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int compare(AuthenticatorCombination lhs, AuthenticatorCombination rhs) {
        return compareBySdsClient(lhs, rhs);
    }
}
