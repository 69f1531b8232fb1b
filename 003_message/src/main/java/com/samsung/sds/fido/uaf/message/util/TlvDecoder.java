/*
 * Reads a single little-endian TLV held in a byte array. The constructor checks that the outer tag
 * matches and that the declared length equals the given length minus the 4-byte header, leaving
 * the position at the value. Callers then pull nested TLVs with getTlv or primitives with getByte,
 * getUint16 and getUint32, all sharing one advancing position.
 */
package com.samsung.sds.fido.uaf.message.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

@Deprecated
public final class TlvDecoder {

	private final ByteBuffer buffer;
	private short curTag;

	public static TlvDecoder newDecoder(final short tag, final byte[] array, final int offset, final int length) {
		return new TlvDecoder(tag, array, offset, length);
	}

	public static TlvDecoder newDecoder(final short tag, final byte[] array) {
		return newDecoder(tag, array, 0, array.length);
	}

	private TlvDecoder(final short tag, final byte[] array, final int offset, final int length) {
		if (null == array || 0 == length) {
			throw new IllegalStateException("input array is NULL or EMPTY. tag = " + tag);
		}

		this.buffer = ByteBuffer.wrap(array, offset, length).order(ByteOrder.LITTLE_ENDIAN);

		// check tag
		final short decodedTag = buffer.getShort();
		if (decodedTag != tag) {
			throw new IllegalStateException("cannot decode tag. decodedTag = " + decodedTag + ", tag = " + tag);
		}

		// check length
		final short decodedLength = buffer.getShort();
		// For example, with a total length of 10, the header must declare a value length of 6.
		if (decodedLength != length - 4) {
			throw new IllegalStateException("length mismatch. decodedLength = " + decodedLength +
											", length - 4 = " + (length - 4));
		}
	}

	/**
	 * Returns the next nested TLV, header included, records its tag for getCurTag and moves past
	 * it. Running beyond the limit set by the constructor throws IllegalStateException.
	 */
	public byte[] getTlv() {
		final int position = buffer.position();
		this.curTag = buffer.getShort();
		final short length = buffer.getShort();
		final int offset = position + 4 + length;

		final byte[] tlv = Arrays.copyOfRange(buffer.array(), position, offset);

		// set the position to the next of this tlv.
		try {
			buffer.position(offset);
		}
		catch (IllegalArgumentException e) {
			throw new IllegalStateException("Tlv length is mismatch. position = " + position + ", length = " + length, e);
		}

		return tlv;
	}

	public short getCurTag() {
		return this.curTag;
	}

	public byte[] getValue() {
		// Copies the unread remainder without moving the position; buffer.position() is an
		// absolute index into the backing array.
		return Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.position() + buffer.remaining());
	}

	public byte getByte() {
		return buffer.get();
	}

	public short getUint16() {
		return buffer.getShort();
	}

	public int getUint32() {
		return buffer.getInt();
	}
}
