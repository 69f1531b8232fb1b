/*
 * Holds the TAG_COUNTERS values, whose layout depends on the operation: "Reg" has a sign counter
 * followed by a registration counter, and "Auth" has only the sign counter. The Tlv constructor
 * reads the counters in that order and then validates. The setValue overloads fill the counters
 * and fix the operation, and encode validates before writing the matching layout.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class Counters implements Tag {
    
    private static short tag = TagType.TAG_COUNTERS;
    
    /**
     * Both counters are stored as signed ints, and validate requires them to be non-negative.
     */
    private int signCounter;
    private int regCounter;
    private String operation;
    
    public Counters() {
    }
    
    @Override
    public void validate() {
        Preconditions.checkState(null != operation, "operation is NULL");
        // Four bytes with the top bit set, such as 0xFFFFFFFF, read as -1 and fail this check, so
        // a parsed counter above 2147483647 is rejected.
        Preconditions.checkState(0 <= signCounter, "signCounter is not set");
        if ("Reg".equals(operation)) {
            // Checked only for Reg; an Auth object's regCounter is ignored.
            Preconditions.checkState(0 <= regCounter, "regCounter is not set");
        } else if ("Auth".equals(operation)) {
            
        } else {
            throw new IllegalStateException("Unsupported operation(" + operation + ")");
        }
    }
    
    public Counters(byte[] bytes, String operation) {
        this(Tlv.newTlv(tag, bytes), operation);
    }
    
    public Counters(Tlv tlv, String operation) {
        ByteBuffer buffer = tlv.getValueBuffer();
        try {
            // An underflow of either counter read is rethrown as IllegalStateException.
            this.signCounter = buffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new IllegalStateException("BufferUnderflowException is occurred. The buffer has invalid length");
        }
        // Reg reads a second 4-byte counter, so its value needs 8 bytes against 4 for Auth. Any
        // bytes beyond those are not read.
        if ("Reg".equals(operation)) {
            try {
                this.regCounter = buffer.getInt();
            } catch (BufferUnderflowException e) {
                throw new IllegalStateException("BufferUnderflowException is occurred. The buffer has invalid length");
            }
        } else if ("Auth".equals(operation)) {
            
        } else {
            // An unknown or null operation raises IllegalArgumentException here but
            // IllegalStateException in validate and encode.
            throw new IllegalArgumentException("Unsupported operation(" + operation + ")");
        }
        // The operation is assigned before validate because validate rejects a null operation.
        this.operation = operation;
        validate();
    }
    
    public Counters setValue(final int signCounter, final int regCounter) {
        this.signCounter = signCounter;
        this.regCounter = regCounter;
        this.operation = "Reg";
        return this;
    }
    
    public Counters setValue(final int signCounter) {
        this.signCounter = signCounter;
        // regCounter keeps whatever value it had, and Auth encoding leaves it out.
        this.operation = "Auth";
        return this;
    }
    
    public int getSignCounter() {
        return signCounter;
    }
    
    // Only available for the 'Reg' operation
    public int getRegCounter() {
        // The operation must already be set by parsing or setValue.
        if (!operation.equals("Reg")) {
            throw new UnsupportedOperationException("The method is unsupported " +
                    "when the operation is 'Auth'");
        }
        
        return regCounter;
    }
    
    public byte[] encode() {
        // validate runs first, so an unknown or null operation already fails there with its own
        // message.
        validate();
        if ("Reg".equals(operation)) {
            // Reg writes 8 value bytes and Auth writes 4.
            return TlvEncoder.newEncoder(tag).putUint32(signCounter).putUint32(regCounter).encode();
        } else if ("Auth".equals(operation)) {
            return TlvEncoder.newEncoder(tag).putUint32(signCounter).encode();
        }
        throw new IllegalStateException("Unsupported operation(" + operation + ")");
    }
}
