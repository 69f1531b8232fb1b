/*
 * Holds a key registration record of six required child values plus an optional extension, and
 * converts it to and from TLV bytes. The Tlv constructor reads each child, runs validate, and
 * keeps the input's own encoding in encoded. setValue instead replaces the fields and clears
 * encoded, so the next encode rebuilds and caches the bytes. validate runs on both paths, so bytes
 * come only from a record that has every required child and authentication mode 1.
 */
package com.samsung.sds.fido.uaf.message.tag.uafv1tlv;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.Aaid;
import com.samsung.sds.fido.uaf.message.tag.AssertionInfo;
import com.samsung.sds.fido.uaf.message.tag.Counters;
import com.samsung.sds.fido.uaf.message.tag.FinalChallenge;
import com.samsung.sds.fido.uaf.message.tag.KeyId;
import com.samsung.sds.fido.uaf.message.tag.PubKey;
import com.samsung.sds.fido.uaf.message.tag.Tag;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class Krd implements Tag {
    /**
     * Outer tag for the byte-array constructor and for the encoder in encode; it is static, so all
     * instances share it.
     */
    private static short tag = TagType.TAG_UAFV1_KRD;
    private Aaid aaid;
    private AssertionInfo assertionInfo;
    private FinalChallenge finalChallenge;
    private KeyId keyId;
    private Counters counters;
    private PubKey publicKey;
    private Extension extension;
    /**
     * Cached bytes, set after a successful parse or encode and null after setValue. Later changes
     * to child objects, such as one reached through getAssertionInfo, do not reach these bytes.
     */
    private byte[] encoded;


    /**
     * Leaves every field null, so setValue must come before encode or validate throws.
     */
    public Krd() {}

    @Override
    public void validate() {
        Preconditions.checkState(null != aaid, "aaid is NULL");
        Preconditions.checkState(null != assertionInfo, "assertionInfo is NULL");
        Preconditions.checkState(null != finalChallenge, "challenge is NULL");
        Preconditions.checkState(null != keyId, "keyId is NULL");
        Preconditions.checkState(null != counters, "counters is NULL");
        Preconditions.checkState(null != publicKey, "publicKey is NULL");

        // Any mode other than 1 fails with IllegalStateException, and the message carries the
        // rejected mode.
        Preconditions.checkState(1 == assertionInfo.getAuthenticationMode(), "Unsupported AuthenticationMode= " + assertionInfo.getAuthenticationMode());
    }

    /**
     * Wraps data under the record tag with Tlv.newTlv, then parses it as the Tlv constructor does.
     */
    public Krd(byte[] data) {
        this(Tlv.newTlv(tag, data));
    }

    /**
     * Each child is fetched through getChildTlv by its tag, not by the position encode writes it
     * at. "Reg" is passed to AssertionInfo and Counters.
     */
    public Krd(final Tlv tlv) {
        aaid = new Aaid(tlv.getChildTlv(TagType.TAG_AAID));
        assertionInfo = new AssertionInfo(tlv.getChildTlv(TagType.TAG_ASSERTION_INFO), "Reg");
        finalChallenge = new FinalChallenge(tlv.getChildTlv(TagType.TAG_FINAL_CHALLENGE));
        keyId = new KeyId(tlv.getChildTlv(TagType.TAG_KEYID));
        counters = new Counters(tlv.getChildTlv(TagType.TAG_COUNTERS), "Reg");
        publicKey = new PubKey(tlv.getChildTlv(TagType.TAG_PUB_KEY));
        // Only a TAG_EXTENSION_2 child is read; without one, extension stays null.
        if(tlv.hasChildTlv(TagType.TAG_EXTENSION_2)) {
            extension = new Extension2(tlv.getChildTlv(TagType.TAG_EXTENSION_2));
        }

        // Validation runs before encoded is set, so invalid input throws and caches nothing. After
        // this, encode returns the bytes from tlv.encode() until setValue is called.
        this.validate();

        // To Get encoded Krd data.
        this.encoded = tlv.encode();
    }

    /**
     * Same as the full setValue with a null extension, so encode writes six children.
     */
    public Krd setValue(final Aaid aaid, final AssertionInfo assertionInfo,
                        final FinalChallenge finalChallenge, final KeyId keyId, final Counters counters, final PubKey publicKey) {
        return setValue(aaid, assertionInfo, finalChallenge, keyId, counters, publicKey, null);
    }

    /**
     * Stores references unchecked; missing fields show up only when encode calls validate. Encoded
     * is cleared, so the next encode builds the bytes from these values.
     */
    public Krd setValue(final Aaid aaid, final AssertionInfo assertionInfo,
            final FinalChallenge finalChallenge, final KeyId keyId,
            final Counters counters, final PubKey publicKey,
            final Extension extension) {
        this.aaid = aaid;
        this.assertionInfo = assertionInfo;
        this.finalChallenge = finalChallenge;
        this.keyId = keyId;
        this.counters = counters;
        this.publicKey = publicKey;
        this.extension = extension;
        this.encoded = null;
        return this;
    }

    /**
     * Rebuilds only when nothing is cached. validate runs first, so an incomplete record throws
     * before any child encode is called, and encoded stays null.
     */
    public byte[] encode() {
        if(null == this.encoded) {
            this.validate();
            // Children go in the order aaid, assertion info, final challenge, key id, counters,
            // public key, with the extension appended last when present.
            if (this.extension == null)
                this.encoded = TlvEncoder.newEncoder(tag)
                    .putValue(this.aaid.encode())
                    .putValue(this.assertionInfo.encode())
                    .putValue(this.finalChallenge.encode())
                    .putValue(this.keyId.encode())
                    .putValue(this.counters.encode())
                    .putValue(this.publicKey.encode())
                    .encode();
            else
                this.encoded = TlvEncoder.newEncoder(tag)
                    .putValue(this.aaid.encode())
                    .putValue(this.assertionInfo.encode())
                    .putValue(this.finalChallenge.encode())
                    .putValue(this.keyId.encode())
                    .putValue(this.counters.encode())
                    .putValue(this.publicKey.encode())
                    .putValue(this.extension.encode())
                    .encode();
        }

        return this.encoded;
    }

    public byte[] getRawAaid() {
        return aaid.getValue();
    }

    /**
     * Decodes the AAID bytes with the platform default charset.
     */
    public String getAaid() {
        return new String(aaid.getValue(), 0, aaid.getValue().length);
    }

    public AssertionInfo getAssertionInfo() {
        return assertionInfo;
    }

    public byte[] getFinalChallenge() {
        return finalChallenge.getValue();
    }

    /**
     * Keeps base64url padding, unlike getEncodedKeyId; a 32-byte challenge gives 44 characters
     * ending in one '='.
     */
    public String getEncodedFinalChallenge() {
        return BaseEncoding.base64Url().encode(finalChallenge.getValue());
    }

    public byte[] getKeyId() {
        return keyId.getValue();
    }

    public String getEncodedKeyId() {
        return BaseEncoding.base64Url().omitPadding().encode(keyId.getValue());
    }

    public int getSignCounter() {
        return counters.getSignCounter();
    }

    public int getRegCounter() { return counters.getRegCounter(); }

    public byte[] getPublicKey() {
        return publicKey.getValue();
    }

    public String getEncodedPublicKey() {
        return BaseEncoding.base64Url().encode(publicKey.getValue());
    }

    public Extension getExtension() {
        return extension;
    }
}
