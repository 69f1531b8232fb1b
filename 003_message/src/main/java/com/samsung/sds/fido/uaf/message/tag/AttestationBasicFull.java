/*
 * Represents a composite TAG_ATTESTATION_BASIC_FULL element made of one signature child and one or
 * more attestation certificate children. Parsing builds Signature and AttestationCert objects from
 * the child TLVs, validates them and keeps the original TLV bytes. encode returns those kept bytes
 * when present. Otherwise it validates and rebuilds the element from the children's own encodings,
 * signature first and then the certificates in list order.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

import java.util.ArrayList;
import java.util.List;

public class AttestationBasicFull implements Tag {

    private static short tag = TagType.TAG_ATTESTATION_BASIC_FULL;
    private Signature signature;
    private List<AttestationCert> attestationCertList;
    /**
     * Set only by parsing. Once set, encode returns it as is, so later setValue calls do not
     * change the encoded output.
     */
    private byte[] encoded;

    public AttestationBasicFull() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != signature, "signature is NULL");
        Preconditions.checkState(null != attestationCertList, "attestationCertList is NULL");
        Preconditions.checkState(!attestationCertList.isEmpty(), "attestationCert is EMPTY");
    }

    public AttestationBasicFull(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
    }

    public AttestationBasicFull(Tlv tlv) {
        this.signature = new Signature(tlv.getChildTlv(TagType.TAG_SIGNATURE));
        // All certificate children are collected; if the resulting list is empty, validate rejects
        // the element.
        List<Tlv> list = tlv.getChildTlvList(TagType.TAG_ATTESTATION_CERT);
        this.attestationCertList = new ArrayList<AttestationCert>();
        for (Tlv t : list) {
            this.attestationCertList.add(new AttestationCert(t));
        }
        validate();
        // The bytes are kept only after validation succeeds.
        this.encoded = tlv.encode();
    }

    public AttestationBasicFull setValue(Signature signature,
            AttestationCert attestationCert) {
        List<AttestationCert> attestationCertList = new ArrayList<AttestationCert>();
        attestationCertList.add(attestationCert);
        // Wraps the single certificate in a new one-element list.
        return setValue(signature, attestationCertList);
    }

    public AttestationBasicFull setValue(Signature signature,
            List<AttestationCert> attestationCertList) {
        this.signature = signature;
        // Stores the caller's list itself, so later changes to that list show up here.
        this.attestationCertList = attestationCertList;
        return this;
    }

    public byte[] getSignature() {
        return signature.getValue();
    }

    public byte[] getAttestationCert() {
        // Returns only the first certificate's bytes. A parsed object always has one, but an empty
        // or null list set through setValue makes this fail.
        return attestationCertList.get(0).getValue();
    }
    
    public List<AttestationCert> getAttestationCertList() {
        return attestationCertList;
    }

    public byte[] encode() {
        if (null == encoded) {
            validate();
            TlvEncoder encoder = TlvEncoder.newEncoder(tag).putValue(signature.encode());
            for (AttestationCert cert : this.attestationCertList) {
                encoder.putValue(cert.encode());
            }
            return encoder.encode();
        }
        return encoded;
    }

}
