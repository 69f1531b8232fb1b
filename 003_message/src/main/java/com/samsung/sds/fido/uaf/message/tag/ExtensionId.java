/*
 * Wraps an extension id as a leaf TLV tag. The byte[] and Tlv constructors validate at once, while
 * the no-argument constructor with setValue defers the check until encode(). encode() validates
 * and then writes the bytes under TAG_EXTENSION_ID through TlvEncoder.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

/**
 * Leaf tag holding an extension's id as raw bytes. An empty value is rejected.
 */
public class ExtensionId implements Tag {

    private static short tag = TagType.TAG_EXTENSION_ID;
    private byte[] extensionId;

    public ExtensionId() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != extensionId, "extensionId is NULL");
        Preconditions.checkState(0 != extensionId.length, "extensionId is EMPTY");
    }

    public ExtensionId(byte[] bytes) {
        // Goes through Tlv.newTlv, so raw bytes and parsed Tlv objects share one path, including
        // the immediate validate().
        this(Tlv.newTlv(tag, bytes));
    }

    public ExtensionId(Tlv tlv) {
        this.extensionId = tlv.getValue();
        validate();
    }

    public ExtensionId setValue(byte[] extensionId) {
        this.extensionId = extensionId;
        return this;
    }

    public byte[] getValue() {
        return extensionId;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(extensionId).encode();
    }
}
