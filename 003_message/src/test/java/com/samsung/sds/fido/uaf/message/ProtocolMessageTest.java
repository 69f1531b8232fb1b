/*
 * Round-trips UAF protocol messages: registration, authentication and deregistration requests and
 * responses, plus trusted facet lists. Each message is wrapped in its list type, serialized with
 * toJson and read back through the list's fromJson and getter. Shared fixtures supply the app id,
 * a base64url challenge, a policy JSON and a header helper. Responses carry final challenge
 * parameters, which getDecodedFcParams turns back into an object so that the challenge and app id
 * can be compared.
 */
package com.samsung.sds.fido.uaf.message;

import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequest;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationResponse;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationResponseList;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticatorRegistrationAssertion;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticatorSignAssertion;
import com.samsung.sds.fido.uaf.message.protocol.ChannelBinding;
import com.samsung.sds.fido.uaf.message.protocol.DeregisterAuthenticator;
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.FinalChallengeParams;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.protocol.OperationHeader;
import com.samsung.sds.fido.uaf.message.protocol.Policy;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponse;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponseList;
import com.samsung.sds.fido.uaf.message.protocol.TrustedFacets;
import com.samsung.sds.fido.uaf.message.protocol.TrustedFacetsList;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProtocolMessageTest {
    static final String APP_ID = "https://rp.example.com/facets";
    /**
     * Guava's base64Url encoder pads by default, so the 32 bytes become 44 characters with one
     * trailing '='.
     */
    static final String CHALLENGE = BaseEncoding.base64Url().encode(new byte[32]);
    /**
     * "accepted" is a list of groups, each a list of match criteria; here there is one group
     * holding one criteria. "disallowed" is a flat list of criteria. That shape is why the tests
     * read getAcceptedGroups().get(0).get(0) but getDisallowedList().get(0).
     */
    static final String POLICY = "{\"accepted\":[[{\"userVerification\":2,\"keyProtection\":6,"
            + "\"authenticationAlgorithms\":[1],\"assertionSchemes\":[\"UAFV1TLV\"]}]],"
            + "\"disallowed\":[{\"aaid\":[\"0015#0002\"]}]}";

    /**
     * Every test message gets the same version and app id; only the op string differs between
     * "Reg", "Auth" and "Dereg".
     */
    static OperationHeader header(String op) {
        return OperationHeader.newBuilder(Version.UPV10, op).setAppId(APP_ID).build();
    }

    @Test
    public void registrationRequestTravelsInUafMessage() {
        RegistrationRequest request = RegistrationRequest.newBuilder(header("Reg"), CHALLENGE, "alice",
                Policy.fromJson(POLICY)).build();
        // The registration list is serialized first, and that JSON text becomes the UafMessage
        // payload. The outer toJson then carries the list as an embedded string.
        String json = UafMessage.newBuilder(RegistrationRequestList.newBuilder(ImmutableList.of(request))
                .build().toJson()).build().toJson();

        UafMessage message = UafMessage.fromJson(json);
        // The builder was handed only the list JSON. The "Reg" checked here is therefore taken
        // from the op in the inner request header.
        assertEquals("Reg", message.getOperationType());
        RegistrationRequest back = RegistrationRequestList.fromJson(message.getUafProtocolMessage())
                .getRegistrationRequestList().get(0);
        assertEquals("alice", back.getUsername());
        MatchCriteria criteria = back.getPolicy().getAcceptedGroups().get(0).get(0);
        // The criteria fields come back with different boxed types: userVerification as Integer,
        // keyProtection as Short and the algorithm list as Short values. Each expected value is
        // boxed to match.
        assertEquals(Integer.valueOf(2), criteria.getUserVerification());
        assertEquals(Short.valueOf((short) 6), criteria.getKeyProtection());
        assertEquals(Arrays.asList((short) 1), criteria.getAuthenticationAlgorithmList());
        // The policy JSON has no aaid key, and the field stays null rather than becoming an empty
        // list.
        assertNull(criteria.getAaidList());
        assertEquals(Arrays.asList("0015#0002"), back.getPolicy().getDisallowedList().get(0).getAaidList());
    }

    @Test
    public void registrationResponseCarriesFinalChallengeParams() {
        // An empty ChannelBinding is enough for the parameters to serialize and decode.
        FinalChallengeParams fcp = FinalChallengeParams.newBuilder(APP_ID, CHALLENGE, "android:apk-key-hash:abc",
                ChannelBinding.newBuilder().build()).build();
        // The bytes {1, 2, 3} encode to "AQID" with no padding, the same literal the
        // authentication test uses as its assertion.
        AuthenticatorRegistrationAssertion assertion = AuthenticatorRegistrationAssertion
                .newBuilder("UAFV1TLV", BaseEncoding.base64Url().encode(new byte[]{1, 2, 3})).build();
        RegistrationResponse response = RegistrationResponse.newBuilder(header("Reg"), fcp,
                ImmutableList.of(assertion)).build();

        RegistrationResponse back = RegistrationResponseList.fromJson(
                RegistrationResponseList.newBuilder(ImmutableList.of(response)).build().toJson())
                .getRegistrationResponseList().get(0);
        // The registration builder took the FinalChallengeParams object. getDecodedFcParams must
        // give back the same challenge and app id after the list round trip.
        assertEquals(CHALLENGE, back.getDecodedFcParams().getChallenge());
        assertEquals(APP_ID, back.getDecodedFcParams().getAppId());
        assertEquals("UAFV1TLV", back.getAuthRegAssertionList().get(0).getAssertionScheme());
    }

    @Test
    public void authenticationRequestAndResponseRoundTrip() {
        // Transaction content is passed already base64url-encoded; only its content type is
        // checked after parsing.
        AuthenticationRequest request = AuthenticationRequest.newBuilder(header("Auth"), CHALLENGE,
                Policy.fromJson(POLICY)).setTransactionList(ImmutableList.of(
                Transaction.newBuilder("text/plain", BaseEncoding.base64Url().encode("pay 10".getBytes())).build()))
                .build();
        AuthenticationRequest back = AuthenticationRequestList.fromJson(
                AuthenticationRequestList.newBuilder(ImmutableList.of(request)).build().toJson())
                .getAuthenticationRequestList().get(0);
        assertEquals("text/plain", back.getTransactionList().get(0).getContentType());

        // Unlike the registration builder, the authentication builder takes fcParams as a string.
        // The string is built by hand here: the FinalChallengeParams JSON, turned into bytes, then
        // base64url-encoded. getDecodedFcParams reverses those steps, so the challenge compares
        // equal.
        String fcParams = BaseEncoding.base64Url().encode(FinalChallengeParams.newBuilder(APP_ID, CHALLENGE,
                APP_ID, ChannelBinding.newBuilder().build()).build().toJson().getBytes());
        AuthenticationResponse response = AuthenticationResponse.newBuilder(header("Auth"), fcParams,
                ImmutableList.of(AuthenticatorSignAssertion.newBuilder("UAFV1TLV", "AQID").build())).build();
        AuthenticationResponse parsed = AuthenticationResponseList.fromJson(
                AuthenticationResponseList.newBuilder(ImmutableList.of(response)).build().toJson())
                .getAuthenticationResponseList().get(0);
        assertEquals(CHALLENGE, parsed.getDecodedFcParams().getChallenge());
        assertEquals("AQID", parsed.getAuthSignAssertionList().get(0).getAssertion());
    }

    @Test
    public void deregistrationRequestAndTrustedFacetsRoundTrip() {
        // A deregistration key id is also a base64url string of 32 bytes, and it must survive the
        // round trip unchanged.
        String keyId = BaseEncoding.base64Url().encode(new byte[32]);
        DeregistrationRequest request = DeregistrationRequest.newBuilder(header("Dereg"),
                ImmutableList.of(DeregisterAuthenticator.newBuilder("0015#0001", keyId).build())).build();
        DeregistrationRequest back = DeregistrationRequestList.fromJson(
                DeregistrationRequestList.newBuilder(ImmutableList.of(request)).build().toJson())
                .getDeregistrationRequestList().get(0);
        // The getter is spelled getKeyID, with a capital D.
        assertEquals(keyId, back.getDeregAuthenticatorList().get(0).getKeyID());

        // A trusted facets list pairs a version with its facet ids; the check only needs the app
        // id to appear among them.
        TrustedFacetsList facets = TrustedFacetsList.fromJson(TrustedFacetsList.newBuilder(ImmutableList.of(
                TrustedFacets.newBuilder(Version.UPV10, ImmutableList.of(APP_ID)).build())).build().toJson());
        assertTrue(facets.getTrustedFacetsList().get(0).getIdList().contains(APP_ID));
    }
}
