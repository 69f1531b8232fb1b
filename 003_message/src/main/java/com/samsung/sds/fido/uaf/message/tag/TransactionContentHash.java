/*
 * Wraps the transaction content hash as a leaf TLV tag. Constructing from bytes or from a Tlv
 * validates at once, and encode() validates again before TlvEncoder writes the bytes under
 * TAG_TRANSACTION_CONTENT_HASH.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

/**
 * Leaf tag holding the hash of the transaction content. The value may be empty, as it is when no
 * transaction was shown.
 */
public class TransactionContentHash implements Tag {

    private static short tag = TagType.TAG_TRANSACTION_CONTENT_HASH;
    private byte[] transactionContentHash;

    public TransactionContentHash() {
    }

    @Override
    public void validate() {
        // Only null is rejected. A zero-length array passes, unlike in the other leaf tags, and
        // encode() hands it to TlvEncoder unchanged.
        Preconditions.checkState(null != transactionContentHash, "transactionContentHash is NULL");
    }

    public TransactionContentHash(byte[] bytes) {
        this(Tlv.newTlv(tag, bytes));
    }

    public TransactionContentHash(Tlv tlv) {
        this.transactionContentHash = tlv.getValue();
        validate();
    }

    /**
     * setValue does no checking, so a null set here fails only when encode() calls validate().
     */
    public TransactionContentHash setValue(byte[] transactionContentHash) {
        this.transactionContentHash = transactionContentHash;
        return this;
    }

    public byte[] getValue() {
        return transactionContentHash;
    }

    public byte[] encode() {
        validate();
        return TlvEncoder.newEncoder(tag).putBytes(transactionContentHash).encode();
    }
}
