package com.samsung.sds.fido.uaf.client.sdk;

import com.samsung.sds.fido.uaf.client.sdk.operation.SdsClientInfo;
import com.samsung.sds.fido.uaf.client.sdk.policy.Policy2;

import java.util.Comparator;
import java.util.List;

// Moves policies that list the SDS client's AAID towards the front
class SdsClientPolicyComparator implements Comparator<Policy2> {

    /**
     * Only rhs is examined: returns 1 when any non-empty AAID of rhs contains the cached AAID,
     * otherwise -1, and never 0.
     */
    public int compareBySdsClient(final Policy2 lhs, final Policy2 rhs) {
        for (String s: (List<String>) rhs.getAaids()) {
            if (s != null && !s.isEmpty() && s.contains(SdsClientInfo.sdsClientAaid)) {
                return 1;
            }
        }

        return -1;
    }

    @Override
    public int compare(Policy2 lhs, Policy2 rhs) {
        return compareBySdsClient(lhs, rhs);
    }
}
