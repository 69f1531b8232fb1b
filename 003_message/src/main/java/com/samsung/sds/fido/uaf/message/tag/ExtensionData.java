/*
 * Wraps the opaque bytes of a TAG_EXTENSION_DATA element. validate checks nothing, so encode
 * passes whatever value is stored straight to the encoder.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class ExtensionData implements Tag {

    private static short tag = TagType.TAG_EXTENSION_DATA;
    private byte[] extensionData;
    /**
     * Taken from the parsed TLV's length. setValue leaves it unchanged, so on an object built
     * through the no-argument constructor and setValue it stays 0.
     */
    private short length;

    public ExtensionData() {
    }

    @Override
    public void validate() {

    }

    public ExtensionData(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
    }

    public ExtensionData(Tlv tlv) {
        this.extensionData = tlv.getValue();
        // The length is recorded from the TLV header and not recomputed from the value array.
        this.length = tlv.getLength();
    }

    public ExtensionData setValue(byte[] extensionData) {
        this.extensionData = extensionData;
        return this;
    }

    public byte[] getValue() {
        return extensionData;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(extensionData).encode();
    }

    public short getLength() {
        return length;
    }

}
