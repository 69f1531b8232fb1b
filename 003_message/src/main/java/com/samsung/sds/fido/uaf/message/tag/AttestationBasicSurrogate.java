/*
 * Represents a TAG_ATTESTATION_BASIC_SURROGATE element that holds a signature child and no
 * certificate. A parsed instance keeps its original bytes, and encode returns them unchanged. An
 * instance built with setValue is validated and then encoded from its signature alone.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

/**
 * This class represents ATTESTATION_BASIC_SURROGATE(0x3E08) tag.
 *
 */
public class AttestationBasicSurrogate implements Tag {

    private static short tag = TagType.TAG_ATTESTATION_BASIC_SURROGATE;
    private Signature signature;
    /**
     * Non-null only on parsed instances, and setValue does not reset it.
     */
    private byte[] encoded;

    public AttestationBasicSurrogate() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != signature, "signature is NULL");
    }

    public AttestationBasicSurrogate(byte[] value) {
        this(Tlv.newTlv(tag, value));
    }

    public AttestationBasicSurrogate(Tlv tlv) {
        this.signature = new Signature(tlv.getChildTlv(TagType.TAG_SIGNATURE));
        validate();
        // The bytes are stored only after the signature child passes validation.
        encoded = tlv.encode();
    }

    public AttestationBasicSurrogate setValue(Signature signature) {
        this.signature = signature;
        return this;
    }

    public byte[] getSignature() {
        return signature.getValue();
    }

    public byte[] encode() {
        if (null == encoded) {
            validate();
            // Writes the signature's own TLV as the sole child.
            return TlvEncoder.newEncoder(tag).putValue(signature.encode()).encode();
        }
        return encoded;
    }

}
