/*
 * Holds the assertion info element of an assertion, either parsed from a TLV value or filled
 * through setValue, and writes it back as a TLV. The operation string, "Reg" or "Auth", decides
 * the layout: both carry version, mode and signature algorithm, and only "Reg" adds a public key
 * format. The TLV constructors read the fields, record the operation and then call validate, which
 * checks the codes against AuthenticationAlgorithm and PublicKeyFormat. The setValue overloads set
 * the operation themselves, so encode and getPublicKeyAlgAndEncoding need a parsing constructor or
 * a setValue call first.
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

/**
 * AssertionInfo
 *
 */
public class AssertionInfo implements Tag {
    /**
     * One tag code shared by every instance, used both to wrap raw bytes in a Tlv and to encode.
     */
    private static short tag = (short) TagType.TAG_ASSERTION_INFO;

    private short authenticatorVersion;
    private byte authenticationMode;
    private short signatureAlgAndEncoding;//algorithm
    private short publicKeyAlgAndEncoding;
    /**
     * Selects the field layout and the validate rules; stays null until a parsing constructor or
     * setValue sets it.
     */
    private String operation;//for validation, needed information

    public AssertionInfo() {
    }

    /**
     * Checks the signature algorithm for both operations, then the rules per operation: "Reg"
     * needs mode 0x01 and a registered key format such as 0x0100, while "Auth" needs mode 0x01 or
     * 0x02 and a key format of 0.
     */
    @Override
    public void validate() {
        Preconditions.checkState(AuthenticationAlgorithm.contains(signatureAlgAndEncoding),
                "AssertionInfo.signatureAlgAndEncoding is unsupported algorithm");

        // A null operation makes this switch throw NullPointerException rather than reach the
        // default branch.
        switch (operation) {
            case "Reg":
                Preconditions.checkState(0x01 == authenticationMode,
                        "For Reg AssertionInfo.authenticationMode must be 0x01");
                Preconditions.checkState(PublicKeyFormat.contains(publicKeyAlgAndEncoding),
                        "AssertionInfo.publicKeyAlgAndEncoding is unsupported algorithm");
                break;
            case "Auth":
                Preconditions.checkState(0x01 == authenticationMode || 0x02 == authenticationMode,
                        "For Auth AssertionInfo.authenticationMode must be 0x01 or 0x02");
                Preconditions.checkState(0 == publicKeyAlgAndEncoding,
                        "AssertionInfo.publicKeyAlgAndEncoding have to absent in SignedData");
                break;
            default:
                throw new IllegalStateException("Unsupported operation(" + operation + ")");
        }
    }

    public AssertionInfo(byte[] value, final String operation) {
        // Wraps the raw value bytes with this class's tag and parses them exactly as the Tlv
        // constructor does.
        this(Tlv.newTlv(tag, value), operation);
    }

    public AssertionInfo(final Tlv tlv, final String operation) {
        ByteBuffer buf = tlv.getValueBuffer();
        try {
            // Reads 5 bytes in order: version (2), mode (1), signature algorithm (2); a shorter
            // value is reported as IllegalStateException. Bytes beyond those read are not
            // examined.
            authenticatorVersion = buf.getShort();
            authenticationMode = buf.get();
            signatureAlgAndEncoding = buf.getShort();
        } catch (BufferUnderflowException e) {
            throw new IllegalStateException(
                    "BufferUnderflowException is occurred. The buffer has invalid length");
        }

        switch (operation) {
            case "Reg":
                // Reg reads 2 more bytes, 7 in all; this read sits outside the try above, so a 5
                // or 6 byte value surfaces as BufferUnderflowException.
                publicKeyAlgAndEncoding = buf.getShort();
                break;
            case "Auth":
                break;
            default:
                // The fields have already been read when this is reached; an unknown operation
                // throws IllegalArgumentException, whereas validate and encode throw
                // IllegalStateException.
                throw new IllegalArgumentException("Unsupported operation(" + operation + ")");
        }
        this.operation = operation;
        // Validation runs only after operation is set, because its switch depends on it.
        validate();
    }

    public AssertionInfo setValue(final short authenticatorVersion,
                                  final byte authenticationMode,
                                  final short signatureAlgAndEncoding,
                                  final short publicKeyAlgAndEncoding) {
        this.authenticatorVersion = authenticatorVersion;
        this.authenticationMode = authenticationMode;
        this.signatureAlgAndEncoding = signatureAlgAndEncoding;
        this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
        this.operation = "Reg";
        return this;
    }

    public AssertionInfo setValue(final short authenticatorVersion,
                                  final byte authenticationMode,
                                  final short signatureAlgAndEncoding) {
        this.authenticatorVersion = authenticatorVersion;
        this.authenticationMode = authenticationMode;
        this.signatureAlgAndEncoding = signatureAlgAndEncoding;
        // publicKeyAlgAndEncoding keeps whatever it held before; on a fresh object that is 0,
        // which validate requires for "Auth".
        this.operation = "Auth";
        return this;
    }

    /**
     * Builds a 7-byte value for "Reg" or a 5-byte value for "Auth" through TlvEncoder; validate is
     * not called here, so values from setValue are encoded as given.
     */
    public byte[] encode() {
        switch (operation) {
            case "Reg":
                return TlvEncoder.newEncoder(tag).putUint16(authenticatorVersion)
                        .putByte(authenticationMode)
                        .putUint16(signatureAlgAndEncoding)
                        .putUint16(publicKeyAlgAndEncoding)
                        .encode();
            case "Auth":
                return TlvEncoder.newEncoder(tag).putUint16(authenticatorVersion)
                        .putByte(authenticationMode)
                        .putUint16(signatureAlgAndEncoding)
                        .encode();
            default:
                throw new IllegalStateException("Unsupported operation(" + operation + ")");
        }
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

    public short getPublicKeyAlgAndEncoding() {
        // Only "Reg" carries a key format; a null operation throws NullPointerException from
        // equals.
        if (!operation.equals("Reg")) {
            throw new UnsupportedOperationException("The method is unsupported" +
                    " when the operation is 'Auth'");
        }
        return publicKeyAlgAndEncoding;
    }
}
