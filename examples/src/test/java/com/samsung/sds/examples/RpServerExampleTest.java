/*
 * Drives RpServerExample over HTTPS against a local FIDO server stub. It runs a client-side
 * registration, authentication and deregistration pass, then checks the error replies for refused
 * input and for an unreachable FIDO server. Requests go through connect, which trusts the
 * example's keystore and posts a UAF body. post adds the HTTP 200 check and reads the reply, and
 * getUafRequest also requires UAF status 1200 inside that reply. The stub records registrations,
 * so the test can check that the client's key id is stored on registration and removed once the
 * deregistration request is fetched.
 */
package com.samsung.sds.examples;

import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticatorRegistrationAssertion;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequest;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.ChannelBinding;
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.FinalChallengeParams;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponse;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponseList;
import com.samsung.sds.fido.uaf.message.registry.AuthenticationAlgorithm;
import com.samsung.sds.fido.uaf.message.registry.PublicKeyFormat;
import com.samsung.sds.fido.uaf.message.tag.Aaid;
import com.samsung.sds.fido.uaf.message.tag.AssertionInfo;
import com.samsung.sds.fido.uaf.message.tag.AttestationBasicSurrogate;
import com.samsung.sds.fido.uaf.message.tag.Counters;
import com.samsung.sds.fido.uaf.message.tag.FinalChallenge;
import com.samsung.sds.fido.uaf.message.tag.KeyId;
import com.samsung.sds.fido.uaf.message.tag.PubKey;
import com.samsung.sds.fido.uaf.message.tag.Signature;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.Krd;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.RegAssertion;
import com.samsung.sds.fido.uaf.message.transport.GetUafRequest;
import com.samsung.sds.fido.uaf.message.transport.ReturnUafRequest;
import com.samsung.sds.fido.uaf.message.transport.SendUafResponse;
import com.samsung.sds.fido.uaf.message.transport.ServerResponse;
import com.samsung.sds.fido.uaf.message.transport.context.Context;
import com.samsung.sds.fido.uaf.message.transport.context.RpContext;
import com.samsung.sds.stubs.fidoserver.FidoServerStub;
import org.junit.Test;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RpServerExampleTest {
    /**
     * The transport context carries an RP context JSON whose user name the example uses for the
     * user; the first builder argument is left null.
     */
    private static final String CONTEXT = Context.newBuilder(null,
            RpContext.newBuilder().setUserName("alice").build().toJson()).build().toJson();

    private static HttpsURLConnection connect(int port, String path, String body) throws Exception {
        // The client trusts the same PKCS12 store that holds the server's key, so the handshake
        // accepts the server's certificate without any other trust setup.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = RpServerExample.class.getResourceAsStream(RpServerExample.KEYSTORE)) {
            trust.load(in, RpServerExample.KEYSTORE_PASSWORD);
        }
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trustManagers.getTrustManagers(), null);

        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:" + port + path).openConnection();
        connection.setSSLSocketFactory(tls.getSocketFactory());
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/fido+uaf; charset=utf-8");
        connection.setRequestProperty("Accept", "application/fido+uaf");
        connection.setDoOutput(true);
        // Writing the body sends the POST, but the response is not read here, so callers can check
        // any status code, including the 400 and 500 replies that getInputStream would turn into
        // exceptions.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static String post(int port, String path, String body) throws Exception {
        HttpsURLConnection connection = connect(port, path, body);
        // HTTP 200 is required even when the UAF status inside the body is not a success, as in
        // the replay check below.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ReturnUafRequest getUafRequest(int port, String op) throws Exception {
        ReturnUafRequest returned = ReturnUafRequest.fromJson(post(port, "/uaf/request",
                GetUafRequest.newBuilder().setOperation(op).setContext(CONTEXT).build().toJson()));
        // Every operation requested through this helper must report UAF status 1200 in the
        // returned body.
        assertEquals(1200, returned.getStatusCode());
        return returned;
    }

    /** A registration response for the request, as a FIDO client would make it. */
    private static String registrationResponse(RegistrationRequest request, byte[] keyId) {
        // The final challenge parameters join the request's app id, its server challenge, a facet
        // id and an empty channel binding, and their JSON is base64url encoded with padding.
        String fcParams = BaseEncoding.base64Url().encode(FinalChallengeParams.newBuilder(
                request.getOperationHeader().getAppId(), request.getServerChallenge(), "android:apk-key-hash:example",
                ChannelBinding.newBuilder().build()).build().toJson().getBytes(StandardCharsets.UTF_8));
        // The KRD's final challenge is the UTF-8 bytes of that encoded text, its key id is the
        // caller's, and both counters are 0.
        Krd krd = new Krd().setValue(new Aaid().setValue("0015#0001".getBytes(StandardCharsets.UTF_8)),
                new AssertionInfo().setValue((short) 1, (byte) 1,
                        AuthenticationAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW,
                        PublicKeyFormat.UAF_ALG_KEY_ECC_X962_RAW),
                new FinalChallenge().setValue(fcParams.getBytes(StandardCharsets.UTF_8)), new KeyId().setValue(keyId),
                new Counters().setValue(0, 0), new PubKey().setValue(new byte[65]));
        // The TLV is base64url encoded with padding and sent as an assertion of format UAFV1TLV.
        String assertion = BaseEncoding.base64Url().encode(new RegAssertion().setValue(krd,
                new AttestationBasicSurrogate().setValue(new Signature().setValue(new byte[64]))).encode());
        // The response repeats the request's operation header and carries the same final challenge
        // parameters text.
        RegistrationResponse response = RegistrationResponse.newBuilder(request.getOperationHeader(), fcParams,
                ImmutableList.of(AuthenticatorRegistrationAssertion.newBuilder("UAFV1TLV", assertion).build())).build();
        return RegistrationResponseList.newBuilder(ImmutableList.of(response)).build().toJson();
    }

    @Test
    public void registerAuthenticateAndDeregisterThroughTheExample() throws Exception {
        // Both servers use port 0, and the RP is pointed at the stub's actual port;
        // try-with-resources closes the RP first, then the stub.
        try (FidoServerStub fido = new FidoServerStub(0, FidoServerStub.defaultSettings());
             RpServerExample rp = new RpServerExample(0, "http://127.0.0.1:" + fido.port(), "rp-api-key")) {
            RegistrationRequest request = RegistrationRequestList.fromJson(getUafRequest(rp.port(), "Reg")
                    .getUafRequest()).getRegistrationRequestList().get(0);
            // The user name in the registration request comes from the CONTEXT sent with it.
            assertEquals("alice", request.getUsername());

            byte[] keyId = new byte[32];
            keyId[0] = 7;
            String uafResponse = registrationResponse(request, keyId);
            ServerResponse registered = ServerResponse.fromJson(post(rp.port(), "/uaf/response",
                    SendUafResponse.newBuilder(uafResponse).setContext(CONTEXT).build().toJson()));
            assertEquals(1200, registered.getStatusCode());
            // Exactly one registration is stored after the response is accepted.
            assertEquals(1, fido.registrations().size());
            // The stub reports key ids as unpadded base64url, so the test encodes its own key id
            // the same way to compare.
            String encodedKeyId = BaseEncoding.base64Url().omitPadding().encode(keyId);
            assertEquals(encodedKeyId, fido.registrations().get(0).keyId);

            // The same challenge is not accepted twice.
            ServerResponse replayed = ServerResponse.fromJson(post(rp.port(), "/uaf/response",
                    SendUafResponse.newBuilder(uafResponse).build().toJson()));
            // The second post carries no context, and it gets status 1491 inside an HTTP 200
            // reply.
            assertEquals(1491, replayed.getStatusCode());

            AuthenticationRequest auth = AuthenticationRequestList.fromJson(getUafRequest(rp.port(), "Auth")
                    .getUafRequest()).getAuthenticationRequestList().get(0);
            // The first entry of the authentication policy's first accepted group lists exactly
            // the key id that was just registered.
            assertEquals(ImmutableList.of(encodedKeyId), auth.getPolicy().getAcceptedGroups().get(0).get(0).getKeyIdList());

            // Fetching the deregistration request alone removes the stored registration in the
            // stub, as the check below shows.
            String dereg = getUafRequest(rp.port(), "Dereg").getUafRequest();
            assertEquals(encodedKeyId, DeregistrationRequestList.fromJson(dereg).getDeregistrationRequestList().get(0)
                    .getDeregAuthenticatorList().get(0).getKeyID());
            assertTrue(fido.registrations().isEmpty());
        }
    }

    @Test
    public void refusedInputAndAnUnreachableFidoServerGetAnErrorReply() throws Exception {
        // The stub is kept outside try-with-resources because the test closes it midway.
        FidoServerStub fido = new FidoServerStub(0, FidoServerStub.defaultSettings());
        try (RpServerExample rp = new RpServerExample(0, "http://127.0.0.1:" + fido.port(), "rp-api-key")) {
            String noUser = GetUafRequest.newBuilder().setOperation("Reg").setContext(Context.newBuilder(null, "{}")
                    .build().toJson()).build().toJson();
            // An RP context of "{}" has no user name, and the example answers with HTTP 400.
            assertEquals(400, connect(rp.port(), "/uaf/request", noUser).getResponseCode());
            fido.close();
            // With the stub closed, the RP can't reach the FIDO server, and the example replies
            // with HTTP 500.
            assertEquals(500, connect(rp.port(), "/uaf/request", GetUafRequest.newBuilder().setOperation("Auth")
                    .setContext(CONTEXT).build().toJson()).getResponseCode());
        }
    }
}
