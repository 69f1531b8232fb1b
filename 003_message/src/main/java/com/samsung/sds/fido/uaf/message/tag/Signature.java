/*
 * Wraps a signature as a leaf TLV tag. Constructing from bytes or from a Tlv validates at once,
 * and encode() validates again before TlvEncoder writes the bytes under TAG_SIGNATURE.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

/**
 * Leaf tag holding a signature as raw bytes. An empty value is rejected.
 */
public class Signature implements Tag {

    private static short tag = TagType.TAG_SIGNATURE;
    private byte[] signature;

    public Signature() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != signature, "signature is NULL");
        Preconditions.checkState(0 != signature.length, "signature is EMPTY");
    }

    public Signature(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
    }

    public Signature(Tlv tlv) {
        this.signature = tlv.getValue();
        validate();
    }

    /**
     * setValue does no checking; a null or empty value is caught only when encode() calls
     * validate().
     */
    public Signature setValue(byte[] signature) {
        this.signature = signature;
        return this;
    }

    public byte[] getValue() {
        return signature;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(signature).encode();
    }
}
