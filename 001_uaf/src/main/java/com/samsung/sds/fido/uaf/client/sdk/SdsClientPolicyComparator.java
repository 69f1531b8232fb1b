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
        int order = 0;
        for (String s: (List<String>) rhs.getAaids()) {
            if (s != null && !s.isEmpty() && s.contains(SdsClientInfo.sdsClientAaid)) {
                order += 1;
                break;
            }
        }
        for (String s: (List<String>) lhs.getAaids()) {
            if (s != null && !s.isEmpty() && s.contains(SdsClientInfo.sdsClientAaid)) {
                order -= 1;
                break;
            }
        }

        return order;
    }

    @Override
    public int compare(Policy2 lhs, Policy2 rhs) {
        return compareBySdsClient(lhs, rhs);
    }
}
