/*
 * Wraps the final challenge hash as a leaf TLV tag. Constructing from bytes or from a Tlv
 * validates at once; setValue does not, so a value set that way is checked only when encode()
 * validates before writing it under TAG_FINAL_CHALLENGE.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

/**
 * Leaf tag holding the hash of the final challenge parameters. An empty value is rejected.
 */
public class FinalChallenge implements Tag {

    private static short tag = TagType.TAG_FINAL_CHALLENGE;
    private byte[] finalChallenge;

    public FinalChallenge() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != finalChallenge, "finalChallenge is NULL");
        Preconditions.checkState(0 != finalChallenge.length, "finalChallenge is EMPTY");
    }

    public FinalChallenge(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
    }

    public FinalChallenge(Tlv tlv) {
        this.finalChallenge = tlv.getValue();
        // Throws IllegalStateException here for a null or empty value, so a bad value fails at
        // construction rather than at encode().
        validate();
    }

    public FinalChallenge setValue(byte[] finalChallenge) {
        this.finalChallenge = finalChallenge;
        return this;
    }

    public byte[] getValue() {
        return finalChallenge;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(finalChallenge).encode();
    }
}
