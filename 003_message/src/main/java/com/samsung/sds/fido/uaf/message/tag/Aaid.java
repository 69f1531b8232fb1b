/*
 * Wraps the bytes of a TAG_AAID element, which are filled either by parsing a TLV or by setValue,
 * checked by validate, and written back out by encode as a single TLV.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

public class Aaid implements Tag {

    private static short tag = TagType.TAG_AAID;
    private byte[] aaid;

    public Aaid() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != aaid, "aaid is NULL");
        // The bytes are turned into a String using the platform default charset before the format
        // check.
        Preconditions.checkState(TypeValidator.isValidAaid(new String(aaid)), "aaid is invalid");
    }

    public Aaid(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
        // Only this byte-array path validates on construction; the Tlv constructor stores the
        // value unchecked and leaves validation to encode.
        validate();
    }

    public Aaid(Tlv tlv) {
        this.aaid = tlv.getValue();
    }

    public Aaid setValue(byte[] aaid) {
        this.aaid = aaid;
        return this;
    }

    public byte[] getValue() {
        // Returns the stored array itself, so changes the caller makes reach this object.
        return aaid;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(aaid).encode();
    }
}
