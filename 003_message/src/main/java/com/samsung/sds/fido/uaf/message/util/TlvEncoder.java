/*
 * Builds one little-endian TLV in a fixed 8192-byte buffer. Each put call appends and returns the
 * encoder for chaining, and encode backfills the length. Writing past the buffer throws
 * BufferOverflowException.
 */
package com.samsung.sds.fido.uaf.message.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class TlvEncoder {

	private final ByteBuffer buffer;

	public static TlvEncoder newEncoder(final short tag) {
		return new TlvEncoder(tag);
	}

	private TlvEncoder(final short tag) {
		this.buffer = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
		this.buffer.putShort(tag);
		// Skips two bytes that encode will later fill with the value length.
		this.buffer.position(4);
	}

	public byte[] encode() {
		final short length =(short)(buffer.position() - 4);
		// The absolute putShort leaves the position unchanged, so more values can still be
		// appended and encode called again. For example, the tag plus one putUint16 gives position
		// 6, length 2 and a 6-byte result.
		buffer.putShort(2, length);
		return Arrays.copyOfRange(buffer.array(), 0, buffer.position());
	}

	public TlvEncoder putValue(final byte[] value) {
		buffer.put(value);
		return this;
	}

	public TlvEncoder putBytes(final byte[] value) {
		buffer.put(value);
		return this;
	}

	public TlvEncoder putByte(final byte value) {
		buffer.put(value);
		return this;
	}

	public TlvEncoder putUint16(final short value) {
		buffer.putShort(value);
		return this;
	}

	public TlvEncoder putUint32(final int value) {
		buffer.putInt(value);
		return this;
	}
}
