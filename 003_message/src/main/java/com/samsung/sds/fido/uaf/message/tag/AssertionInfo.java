/*
 * Holds the fields of a TAG_ASSERTION_INFO element, whose layout depends on the operation string.
 * "Reg" carries version, mode, signature algorithm and public key algorithm, while "Auth" omits
 * the public key algorithm. Parsing reads the fields in order from the value buffer and then
 * validates. The two setValue overloads fill the fields and fix the operation, which encode and
 * getPublicKeyAlgAndEncoding then branch on. Operation matching is exact and case-sensitive.
 */
package com.samsung.sds.fido.uaf.message.tag;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.AuthenticationAlgorithm;
import com.samsung.sds.fido.uaf.message.registry.PublicKeyFormat;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AssertionInfo implements Tag {
    
    private static short tag = TagType.TAG_ASSERTION_INFO;
    private short authenticatorVersion;
    private byte authenticationMode;
    private short signatureAlgAndEncoding;
    private short publicKeyAlgAndEncoding;
    /**
     * Stays null after the no-argument constructor until a setValue call. Successful parsing sets
     * it only to "Reg" or "Auth".
     */
    private String operation;
    
    public AssertionInfo() {
    }
    
    @Override
    public void validate() {
        // Checked before the operation branch, so an unsupported algorithm is reported even when
        // the operation is unknown.
        Preconditions.checkState(AuthenticationAlgorithm.contains(signatureAlgAndEncoding),
                "AssertionInfo.signatureAlgAndEncoding is unsupported algorithm");
        if ("Reg".equals(operation)) {
            Preconditions.checkState(0x01 == authenticationMode, "For Reg AssertionInfo.authenticationMode must be 0x01");
            Preconditions.checkState(PublicKeyFormat.contains(publicKeyAlgAndEncoding),
                    "AssertionInfo.publicKeyAlgAndEncoding is unsupported algorithm");
        } else if ("Auth".equals(operation)) {
            Preconditions.checkState(0x01 == authenticationMode || 0x02 == authenticationMode,
                    "For Auth AssertionInfo.authenticationMode must be 0x01 or 0x02");
            // A parsed Auth object leaves this field at its default 0. An object first set up for
            // Reg keeps its old public key value after the Auth setValue, and this check then
            // rejects it.
            Preconditions.checkState(0 == publicKeyAlgAndEncoding,
                    "AssertionInfo.publicKeyAlgAndEncoding have to absent in SignedData");
        } else {
            throw new IllegalStateException("Unsupported operation(" + operation + ")");
        }
    }
    
    public AssertionInfo(byte[] bytes, String operation) {
        this(Tlv.newTlv(tag, bytes), operation);
    }
    
    public AssertionInfo(Tlv tlv, String operation) {
        ByteBuffer buffer = tlv.getValueBuffer();
        try {
            // The reads take 2 + 1 + 2 = 5 bytes common to both operations, so a value shorter
            // than 5 bytes ends in the IllegalStateException below.
            this.authenticatorVersion = buffer.getShort();
            this.authenticationMode = buffer.get();
            this.signatureAlgAndEncoding = buffer.getShort();
        } catch (BufferUnderflowException e) {
            throw new IllegalStateException("BufferUnderflowException is occurred. The buffer has invalid length");
        }
        if ("Reg".equals(operation)) {
            // Reg needs 2 more bytes, 7 in all. This read is outside the try, so a short buffer
            // here surfaces as BufferUnderflowException.
            this.publicKeyAlgAndEncoding = buffer.getShort();
        } else if ("Auth".equals(operation)) {
            // Nothing to do
        } else {
            // An unknown or null operation is rejected here as IllegalArgumentException, whereas
            // validate and encode use IllegalStateException for the same case.
            throw new IllegalArgumentException("Unsupported operation(" + operation + ")");
        }
        // The operation is assigned before validate runs because validate branches on it.
        this.operation = operation;
        validate();
    }
    
    public AssertionInfo setValue(short version, byte mode, short signatureAlg,
            short publicKeyAlg) {
        this.authenticatorVersion = version;
        this.authenticationMode = mode;
        this.signatureAlgAndEncoding = signatureAlg;
        this.publicKeyAlgAndEncoding = publicKeyAlg;
        // Fixing the operation makes encode write the 7-byte Reg layout.
        this.operation = "Reg";
        return this;
    }
    
    public AssertionInfo setValue(short version, byte mode, short signatureAlg) {
        this.authenticatorVersion = version;
        this.authenticationMode = mode;
        this.signatureAlgAndEncoding = signatureAlg;
        // publicKeyAlgAndEncoding keeps its previous value, and encode leaves it out for Auth.
        this.operation = "Auth";
        return this;
    }
    
    public byte[] encode() {
        if ("Reg".equals(operation)) {
            return TlvEncoder.newEncoder(tag).putUint16(authenticatorVersion)
                    .putByte(authenticationMode).putUint16(signatureAlgAndEncoding)
                    .putUint16(publicKeyAlgAndEncoding).encode();
        }
        if ("Auth".equals(operation)) {
            return TlvEncoder.newEncoder(tag).putUint16(authenticatorVersion)
                    .putByte(authenticationMode).putUint16(signatureAlgAndEncoding).encode();
        }
        throw new IllegalStateException("Unsupported operation(" + operation + ")");
    }
    
    public short getAuthenticatorVersion() {
        return authenticatorVersion;
    }
    
    public byte getAuthenticationMode() {
        return authenticationMode;
    }
    
    public short getSignatureAlgAndEncoding() {
        return signatureAlgAndEncoding;
    }
    
    // Only available for the 'Reg' operation
    public short getPublicKeyAlgAndEncoding() {
        // The operation must already be set by parsing or setValue; after the no-argument
        // constructor alone it is null.
        if (!operation.equals("Reg")) {
            throw new UnsupportedOperationException("The method is unsupported " +
                    "when the operation is 'Auth'");
        }
        return publicKeyAlgAndEncoding;
    }
}
