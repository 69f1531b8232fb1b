/*
 * Wraps the nonce bytes of a TAG_AUTHENTICATOR_NONCE element, which are parsed from a TLV or set
 * directly and validated on parse and again on encode.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class AuthenticatorNonce implements Tag {

    private static short tag = TagType.TAG_AUTHENTICATOR_NONCE;
    private byte[] authenticatorNonce;

    public AuthenticatorNonce() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != authenticatorNonce, "authenticatorNonce is NULL");
        // Only a lower bound is checked: a 7-byte nonce fails, while 8 bytes or more pass with no
        // upper limit here.
        Preconditions.checkState(8 <= authenticatorNonce.length,
                "Length of Authenticator Nonce MUST be at least 8 bytes");
    }

    public AuthenticatorNonce(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
    }

    public AuthenticatorNonce(Tlv tlv) {
        this.authenticatorNonce = tlv.getValue();
        validate();
    }

    public AuthenticatorNonce setValue(byte[] authenticatorNonce) {
        // Nothing is checked here, so a short nonce is caught only when encode calls validate.
        this.authenticatorNonce = authenticatorNonce;
        return this;
    }

    public byte[] getValue() {
        return authenticatorNonce;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(authenticatorNonce).encode();
    }
}
