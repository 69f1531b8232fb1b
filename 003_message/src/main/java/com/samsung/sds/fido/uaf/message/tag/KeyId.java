/*
 * Wraps a key identifier as a TLV element whose whole value is the identifier, checked to be
 * non-null and non-empty when parsed and again before encoding.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

/**
 * KeyId
 *
 */
public class KeyId implements Tag {
    private static short tag = TagType.TAG_KEYID;

    private byte[] keyId;

    public KeyId() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != keyId, "keyId is NULL");
        Preconditions.checkState(0 != keyId.length, "keyId is EMPTY");
    }

    public KeyId(final byte[] value) {
        this(Tlv.newTlv(tag, value));
    }

    public KeyId(final Tlv tlv) {
        keyId = tlv.getValue();
        validate();
    }

    public KeyId setValue(final byte[] keyId) {
        // Stores the array reference as given, unchecked until encode.
        this.keyId = keyId;
        return this;
    }

    public byte[] getValue() {
        // Returns the stored array itself, so changing it alters what encode writes.
        return keyId;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(keyId).encode();
    }
}
