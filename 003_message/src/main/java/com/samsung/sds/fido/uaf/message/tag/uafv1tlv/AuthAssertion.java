/*
 * Holds an authentication assertion as a TLV with a signed data child and a signature child. It is
 * either parsed from bytes or a Tlv, or built empty and filled through setValue. Parsing
 * constructs both children, checks them with validate and keeps the received encoding. setValue
 * drops that encoding, so encode builds fresh bytes from the two children.
 */
package com.samsung.sds.fido.uaf.message.tag.uafv1tlv;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.Signature;
import com.samsung.sds.fido.uaf.message.tag.Tag;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class AuthAssertion implements Tag {
	private static short tag = TagType.TAG_UAFV1_AUTH_ASSERTION;
	private SignedData signedData;
	private Signature signature;
	private byte[] encoded;
			
	public AuthAssertion() {
		
	}
	
	@Override
	public void validate() {
		Preconditions.checkState(null!=signedData, "signedData is NULL");
		Preconditions.checkState(null!=signature, "signature is NULL");
	}
	
	public AuthAssertion(byte[] data) {
		// Wraps the raw bytes as a Tlv under this type's tag and parses them through the Tlv
		// constructor.
		this(Tlv.newTlv(tag, data));
	}
	

	public AuthAssertion(Tlv tlv) {
		this.signedData = new SignedData(tlv.getChildTlv(TagType.TAG_UAFV1_SIGNED_DATA));
		this.signature = new Signature(tlv.getChildTlv(TagType.TAG_SIGNATURE));
		
		this.validate();
		// Stored only after validate passes, and encode returns these bytes instead of re-encoding
		// the children.
		this.encoded = tlv.encode();
	}
	
	public AuthAssertion setValue(SignedData signedData, Signature signature) {
		this.signedData = signedData;
		this.signature = signature;
		
		this.encoded = null;
		return this;
	}
	
	
	public SignedData getSignedData() {
		return this.signedData;
	}
	
	/**
	 * Dereferences the signature child, so on an empty instance this throws NullPointerException.
	 */
	public byte[] getSignature() {
		return this.signature.getValue();
	}
	
	/**
	 * Parsed instances return the bytes they were read from until setValue is called. Built ones
	 * are encoded again on every call, with signed data first.
	 */
	public byte[] encode() {
		if(null == this.encoded) {
			this.validate();
		
			return TlvEncoder.newEncoder(tag)
				.putValue(this.signedData.encode())
				.putValue(this.signature.encode())
				.encode();
		} else {
			return this.encoded;
		}
	}
}
