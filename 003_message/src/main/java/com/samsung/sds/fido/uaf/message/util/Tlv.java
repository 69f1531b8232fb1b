/*
 * Parses little-endian TLV structures, with a 2-byte tag and a 2-byte length followed by the
 * value, into an immutable tree. Parsing starts from newTlv; the constructor reads one TLV from a
 * shared ByteBuffer and advances it, then recursively parses the value as child TLVs whenever the
 * tag carries the composite bit. Children are grouped by tag in the order they appear. Only the
 * first TLV in the array given to newTlv is read.
 */
package com.samsung.sds.fido.uaf.message.util;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tlv {

	private final short tag;
	private final short length;
	private final byte[] encoded;
	private final Map<Short, List<Tlv>> childTlvMap;

	public static Tlv newTlv(final short tag, final byte[] array) {
		final Tlv tlv = newTlv(array);
		Preconditions.checkState(tlv.getTag() == tag,
								 "Invald TLV. decodedTag = " + tlv.getTag() + ", tag = " + tag);
		return tlv;
	}

	public static Tlv newTlv(final byte[] array) {
		Preconditions.checkState(null != array && 0 != array.length, "array is NULL or EMPTY.");
		final ByteBuffer buffer = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN);
		return new Tlv(buffer);
	}

	/**
	 * Reads one TLV from the buffer's current position and leaves the buffer just past it, so a
	 * caller looping over a buffer gets consecutive siblings. Because length is a signed short, a
	 * length field above 0x7FFF reads as negative and fails the check below.
	 */
	private Tlv(final ByteBuffer buffer) {
		final int startPosition = buffer.position();

		// check tag and length
		Preconditions.checkState(4 <= buffer.remaining(),
								 "Tlv format has invalid length");

		// get tag and length
		tag = buffer.getShort();
		length = buffer.getShort();

		// length
		Preconditions.checkState(length <= buffer.remaining() && 0 <= length,
								 "length mismatch. length = " + length + " > remaining = " + buffer.remaining());

		// encoded
		final int newPosition = length + buffer.position();
		// buffer.array() is the whole backing array, and for children it is the parent's encoded
		// array, so these absolute positions copy exactly this TLV, header included.
		encoded = Arrays.copyOfRange(buffer.array(), startPosition, newPosition);
		buffer.position(newPosition);

		// child TLVs
		this.childTlvMap = new HashMap<>();
		decodeComposite();
	}

	/**
	 * Returns the whole encoded TLV: tag, length and value.
	 */
	public byte[] encode() {
		return encoded;
	}

	public short getTag() {
		return tag;
	}

	public short getLength() {
		return length;
	}

	public byte[] getValue() {
		// Skips the 4-byte header, so a TLV with length 2 stored as 6 bytes yields bytes 4 and 5.
		return Arrays.copyOfRange(encoded, 4, length + 4);

	}

	public ByteBuffer getValueBuffer() {
		return ByteBuffer.wrap(encoded, 4, length).order(ByteOrder.LITTLE_ENDIAN);
	}

	public boolean hasChildTlv(final short tag) {
		return childTlvMap.containsKey(tag);
	}

	public Tlv getChildTlv(final short tag) {
		final List<Tlv> tlvList = childTlvMap.get(tag);
		// Throws IllegalStateException when no child has this tag; if the tag occurs more than
		// once, the first occurrence is returned.
		Preconditions.checkState(null != tlvList, "childTlvMap is EMPTY about tag= ", tag);
		return tlvList.get(0);
	}

	public List<Tlv> getChildTlvList(final short tag) {
		// Returns null, not an empty list, for a tag with no children.
		return childTlvMap.get(tag);
	}

	public boolean isComposite() {
		return 0 != (tag & TagType.TAG_COMPOSITE);
	}

	public boolean isCritical() {
		return 0 != (tag & TagType.TAG_CRITICAL);
	}

	private void decodeComposite() {
		if (false == isComposite()) {
			return;
		}

		// if this object is composite, decode child TLVs.
		final ByteBuffer buffer = getValueBuffer();
		// Each child constructor consumes its own bytes from the value buffer and parses its own
		// children, so the loop walks siblings until the value is used up.
		while (buffer.hasRemaining()) {
			final Tlv newTlv = new Tlv(buffer);
			final short tag = newTlv.getTag();
			Preconditions.checkState(tag != TagType.TAG_EXTENSION_1,
									 "The tag is 0x3E11 - fail_if_unknown is true");
			if (false == childTlvMap.containsKey(tag)) {
				childTlvMap.put(tag, new ArrayList<Tlv>());
			}
			childTlvMap.get(tag).add(newTlv);
		}
		Preconditions.checkState(false == buffer.hasRemaining(), "length mismatch. remaining = " + buffer.remaining());
	}
}
