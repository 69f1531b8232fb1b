/*
 * Stand-in for the FIDO UAF client apps that the client SDK talks to: their authenticators, the
 * keys they make at registration, and their answers. Part of stubs/fido-client.
 */
package com.samsung.sds.stubs.fidoclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.common.collect.ImmutableList;
import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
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
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.FinalChallengeParams;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.protocol.OperationHeader;
import com.samsung.sds.fido.uaf.message.protocol.Policy;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponse;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponseList;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.registry.AuthenticationAlgorithm;
import com.samsung.sds.fido.uaf.message.registry.PublicKeyFormat;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.Aaid;
import com.samsung.sds.fido.uaf.message.tag.AssertionInfo;
import com.samsung.sds.fido.uaf.message.tag.AttestationBasicSurrogate;
import com.samsung.sds.fido.uaf.message.tag.AuthenticatorNonce;
import com.samsung.sds.fido.uaf.message.tag.Counters;
import com.samsung.sds.fido.uaf.message.tag.FinalChallenge;
import com.samsung.sds.fido.uaf.message.tag.KeyId;
import com.samsung.sds.fido.uaf.message.tag.PubKey;
import com.samsung.sds.fido.uaf.message.tag.Signature;
import com.samsung.sds.fido.uaf.message.tag.TransactionContentHash;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.AuthAssertion;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.Krd;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.RegAssertion;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.SignedData;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public final class FidoClients {
    public static final short NO_ERROR = 0;
    public static final short USER_CANCELLED = 3;
    public static final short NO_SUITABLE_AUTHENTICATOR = 5;
    public static final short PROTOCOL_ERROR = 6;

    public static final ComponentName PARTNER = new ComponentName("org.fidoalliance.uaf.partner",
            "org.fidoalliance.uaf.partner.ClientActivity");
    /** The component by which the SDK names the SDS client. */
    public static final ComponentName SDS = new ComponentName("com.samsung.sds.fido.uaf.client",
            "com.samsung.sds.fido.uaf.client.OxygenActivity");

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Client PARTNER_CLIENT = new Client(PARTNER, "Partner",
            new Authenticator("0015#0001", "Partner Fingerprint", "Touch the sensor", 2));
    private static final Client SDS_CLIENT = new Client(SDS, "SDS",
            new Authenticator("0052#0001", "SDS Face", "Look at the camera", 16));

    /** Registered keys by their base64url key id. */
    private static final Map<String, Key> KEYS = new LinkedHashMap<>();
    /** AAIDs whose user cancels every operation. */
    private static final Set<String> REFUSING = new HashSet<>();
    /** The response codes of the completion statuses that the clients were told. */
    private static final List<Short> COMPLETION_STATUSES = new ArrayList<>();

    private FidoClients() {
        throw new AssertionError();
    }

    /**
     * Makes the clients known to the package manager as installed apps are, or removes them, and
     * forgets all keys.
     */
    public static void install(Context context, boolean partner, boolean sds) {
        KEYS.clear();
        REFUSING.clear();
        COMPLETION_STATUSES.clear();
        if (partner) {
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(PARTNER);
            IntentFilter filter = new IntentFilter("org.fidoalliance.intent.FIDO_OPERATION");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("application/fido.uaf_client+json");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(PARTNER, filter);
        } else {
            shadowOf(context.getPackageManager()).removeActivity(PARTNER);
        }
        if (sds) {
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(SDS);
        } else {
            shadowOf(context.getPackageManager()).removeActivity(SDS);
        }
    }

    /** From now on the user cancels every operation with this authenticator. */
    public static void refuse(String aaid) {
        REFUSING.add(aaid);
    }

    public static Set<String> registeredKeyIds() {
        return KEYS.keySet();
    }

    public static List<Short> completionStatuses() {
        return COMPLETION_STATUSES;
    }

    static Client client(boolean sds) {
        return sds ? SDS_CLIENT : PARTNER_CLIENT;
    }

    /** An authenticator that a client offers. */
    static final class Authenticator {
        final String aaid;
        final String title;
        final String description;
        final int userVerification;

        Authenticator(String aaid, String title, String description, int userVerification) {
            this.aaid = aaid;
            this.title = title;
            this.description = description;
            this.userVerification = userVerification;
        }

        AuthenticatorInfo info(int index) {
            return AuthenticatorInfo.newBuilder(index, ImmutableList.of(Version.UPV10), true, false, aaid, "UAFV1TLV",
                    AuthenticationAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW,
                    ImmutableList.of(TagType.TAG_ATTESTATION_BASIC_SURROGATE), userVerification, (short) 2,
                    (short) 2, 1, false, false, ImmutableList.<String>of(), (short) 0)
                    .setTitle(title).setDescription(description).build();
        }

        /** Whether a policy criterion names this authenticator. */
        boolean named(MatchCriteria criteria) {
            List<String> aaids = criteria.getAaidList();
            // Policy matching here looks only at the AAID list, or, where there is none, at exact
            // equality with the user-verification value. A FIDO UAF client also weighs the
            // criterion's other fields, such as algorithms and attestation types, which this stub
            // ignores.
            return aaids != null ? aaids.contains(aaid)
                    : Integer.valueOf(userVerification).equals(criteria.getUserVerification());
        }
    }

    /** A key made at registration. */
    static final class Key {
        final String aaid;
        final KeyPair keyPair;
        int signCounter;

        Key(String aaid, KeyPair keyPair) {
            this.aaid = aaid;
            this.keyPair = keyPair;
        }
    }

    /** One client app and its answers. */
    static final class Client {
        final ComponentName component;
        final String vendor;
        final Authenticator authenticator;

        Client(ComponentName component, String vendor, Authenticator authenticator) {
            this.component = component;
            this.vendor = vendor;
            this.authenticator = authenticator;
        }

        /**
         * Fills the result extras for the request and returns the error code.
         */
        short answer(Intent request, Intent result, String packageName) {
            String type = request.getStringExtra("UAFIntentType");
            String message = request.getStringExtra("message");
            switch (String.valueOf(type)) {
                case "DISCOVER":
                    result.putExtra("UAFIntentType", "DISCOVER_RESULT");
                    result.putExtra("discoveryData", discoveryData());
                    return NO_ERROR;
                case "CHECK_POLICY": {
                    result.putExtra("UAFIntentType", "CHECK_POLICY_RESULT");
                    UafMessage uafMessage = UafMessage.fromJson(message);
                    boolean suitable = "Reg".equals(uafMessage.getOperationType()) ? names(policy(uafMessage))
                            : !keysFor(policy(uafMessage)).isEmpty();
                    return suitable ? NO_ERROR : NO_SUITABLE_AUTHENTICATOR;
                }
                case "UAF_OPERATION":
                    result.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
                    String origin = request.getStringExtra("origin");
                    return operate(UafMessage.fromJson(message),
                            origin != null ? origin : "android:apk-key-hash:" + packageName, result);
                case "UAF_OPERATION_COMPLETION_STATUS":
                    result.putExtra("UAFIntentType", "UAF_OPERATION_COMPLETION_STATUS");
                    COMPLETION_STATUSES.add(request.getShortExtra("responseCode", (short) 0));
                    return NO_ERROR;
                default:
                    return PROTOCOL_ERROR;
            }
        }

        private String discoveryData() {
            JsonObject authenticator = GsonHelper.getGson().toJsonTree(this.authenticator.info(0)).getAsJsonObject();
            authenticator.add("supportedUAFVersions", authenticator.remove("asmVersions"));
            for (String asmOnly : new String[]{"authenticatorIndex", "isUserEnrolled", "hasSettings",
                    "isRoamingAuthenticator"}) {
                authenticator.remove(asmOnly);
            }
            JsonArray versions = new JsonArray();
            versions.add(GsonHelper.getGson().toJsonTree(Version.UPV10));
            JsonArray authenticators = new JsonArray();
            authenticators.add(authenticator);
            JsonObject data = new JsonObject();
            data.add("supportedUAFVersions", versions);
            data.addProperty("clientVendor", vendor);
            data.add("clientVersion", GsonHelper.getGson().toJsonTree(Version.UPV10));
            data.add("availableAuthenticators", authenticators);
            return data.toString();
        }

        private static Policy policy(UafMessage message) {
            String op = message.getOperationType();
            return "Reg".equals(op)
                    ? RegistrationRequestList.fromJson(message.getUafProtocolMessage()).getRegistrationRequestList().get(0).getPolicy()
                    : AuthenticationRequestList.fromJson(message.getUafProtocolMessage()).getAuthenticationRequestList().get(0).getPolicy();
        }

        /** Whether the policy names this client's authenticator. */
        private boolean names(Policy policy) {
            for (List<MatchCriteria> group : policy.getAcceptedGroups()) {
                for (MatchCriteria criteria : group) {
                    if (authenticator.named(criteria)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * This client's registered keys that the policy's criteria name (by AAID, and by key id
         * where they list key ids).
         */
        private List<String> keysFor(Policy policy) {
            List<String> keyIds = new ArrayList<>();
            for (List<MatchCriteria> group : policy.getAcceptedGroups()) {
                for (MatchCriteria criteria : group) {
                    if (!authenticator.named(criteria)) {
                        continue;
                    }
                    for (Map.Entry<String, Key> key : KEYS.entrySet()) {
                        boolean listed = criteria.getKeyIdList() == null || criteria.getKeyIdList().contains(key.getKey());
                        if (key.getValue().aaid.equals(authenticator.aaid) && listed && !keyIds.contains(key.getKey())) {
                            keyIds.add(key.getKey());
                        }
                    }
                }
            }
            return keyIds;
        }

        private short operate(UafMessage message, String facetId, Intent result) {
            String op = message.getOperationType();
            if ("Dereg".equals(op)) {
                for (DeregisterAuthenticator authenticator : DeregistrationRequestList.fromJson(
                        message.getUafProtocolMessage()).getDeregistrationRequestList().get(0).getDeregAuthenticatorList()) {
                    Key key = KEYS.get(authenticator.getKeyID());
                    if (key != null && key.aaid.equals(this.authenticator.aaid)) {
                        KEYS.remove(authenticator.getKeyID());
                    }
                }
                return NO_ERROR;
            }
            // No prompt is shown and no user is verified. The user's answer is imitated only by
            // the refuse set, while a FIDO UAF client asks the user to verify on the
            // authenticator.
            if (REFUSING.contains(authenticator.aaid)) {
                return USER_CANCELLED;
            }
            try {
                String response = "Reg".equals(op) ? register(message, facetId) : authenticate(message, facetId);
                if (response == null) {
                    return NO_SUITABLE_AUTHENTICATOR;
                }
                result.putExtra("message", UafMessage.newBuilder(response).build().toJson());
                return NO_ERROR;
            } catch (GeneralSecurityException e) {
                return PROTOCOL_ERROR;
            }
        }

        private String register(UafMessage message, String facetId) throws GeneralSecurityException {
            RegistrationRequest request = RegistrationRequestList.fromJson(message.getUafProtocolMessage())
                    .getRegistrationRequestList().get(0);
            if (!names(request.getPolicy())) {
                return null;
            }
            // No trusted-facet check is made against the AppID. A FIDO UAF client checks this and
            // fails with an untrusted-facet error, but this stub accepts any facet.
            String fcParams = fcParams(request.getOperationHeader(), request.getServerChallenge(), facetId);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            KeyPair keyPair = generator.generateKeyPair();
            byte[] keyId = new byte[32];
            RANDOM.nextBytes(keyId);
            Krd krd = new Krd().setValue(new Aaid().setValue(authenticator.aaid.getBytes(StandardCharsets.UTF_8)),
                    new AssertionInfo().setValue((short) 1, (byte) 1,
                            AuthenticationAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW,
                            PublicKeyFormat.UAF_ALG_KEY_ECC_X962_DER),
                    new FinalChallenge().setValue(hash(fcParams)), new KeyId().setValue(keyId),
                    new Counters().setValue(0, 0), new PubKey().setValue(keyPair.getPublic().getEncoded()));
            byte[] assertion = new RegAssertion().setValue(krd, new AttestationBasicSurrogate()
                    .setValue(new Signature().setValue(sign(keyPair, krd.encode())))).encode();
            KEYS.put(krd.getEncodedKeyId(), new Key(authenticator.aaid, keyPair));
            RegistrationResponse response = RegistrationResponse.newBuilder(request.getOperationHeader(), fcParams,
                    ImmutableList.of(AuthenticatorRegistrationAssertion.newBuilder("UAFV1TLV",
                            BaseEncoding.base64Url().encode(assertion)).build())).build();
            return RegistrationResponseList.newBuilder(ImmutableList.of(response)).build().toJson();
        }

        private String authenticate(UafMessage message, String facetId) throws GeneralSecurityException {
            AuthenticationRequest request = AuthenticationRequestList.fromJson(message.getUafProtocolMessage())
                    .getAuthenticationRequestList().get(0);
            List<String> keyIds = keysFor(request.getPolicy());
            if (keyIds.isEmpty()) {
                return null;
            }
            String fcParams = fcParams(request.getOperationHeader(), request.getServerChallenge(), facetId);
            List<Transaction> transactions = request.getTransactionList();
            // A shown transaction makes the assertion one of a confirmed user, with the content's hash.
            byte mode = (transactions == null || transactions.isEmpty()) ? SignedData.AUTHENTICATION_VERIFIED_USER_MODE
                    : SignedData.AUTHENTICATION_CONFIRMED_USER_MODE;
            // The transaction content is hashed without ever being shown. A FIDO UAF client
            // displays it for the user to confirm before signing.
            byte[] tcHash = mode == SignedData.AUTHENTICATION_VERIFIED_USER_MODE ? new byte[0]
                    : hash(transactions.get(0).getContent());
            List<AuthenticatorSignAssertion> assertions = new ArrayList<>();
            // Every matching key signs, so several assertions can come back. A FIDO UAF client
            // lets the user choose one authenticator when more than one matches.
            for (String keyId : keyIds) {
                Key key = KEYS.get(keyId);
                byte[] nonce = new byte[8];
                RANDOM.nextBytes(nonce);
                SignedData signedData = new SignedData().setValue(
                        new Aaid().setValue(key.aaid.getBytes(StandardCharsets.UTF_8)),
                        new AssertionInfo().setValue((short) 1, mode,
                                AuthenticationAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW),
                        new AuthenticatorNonce().setValue(nonce), new FinalChallenge().setValue(hash(fcParams)),
                        new TransactionContentHash().setValue(tcHash),
                        new KeyId().setValue(BaseEncoding.base64Url().omitPadding().decode(keyId)),
                        new Counters().setValue(++key.signCounter));
                byte[] assertion = new AuthAssertion().setValue(signedData,
                        new Signature().setValue(sign(key.keyPair, signedData.encode()))).encode();
                assertions.add(AuthenticatorSignAssertion.newBuilder("UAFV1TLV",
                        BaseEncoding.base64Url().encode(assertion)).build());
            }
            AuthenticationResponse response = AuthenticationResponse.newBuilder(request.getOperationHeader(), fcParams,
                    assertions).build();
            return AuthenticationResponseList.newBuilder(ImmutableList.of(response)).build().toJson();
        }

        private static String fcParams(OperationHeader header, String challenge, String facetId) {
            String appId = header.getAppId() != null ? header.getAppId() : facetId;
            return BaseEncoding.base64Url().encode(FinalChallengeParams.newBuilder(appId, challenge, facetId,
                    ChannelBinding.newBuilder().build()).build().toJson().getBytes(StandardCharsets.UTF_8));
        }

        private static byte[] hash(String text) {
            return Hashing.sha256().hashString(text, StandardCharsets.UTF_8).asBytes();
        }

        private static byte[] sign(KeyPair keyPair, byte[] data) throws GeneralSecurityException {
            java.security.Signature signature = java.security.Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(data);
            return signature.sign();
        }
    }
}
