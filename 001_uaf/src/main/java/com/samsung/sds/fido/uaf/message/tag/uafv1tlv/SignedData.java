/*
 * Holds a signed-data record of seven required child values plus an optional extension, and
 * converts it to and from TLV bytes. Parsing a Tlv reads each child, runs validate, and caches the
 * input's own encoding. setValue replaces the fields and clears that cache, so encode rebuilds and
 * caches new bytes. validate limits the authentication mode to two values and ties the transaction
 * content hash to that mode. The getters return child values, some as base64url text.
 */
package com.samsung.sds.fido.uaf.message.tag.uafv1tlv;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.Aaid;
import com.samsung.sds.fido.uaf.message.tag.AssertionInfo;
import com.samsung.sds.fido.uaf.message.tag.AuthenticatorNonce;
import com.samsung.sds.fido.uaf.message.tag.Counters;
import com.samsung.sds.fido.uaf.message.tag.FinalChallenge;
import com.samsung.sds.fido.uaf.message.tag.KeyId;
import com.samsung.sds.fido.uaf.message.tag.Tag;
import com.samsung.sds.fido.uaf.message.tag.TransactionContentHash;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class SignedData implements Tag {
    /**
     * Outer tag for the byte-array constructor and for the encoder; it is static, so all instances
     * share it.
     */
    private static short tag = TagType.TAG_UAFV1_SIGNED_DATA;
    private Aaid aaid;
    private AssertionInfo assertionInfo;
    private AuthenticatorNonce authnrNonce;
    private FinalChallenge finalChallenge;
    private TransactionContentHash tcHash;
    private KeyId keyId;
    private Counters counters;
    private Extension extension;

    /**
     * Cached bytes, set after a parse or a successful encode and cleared by setValue; later edits
     * to child objects are not reflected until then.
     */
    private byte[] encoded;

    /**
     * The only two modes validate accepts; any other byte read from AssertionInfo throws
     * IllegalStateException.
     */
    public static final byte AUTHENTICATION_VERIFIED_USER_MODE = 0x01;
    public static final byte AUTHENTICATION_CONFIRMED_USER_MODE = 0x02;


    public SignedData() {}

    @Override
    public void validate() {
        Preconditions.checkState(null != aaid, "aaid is NULL");
        Preconditions.checkState(null != assertionInfo, "assertionInfo is NULL");
        Preconditions.checkState(null != authnrNonce, "authnrNonce is NULL");
        Preconditions.checkState(null != finalChallenge, "finalChallenge is NULL");
        Preconditions.checkState(null != tcHash, "tcHash is NULL");
        Preconditions.checkState(null != keyId, "keyId is NULL");
        Preconditions.checkState(null != counters, "counters is NULL");

        byte authenticatorMode = assertionInfo.getAuthenticationMode();
        Preconditions.checkState(AUTHENTICATION_VERIFIED_USER_MODE == authenticatorMode || AUTHENTICATION_CONFIRMED_USER_MODE == authenticatorMode, "Unsupported AuthenticationMode= " + authenticatorMode);

        // In mode 0x01 the hash must be empty: an empty TransactionContentHash passes, while one
        // holding 32 bytes fails because 32 is not 0. Mode 0x02 has no length check, so an empty
        // or a filled hash both pass.
        if (AUTHENTICATION_VERIFIED_USER_MODE == authenticatorMode) {
            Preconditions.checkState(0 == tcHash.getValue().length, "This length is 0 if AuthenticationMode == 0x01");
        }
    }

    /**
     * Wraps data under the signed-data tag with Tlv.newTlv, then parses it as the Tlv constructor
     * does.
     */
    public SignedData(byte[] data) {
        this(Tlv.newTlv(tag, data));
    }

    /**
     * Each child is fetched through getChildTlv by its tag, and "Auth" is passed to AssertionInfo
     * and Counters. The transaction content hash child is fetched even when it must be empty.
     */
    public SignedData(final Tlv tlv) {
        aaid = new Aaid(tlv.getChildTlv(TagType.TAG_AAID));
        assertionInfo = new AssertionInfo(tlv.getChildTlv(TagType.TAG_ASSERTION_INFO), "Auth");
        authnrNonce = new AuthenticatorNonce(tlv.getChildTlv(TagType.TAG_AUTHENTICATOR_NONCE));
        finalChallenge = new FinalChallenge(tlv.getChildTlv(TagType.TAG_FINAL_CHALLENGE));
        tcHash = new TransactionContentHash(tlv.getChildTlv(TagType.TAG_TRANSACTION_CONTENT_HASH));
        keyId = new KeyId(tlv.getChildTlv(TagType.TAG_KEYID));
        counters = new Counters(tlv.getChildTlv(TagType.TAG_COUNTERS), "Auth");
        if(tlv.hasChildTlv(TagType.TAG_EXTENSION_2)) {
            extension = new Extension2(tlv.getChildTlv(TagType.TAG_EXTENSION_2));
        }

        // Runs before encoded is assigned, so input that breaks a mode rule throws and nothing is
        // cached.
        this.validate();

        // To Get encoded SignedData data.
        this.encoded = tlv.encode();
    }

    /**
     * Same as the full setValue with a null extension, so encode writes seven children.
     */
    public SignedData setValue(final Aaid aaid, final AssertionInfo assertionInfo,
                               final AuthenticatorNonce authnrNonce, final FinalChallenge finalChallenge,
                               final TransactionContentHash tcHash, final KeyId keyId, final Counters counters) {
        return setValue(aaid, assertionInfo, authnrNonce, finalChallenge, tcHash, keyId, counters, null);
    }

    /**
     * Stores references unchecked; errors appear only when encode validates. Encoded is cleared,
     * so the next encode builds the bytes from these values.
     */
    public SignedData setValue(final Aaid aaid, final AssertionInfo assertionInfo,
            final AuthenticatorNonce authnrNonce, final FinalChallenge finalChallenge,
            final TransactionContentHash tcHash, final KeyId keyId,
            final Counters counters, final Extension extension) {
        this.aaid = aaid;
        this.assertionInfo = assertionInfo;
        this.authnrNonce = authnrNonce;
        this.finalChallenge = finalChallenge;
        this.tcHash = tcHash;
        this.keyId = keyId;
        this.counters = counters;
        this.extension = extension;
        this.encoded = null;
        return this;
    }

    /**
     * Rebuilds only when encoded is null. validate runs first, so a missing child or a bad mode
     * throws before any child is encoded.
     */
    public byte[] encode() {
        if(null == this.encoded) {
            this.validate();
            // Children go in the order aaid, assertion info, authenticator nonce, final challenge,
            // content hash, key id, counters, with the extension appended last when present.
            if (this.extension == null)
                this.encoded = TlvEncoder.newEncoder(tag)
                    .putValue(this.aaid.encode())
                    .putValue(this.assertionInfo.encode())
                    .putValue(this.authnrNonce.encode())
                    .putValue(this.finalChallenge.encode())
                    .putValue(this.tcHash.encode())
                    .putValue(this.keyId.encode())
                    .putValue(this.counters.encode())
                    .encode();
            else
                this.encoded = TlvEncoder.newEncoder(tag)
                    .putValue(this.aaid.encode())
                    .putValue(this.assertionInfo.encode())
                    .putValue(this.authnrNonce.encode())
                    .putValue(this.finalChallenge.encode())
                    .putValue(this.tcHash.encode())
                    .putValue(this.keyId.encode())
                    .putValue(this.counters.encode())
                    .putValue(this.extension.encode())
                    .encode();
        }

        return this.encoded;
    }

    /**
     * Returns the Aaid object itself, whereas most getters here return the child's bytes.
     */
    public Aaid getAaid() {
        return aaid;
    }

    public AssertionInfo getAssertionInfo() {
        return assertionInfo;
    }

    public byte[] getAuthenticatorNonce() {
        return authnrNonce.getValue();
    }

    public byte[] getFinalChallenge() {
        return finalChallenge.getValue();
    }

    /**
     * Base64url with padding; a 32-byte challenge gives 44 characters ending in one '='.
     */
    public String getEncodedFinalChallenge() {
        return BaseEncoding.base64Url().encode(finalChallenge.getValue());
    }

    public byte[] getTcHash() {
        return tcHash.getValue();
    }

    public byte[] getKeyId() {
        return keyId.getValue();
    }

    /**
     * Base64url without trailing '=', so a 32-byte key id gives 43 characters.
     */
    public String getEncodedKeyId() {
        return BaseEncoding.base64Url().omitPadding().encode(keyId.getValue());
    }

    public int getSignCounter() {
        return counters.getSignCounter();
    }

    /**
     * Null when the parsed TLV had no TAG_EXTENSION_2 child or setValue was given no extension.
     */
    public Extension getExtension() {
        return extension;
    }
}
