/*
 * Holds the counters element of an assertion: a signature counter always, plus a registration
 * counter when the operation is "Reg". Values come either from a TLV value, read and then checked
 * by validate, or from setValue, which also picks the operation. encode validates before writing,
 * so a counter that fails validate is never encoded.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Counters
 *
 */
public class Counters implements Tag {
    private static short tag = (short) TagType.TAG_COUNTERS;

    private int signCounter;
    private int regCounter;
    /**
     * Null until a parsing constructor or setValue runs; validate rejects null before switching on
     * it.
     */
    private String operation;//for validation, needed information

    public Counters() {
    }

    @Override
    public void validate() {
        Preconditions.checkState(null != operation, "operation is NULL");
        // Counters are signed ints, so a read value of 0x80000000 or above becomes negative and
        // fails here, while 0 passes.
        Preconditions.checkState(0 <= signCounter, "signCounter is not set");

        switch (operation) {
            case "Reg":
                Preconditions.checkState(0 <= regCounter, "regCounter is not set");
                break;
            case "Auth":
                break;
            default:
                throw new IllegalStateException("Unsupported operation(" + operation + ")");
        }
    }

    public Counters(byte[] value, final String operation) {
        this(Tlv.newTlv(tag, value), operation);
    }

    public Counters(final Tlv tlv, final String operation) {
        ByteBuffer buf = tlv.getValueBuffer();
        try {
            // Reads the first 4 bytes; a value shorter than 4 bytes becomes IllegalStateException.
            signCounter = buf.getInt();
        } catch (BufferUnderflowException e) {
            throw new IllegalStateException(
                    "BufferUnderflowException is occurred. The buffer has invalid length");
        }


        switch (operation) {
            case "Reg":
                // Reg needs 8 bytes in all; this read is outside the try, so a 4 to 7 byte value
                // raises BufferUnderflowException directly.
                regCounter = buf.getInt();
                break;
            case "Auth":
                break;
            default:
                throw new IllegalArgumentException("Unsupported operation(" + operation + ")");
        }
        this.operation = operation;

        validate();
    }

    public Counters setValue(final int signCounter, final int regCounter) {
        this.signCounter = signCounter;
        this.regCounter = regCounter;
        this.operation = "Reg";
        return this;
    }

    /**
     * regCounter is left as it was, since "Auth" neither reads nor encodes it.
     */
    public Counters setValue(final int signCounter) {
        this.signCounter = signCounter;
        this.operation = "Auth";
        return this;
    }

    public int getSignCounter() {
        return signCounter;
    }

    public int getRegCounter() {
        if (!operation.equals("Reg")) {
            throw new UnsupportedOperationException("The method is unsupported" +
                    " when the operation is 'Auth'");
        }

        return regCounter;
    }

    public byte[] encode() {
        // Checking here also covers values given through setValue, which are not checked when set.
        validate();

        switch (operation) {
            case "Reg":
                // "Reg" writes 8 bytes with signCounter first; "Auth" writes 4.
                return TlvEncoder.newEncoder(tag).putUint32(signCounter).putUint32(regCounter).encode();
            case "Auth":
                return TlvEncoder.newEncoder(tag).putUint32(signCounter).encode();
            default:
                throw new IllegalStateException("Unsupported operation(" + operation + ")");
        }
    }
}
