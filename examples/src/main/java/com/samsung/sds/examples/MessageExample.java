/*
 * Runs two separate round trips with the message library and prints each step. The first builds a
 * registration request from an operation header, an unpadded base64url server challenge and a
 * policy parsed from JSON. It wraps the request in a one-element list and then in a UafMessage,
 * and reads the user name and challenge back through UafMessage.fromJson and
 * RegistrationRequestList.fromJson. The second fills a KRD with six tags and places it, with a
 * basic surrogate attestation, in a registration assertion. It encodes that assertion to TLV bytes
 * and decodes the KRD from them. Both parts use the same random challenge bytes.
 */
package com.samsung.sds.examples;

import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.protocol.OperationHeader;
import com.samsung.sds.fido.uaf.message.protocol.Policy;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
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

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Builds a registration request, writes it as a UafMessage and reads it back; then encodes a KRD
 * in a registration assertion TLV and decodes it again.
 */
public class MessageExample {

    public static void main(String[] args) {
        SecureRandom random = new SecureRandom();
        // 32 bytes from SecureRandom form the challenge.
        byte[] challenge = new byte[32];
        random.nextBytes(challenge);

        OperationHeader header = OperationHeader.newBuilder(Version.UPV10, "Reg")
                .setAppId("https://rp.example.com/facets").build();
        Policy policy = Policy.fromJson("{\"accepted\":[[{\"aaid\":[\"0015#0001\"]}]]}");
        RegistrationRequest request = RegistrationRequest.newBuilder(header,
                BaseEncoding.base64Url().omitPadding().encode(challenge), "alice", policy).build();
        String list = RegistrationRequestList.newBuilder(ImmutableList.of(request)).build().toJson();
        // The list JSON is passed to the UafMessage builder as a string, and getUafProtocolMessage
        // returns it for the parsing below.
        String json = UafMessage.newBuilder(list).build().toJson();
        System.out.println("UafMessage: " + json);

        UafMessage parsed = UafMessage.fromJson(json);
        RegistrationRequest back = RegistrationRequestList.fromJson(parsed.getUafProtocolMessage())
                .getRegistrationRequestList().get(0);
        System.out.println("parsed back: op=" + parsed.getOperationType() + ", username=" + back.getUsername()
                + ", challenge=" + back.getServerChallenge());

        byte[] keyId = new byte[32];
        random.nextBytes(keyId);
        // The 65-byte public key matches the length of an uncompressed raw X9.62 point for the
        // P-256 curve named in the key format.
        Krd krd = new Krd().setValue(
                new Aaid().setValue("0015#0001".getBytes(StandardCharsets.UTF_8)),
                new AssertionInfo().setValue((short) 1, (byte) 1,
                        AuthenticationAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW,
                        PublicKeyFormat.UAF_ALG_KEY_ECC_X962_RAW),
                new FinalChallenge().setValue(challenge),
                new KeyId().setValue(keyId),
                new Counters().setValue(0, 1),
                new PubKey().setValue(new byte[65]));
        // The surrogate attestation carries a 64-byte signature, the length of a raw P-256 ECDSA r
        // and s pair, and encode returns the TLV bytes.
        byte[] tlv = new RegAssertion()
                .setValue(krd, new AttestationBasicSurrogate().setValue(new Signature().setValue(new byte[64])))
                .encode();
        // This is printed with padding, unlike the challenge above.
        System.out.println("RegAssertion TLV: " + BaseEncoding.base64Url().encode(tlv));

        // The byte-array constructor parses the TLV, and getKrd returns the KRD nested in it.
        Krd decoded = new RegAssertion(tlv).getKrd();
        System.out.println("decoded KRD: aaid=" + decoded.getAaid() + ", keyId=" + decoded.getEncodedKeyId());
    }
}
