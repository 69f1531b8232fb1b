/*
 * Stand-in for the FIDO UAF server that 002_uaf's SDK (UafOperations) calls. It issues
 * registration, authentication and deregistration requests, reads the clients' responses and keeps
 * registrations in memory. It checks no signature and no attestation: it only lets the project's
 * code run end to end.
 */
package com.samsung.sds.stubs.fidoserver;

import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.google.inject.Guice;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequest;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationResponse;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationResponseList;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticatorRegistrationAssertion;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticatorSignAssertion;
import com.samsung.sds.fido.uaf.message.protocol.DeregisterAuthenticator;
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.protocol.OperationHeader;
import com.samsung.sds.fido.uaf.message.protocol.Policy;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponse;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponseList;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.AuthAssertion;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.Krd;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.RegAssertion;
import com.samsung.sds.fido.uaf.message.transport.UafStatusCode;
import com.samsung.sds.fido.uaf.server.message.transport.OperationTransportModule;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthResponseIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.DeregRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegResponseIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.UafTransferFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FidoServerStub implements AutoCloseable {
    static final String CONTENT_TYPE = "application/oxygen+uaf; charset=utf-8";

    /** One registered key of a user. */
    public static final class Registration {
        public final String id;
        public final String userId;
        public final String aaid;
        public final String keyId;

        Registration(String userId, String aaid, String keyId) {
            this.id = UUID.randomUUID().toString();
            this.userId = userId;
            this.aaid = aaid;
            this.keyId = keyId;
        }
    }

    /** What a challenge was issued for. */
    private static final class Session {
        final String userId;

        Session(String userId) {
            this.userId = userId;
        }
    }

    private final Properties settings;
    private final HttpServer server;
    private final UafTransferFactory transfer = Guice.createInjector(new OperationTransportModule())
            .getInstance(UafTransferFactory.class);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> challenges = new ConcurrentHashMap<>();
    /** In the order they were made, which is the order of the accepted groups that name them. */
    private final Map<String, Registration> registrations = Collections.synchronizedMap(new LinkedHashMap<>());

    public FidoServerStub(int port, Properties settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/uaf/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = args.length > 1 ? new FileInputStream(args[1])
                : FidoServerStub.class.getResourceAsStream("/fido-server.properties")) {
            settings.load(in);
        }
        FidoServerStub stub = new FidoServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 9080, settings);
        System.out.println("FIDO server stand-in on http://127.0.0.1:" + stub.port());
    }

    public static Properties defaultSettings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = FidoServerStub.class.getResourceAsStream("/fido-server.properties")) {
            settings.load(in);
        }
        return settings;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The registrations that are kept now, for those who check what the server holds. */
    public List<Registration> registrations() {
        return ImmutableList.copyOf(registrations.values());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        String expected = "Basic " + BaseEncoding.base64().encode(("ApiKey:" + settings.getProperty("apiKey"))
                .getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            reply = "";
        } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/uaf/trustedfacets")) {
            reply = settings.getProperty("trustedFacets");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            reply = "";
        } else {
            try {
                reply = answer(path, body);
            } catch (RuntimeException e) {
                reply = null;
            }
            if (reply == null) {
                status = 400;
                reply = "";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", CONTENT_TYPE);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The answer to a POST, or null when the body can't be read. */
    private String answer(String path, String body) {
        switch (path) {
            case "/uaf/request/registration": {
                RegRequestIn in = transfer.newRegRequestIn(body);
                if (in == null) {
                    return null;
                }
                String challenge = newChallenge(in.getUserId());
                RegistrationRequest request = RegistrationRequest.newBuilder(header("Reg", in.getServerData(), challenge),
                        challenge, in.getUserName(), Policy.fromJson(settings.getProperty("policy"))).build();
                return transfer.newRegRequestOut(UafStatusCode.OK).setUafRequest(
                        RegistrationRequestList.newBuilder(ImmutableList.of(request)).build().toJson()).toJson();
            }
            case "/uaf/request/authentication": {
                AuthRequestIn in = transfer.newAuthRequestIn(body);
                if (in == null) {
                    return null;
                }
                String challenge = newChallenge(in.getUserId());
                List<Transaction> transactions = in.getTransactions();
                AuthenticationRequest request = AuthenticationRequest.newBuilder(
                        header("Auth", in.getServerData(), challenge), challenge, policyFor(in.getUserId()))
                        .setTransactionList(transactions).build();
                return transfer.newAuthRequestOut(UafStatusCode.OK).setUafRequest(
                        AuthenticationRequestList.newBuilder(ImmutableList.of(request)).build().toJson()).toJson();
            }
            case "/uaf/request/deregistration": {
                DeregRequestIn in = transfer.newDeregRequestIn(body);
                if (in == null) {
                    return null;
                }
                List<DeregisterAuthenticator> authenticators = new ArrayList<>();
                for (Registration registration : registrations()) {
                    boolean named = in.getRegistrationIds() != null && in.getRegistrationIds().contains(registration.id);
                    if (named || (in.getRegistrationIds() == null && registration.userId.equals(in.getUserId()))) {
                        authenticators.add(DeregisterAuthenticator.newBuilder(registration.aaid, registration.keyId).build());
                        registrations.remove(registration.id);
                        System.out.println("[fido-server] deregistered " + registration.aaid + " of " + registration.userId);
                    }
                }
                if (authenticators.isEmpty()) {
                    return transfer.newDeregRequestOut(UafStatusCode.NOT_FOUND).toJson();
                }
                DeregistrationRequest request = DeregistrationRequest.newBuilder(
                        header("Dereg", in.getServerData(), null), authenticators).build();
                return transfer.newDeregRequestOut(UafStatusCode.OK).setUafRequest(
                        DeregistrationRequestList.newBuilder(ImmutableList.of(request)).build().toJson()).toJson();
            }
            case "/uaf/response/registration": {
                RegResponseIn in = transfer.newRegResponseIn(body);
                if (in == null) {
                    return null;
                }
                RegistrationResponse response = RegistrationResponseList.fromJson(in.getUafResponse())
                        .getRegistrationResponseList().get(0);
                // Only the challenge from the decoded final challenge parameters is checked here.
                // The appID and facetID in those parameters are not compared with the configured
                // appId or the trusted facets, which a FIDO UAF server is required to verify under
                // the UAF protocol.
                Session session = challenges.remove(response.getDecodedFcParams().getChallenge());
                if (session == null) {
                    return transfer.newRegResponseOut(UafStatusCode.REQUEST_INVALID).toJson();
                }
                List<String> ids = new ArrayList<>();
                for (AuthenticatorRegistrationAssertion assertion : response.getAuthRegAssertionList()) {
                    Krd krd = new RegAssertion(BaseEncoding.base64Url().decode(assertion.getAssertion())).getKrd();
                    Registration registration = new Registration(session.userId, krd.getAaid(), krd.getEncodedKeyId());
                    registrations.put(registration.id, registration);
                    ids.add(registration.id);
                    System.out.println("[fido-server] registered " + registration.aaid + " for " + session.userId);
                }
                return transfer.newRegResponseOut(UafStatusCode.OK).setUserId(session.userId).setRegistrationIds(ids)
                        .setServerData(response.getOperationHeader().getServerData()).toJson();
            }
            case "/uaf/response/authentication": {
                AuthResponseIn in = transfer.newAuthResponseIn(body);
                if (in == null) {
                    return null;
                }
                AuthenticationResponse response = AuthenticationResponseList.fromJson(in.getUafResponse())
                        .getAuthenticationResponseList().get(0);
                if (challenges.remove(response.getDecodedFcParams().getChallenge()) == null) {
                    return transfer.newRegResponseOut(UafStatusCode.REQUEST_INVALID).toJson();
                }
                String userId = null;
                List<String> ids = new ArrayList<>();
                // An assertion is accepted as soon as its key ID matches a kept registration. No
                // public key or signature counter is stored, so the signature over the signed data
                // is not verified and the counter is not checked, as a FIDO UAF server does under
                // the UAF protocol.
                for (AuthenticatorSignAssertion assertion : response.getAuthSignAssertionList()) {
                    String keyId = new AuthAssertion(BaseEncoding.base64Url().decode(assertion.getAssertion()))
                            .getSignedData().getEncodedKeyId();
                    for (Registration registration : registrations.values()) {
                        if (registration.keyId.equals(keyId)) {
                            userId = registration.userId;
                            ids.add(registration.id);
                        }
                    }
                }
                if (ids.isEmpty()) {
                    return transfer.newRegResponseOut(UafStatusCode.UNKNOWN_KEYID).toJson();
                }
                return transfer.newRegResponseOut(UafStatusCode.OK).setUserId(userId).setRegistrationIds(ids)
                        .setServerData(response.getOperationHeader().getServerData()).toJson();
            }
            default:
                return null;
        }
    }

    private String newChallenge(String userId) {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String challenge = BaseEncoding.base64Url().omitPadding().encode(bytes);
        challenges.put(challenge, new Session(userId));
        return challenge;
    }

    /** The header of an issued request; serverData comes back in the response's header. */
    private OperationHeader header(String op, String serverData, String challenge) {
        return OperationHeader.newBuilder(Version.UPV10, op).setAppId(settings.getProperty("appId"))
                .setServerData(serverData != null ? serverData : challenge).build();
    }

    /** The user's registered keys, one accepted group each; the settings' policy for an unknown user. */
    private Policy policyFor(String userId) {
        List<List<MatchCriteria>> accepted = new ArrayList<>();
        for (Registration registration : registrations.values()) {
            if (registration.userId.equals(userId)) {
                accepted.add(ImmutableList.of(MatchCriteria.fromJson("{\"aaid\":[\"" + registration.aaid
                        + "\"],\"keyIDs\":[\"" + registration.keyId + "\"]}")));
            }
        }
        return accepted.isEmpty() ? Policy.fromJson(settings.getProperty("policy"))
                : Policy.newBuilder(accepted).build();
    }
}
