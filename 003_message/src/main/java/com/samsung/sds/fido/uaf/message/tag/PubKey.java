/*
 * Wraps a public key as a leaf TLV tag. Constructing from bytes or from a Tlv validates at once,
 * and encode() validates again before TlvEncoder writes the bytes under TAG_PUB_KEY.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

/**
 * Leaf tag holding the user authentication public key as raw bytes. An empty value is rejected.
 */
public class PubKey implements Tag {

    private static short tag = TagType.TAG_PUB_KEY;
    private byte[] publicKey;

    public PubKey() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != publicKey, "publicKey is NULL");
        Preconditions.checkState(0 != publicKey.length, "publicKey is EMPTY");
    }

    public PubKey(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
    }

    public PubKey(Tlv tlv) {
        this.publicKey = tlv.getValue();
        validate();
    }

    public PubKey setValue(byte[] publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    /**
     * Returns the stored array reference, not a copy, so changes the caller makes to it change
     * what encode() writes.
     */
    public byte[] getValue() {
        return publicKey;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(publicKey).encode();
    }
}
