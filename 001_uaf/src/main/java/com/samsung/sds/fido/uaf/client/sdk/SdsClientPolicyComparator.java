package com.samsung.sds.fido.uaf.client.sdk;

import com.samsung.sds.fido.uaf.client.sdk.operation.SdsClientInfo;
import com.samsung.sds.fido.uaf.client.sdk.policy.Policy2;

import java.util.Comparator;
import java.util.List;

// Moves policies that list the SDS client's AAID towards the front
class SdsClientPolicyComparator implements Comparator<Policy2> {

    /**
     * Returns 1 when only rhs has a non-empty AAID that contains the cached AAID, -1 when only lhs
     * has one, otherwise 0.
     */
    public int compareBySdsClient(final Policy2 lhs, final Policy2 rhs) {
        return Boolean.compare(listsSdsClient(rhs), listsSdsClient(lhs));
    }

    private static boolean listsSdsClient(final Policy2 policy) {
        for (String s: (List<String>) policy.getAaids()) {
            if (s != null && !s.isEmpty() && s.contains(SdsClientInfo.sdsClientAaid)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int compare(Policy2 lhs, Policy2 rhs) {
        return compareBySdsClient(lhs, rhs);
    }
}
