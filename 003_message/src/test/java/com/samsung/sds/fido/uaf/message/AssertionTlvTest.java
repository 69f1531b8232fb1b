/*
 * Encodes UAF TLV assertions from tag objects and decodes them from the resulting bytes. Each
 * check compares what the decoded getters return with the values that were set. Registration nests
 * a Krd and a basic surrogate attestation in a RegAssertion. Authentication nests SignedData and a
 * Signature in an AuthAssertion. Parsing happens in each tag's byte-array constructor, and the
 * last test shows that malformed or invalid input ends in IllegalStateException.
 */
package com.samsung.sds.fido.uaf.message;

import com.samsung.sds.fido.uaf.message.registry.AuthenticationAlgorithm;
import com.samsung.sds.fido.uaf.message.registry.PublicKeyFormat;
import com.samsung.sds.fido.uaf.message.tag.Aaid;
import com.samsung.sds.fido.uaf.message.tag.AssertionInfo;
import com.samsung.sds.fido.uaf.message.tag.AttestationBasicSurrogate;
import com.samsung.sds.fido.uaf.message.tag.AuthenticatorNonce;
import com.samsung.sds.fido.uaf.message.tag.Counters;
import com.samsung.sds.fido.uaf.message.tag.ExtensionData;
import com.samsung.sds.fido.uaf.message.tag.ExtensionId;
import com.samsung.sds.fido.uaf.message.tag.FinalChallenge;
import com.samsung.sds.fido.uaf.message.tag.KeyId;
import com.samsung.sds.fido.uaf.message.tag.PubKey;
import com.samsung.sds.fido.uaf.message.tag.Signature;
import com.samsung.sds.fido.uaf.message.tag.TransactionContentHash;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.AuthAssertion;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.Extension2;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.Krd;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.RegAssertion;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.SignedData;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class AssertionTlvTest {
    /**
     * A nine-byte challenge, set into FinalChallenge and compared byte for byte after decoding.
     */
    private static final byte[] CHALLENGE = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * A 32-byte key id; the tests only compare it with what comes back from decoding.
     */
    private static final byte[] KEY_ID = new byte[32];

    /**
     * The AAID tag holds the UTF-8 bytes of the text, but the decoded Krd returns it as a String,
     * which the registration test compares against "0015#0001".
     */
    private static Aaid aaid() {
        return new Aaid().setValue("0015#0001".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void registrationAssertionEncodesAndDecodes() {
        // Counters takes two values here, 3 and 7. The decoded getRegCounter returns 7, so the
        // second argument is the registration counter.
        Krd krd = new Krd().setValue(aaid(),
                new AssertionInfo().setValue((short) 1, (byte) 1,
                        AuthenticationAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW,
                        PublicKeyFormat.UAF_ALG_KEY_ECC_X962_RAW),
                new FinalChallenge().setValue(CHALLENGE), new KeyId().setValue(KEY_ID),
                new Counters().setValue(3, 7), new PubKey().setValue(new byte[]{4, 5}));
        // encode() flattens the whole nested tag tree into one byte array. Passing that array to
        // the RegAssertion constructor is the decoding step.
        byte[] encoded = new RegAssertion()
                .setValue(krd, new AttestationBasicSurrogate().setValue(new Signature().setValue(new byte[]{9})))
                .encode();

        RegAssertion decoded = new RegAssertion(encoded);
        assertEquals("0015#0001", decoded.getKrd().getAaid());
        assertArrayEquals(KEY_ID, decoded.getKrd().getKeyId());
        assertArrayEquals(CHALLENGE, decoded.getKrd().getFinalChallenge());
        assertEquals(7, decoded.getKrd().getRegCounter());
        assertArrayEquals(new byte[]{9}, decoded.getAttestationBasicSurrogate().getSignature());
    }

    @Test
    public void authenticationAssertionWithEmptyHashEncodesAndDecodes() {
        // Verified-user mode requires an empty transaction content hash, and the extension's data
        // is empty too: both are zero-length TLVs that must parse.
        SignedData signedData = new SignedData().setValue(aaid(),
                new AssertionInfo().setValue((short) 1, SignedData.AUTHENTICATION_VERIFIED_USER_MODE,
                        AuthenticationAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW),
                new AuthenticatorNonce().setValue(new byte[8]), new FinalChallenge().setValue(CHALLENGE),
                new TransactionContentHash().setValue(new byte[0]), new KeyId().setValue(KEY_ID),
                new Counters().setValue(5),
                new Extension2().setValue(new ExtensionId().setValue("ext".getBytes()), new ExtensionData().setValue(new byte[0])));
        // Counters was given the single value 5 above, and getSignCounter must return it after
        // decoding. The empty hash and the empty extension data must both decode with length zero.
        byte[] encoded = new AuthAssertion().setValue(signedData, new Signature().setValue(new byte[]{7})).encode();

        AuthAssertion decoded = new AuthAssertion(encoded);
        assertArrayEquals(KEY_ID, decoded.getSignedData().getKeyId());
        assertEquals(5, decoded.getSignedData().getSignCounter());
        assertEquals(0, decoded.getSignedData().getTcHash().length);
        assertEquals(0, decoded.getSignedData().getExtension().getExtensionData().getLength());
        assertArrayEquals(new byte[]{7}, decoded.getSignature());
    }

    @Test
    public void truncatedTlvIsRefused() {
        // Each raw array goes straight to a tag's parsing constructor. Both failures must surface
        // as IllegalStateException; any other exception type escapes the catch and fails the test.
        try {
            new KeyId(new byte[]{0x09, 0x2E, 0x05, 0x00, 1});
            fail();
        } catch (IllegalStateException expected) {
            // length 5 with one value byte
        }
        try {
            // A two-byte tag, a two-byte length and a zero-length value make a structurally
            // complete TLV. The refusal here therefore comes from checking the content, not from
            // parsing.
            new FinalChallenge(new byte[]{0x0A, 0x2E, 0x00, 0x00});
            fail();
        } catch (IllegalStateException expected) {
            // parses, but an empty final challenge is invalid
        }
    }
}
