/*
 * Tests how a policy becomes authenticator combinations and how single match criteria are judged.
 * AuthenticatorMatcher goes through the accepted groups in order and keeps a group only when every
 * criterion in it is met by one of the given authenticators. It yields one combination for each
 * kept group. CriteriaMatcher judges one criterion against one AuthenticatorInfo, including
 * whether the criterion itself is valid.
 */
package com.samsung.sds.fido.uaf.client.sdk.policy;

import com.google.common.collect.ImmutableList;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.protocol.Policy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorMatcherTest {

    /**
     * Title and description come from the index, so the test authenticators differ only by index,
     * AAID and user verification.
     */
    static AuthenticatorInfo authenticator(int index, String aaid, int userVerification) {
        return AuthenticatorInfo.newBuilder(index, ImmutableList.of(Version.UPV10), true, false, aaid, "UAFV1TLV",
                (short) 1, ImmutableList.of((short) 0x3E08), userVerification, (short) 2, (short) 2, 1, false, false,
                ImmutableList.<String>of(), (short) 0).setTitle("t" + index).setDescription("d" + index).build();
    }

    private static final AuthenticatorInfo FINGER = authenticator(0, "0015#0001", 2);
    private static final AuthenticatorInfo FACE = authenticator(1, "0052#0002", 16);

    @Test
    public void combinationsFollowTheAcceptedGroups() {
        Policy policy = Policy.fromJson("{\"accepted\":["
                + "[{\"aaid\":[\"0015#0001\"]},{\"aaid\":[\"0052#0002\"]}],"
                + "[{\"userVerification\":16,\"authenticationAlgorithms\":[1],\"assertionSchemes\":[\"UAFV1TLV\"]}],"
                + "[{\"userVerification\":1024,\"authenticationAlgorithms\":[1],\"assertionSchemes\":[\"UAFV1TLV\"]}],"
                // every criterion of a group must be met
                + "[{\"aaid\":[\"0015#0001\"]},{\"aaid\":[\"0099#0001\"]}]]}");

        List<AuthenticatorCombination> combinations = new AuthenticatorMatcher()
                .getAvailableAuthenticators(ImmutableList.of(FINGER, FACE), policy);

        // Four groups: the first matches FINGER and FACE together, the second matches FACE through
        // user verification 16, the third has no authenticator with 1024, and the fourth names an
        // AAID neither one has. That leaves two combinations, in group order.
        assertEquals(2, combinations.size());
        assertEquals(ImmutableList.of("0015#0001", "0052#0002"), combinations.get(0).getAaids());
        assertEquals(ImmutableList.of("0052#0002"), combinations.get(1).getAaids());
        assertTrue(combinations.get(1).getAuthenticatorInfos().contains(FACE));
    }

    @Test
    public void criteriaRulesDecideEachMatch() {
        CriteriaMatcher matcher = new CriteriaMatcher();
        // Vendor ID 0015 is the part of FINGER's AAID before '#', so FINGER matches; FACE's AAID
        // starts with 0052, so it does not.
        assertTrue(matcher.matches(FINGER, MatchCriteria.fromJson("{\"vendorID\":[\"0015\"],"
                + "\"authenticationAlgorithms\":[1],\"assertionSchemes\":[\"UAFV1TLV\"]}")));
        assertFalse(matcher.matches(FACE, MatchCriteria.fromJson("{\"vendorID\":[\"0015\"],"
                + "\"authenticationAlgorithms\":[1],\"assertionSchemes\":[\"UAFV1TLV\"]}")));
        // Without AAIDs, algorithms and assertion schemes must be named.
        assertFalse(matcher.matches(FINGER, MatchCriteria.fromJson("{\"userVerification\":2}")));
        // With AAIDs, other fields than attachment hint and extensions make the criterion invalid.
        assertFalse(matcher.matches(FINGER, MatchCriteria.fromJson("{\"aaid\":[\"0015#0001\"],\"userVerification\":2}")));
        // An invalid key protection combination (software with hardware) matches nothing.
        assertFalse(matcher.matches(FINGER, MatchCriteria.fromJson("{\"keyProtection\":3,"
                + "\"authenticationAlgorithms\":[1],\"assertionSchemes\":[\"UAFV1TLV\"]}")));
    }
}
