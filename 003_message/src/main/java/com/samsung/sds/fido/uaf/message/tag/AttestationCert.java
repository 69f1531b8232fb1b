/*
 * Wraps the raw bytes of one TAG_ATTESTATION_CERT element. Parsing stores and validates the value,
 * setValue stores it unchecked, and encode validates before writing one TLV.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class AttestationCert implements Tag {

    private static short tag = TagType.TAG_ATTESTATION_CERT;
    private byte[] attestationCert;

    public AttestationCert() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != attestationCert, "certificate is NULL");
        // An empty value is rejected as well as null, so a zero-length certificate element fails
        // to parse.
        Preconditions.checkState(0 != attestationCert.length, "certificate is EMPTY");
    }

    public AttestationCert(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
    }

    public AttestationCert(Tlv tlv) {
        this.attestationCert = tlv.getValue();
        validate();
    }

    public AttestationCert setValue(byte[] certificate) {
        this.attestationCert = certificate;
        return this;
    }

    public byte[] getValue() {
        // Returns the stored array itself rather than a copy.
        return attestationCert;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putValue(attestationCert).encode();
    }
}
