/*
 * Represents a registration assertion: a Krd child followed by one attestation child, either basic
 * full or basic surrogate. The attestationType field records which one applies and steers both
 * validate and encode. Parsing reads the Krd, then looks for a full attestation before a surrogate
 * one, and keeps the received encoding. The two setValue overloads each pick the type and clear
 * that encoding.
 */
package com.samsung.sds.fido.uaf.message.tag.uafv1tlv;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.AttestationBasicFull;
import com.samsung.sds.fido.uaf.message.tag.AttestationBasicSurrogate;
import com.samsung.sds.fido.uaf.message.tag.Tag;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class RegAssertion implements Tag {
	private static short tag = TagType.TAG_UAFV1_REG_ASSERTION;
	/**
	 * Holds the tag of the chosen attestation child, or 0 when neither has been parsed or set.
	 */
	private short attestationType;
	private Krd krd;
	private AttestationBasicFull attestationBasicFull;
	private AttestationBasicSurrogate attestationBasicSurrogate;
	private byte[] encoded;
			
	public RegAssertion() {
		
	}
	
	@Override
	public void validate() {
		// When attestationType matches neither tag, only the Krd is checked, so a parsed TLV
		// without an attestation child still passes.
		Preconditions.checkState(null!=this.krd, "krd is NULL");
		
		// attestationType holds the tag of the attestation child (0x3E07 full, 0x3E08 surrogate)
		if(TagType.TAG_ATTESTATION_BASIC_FULL == this.attestationType) {
			Preconditions.checkState(null!=this.attestationBasicFull, "attestationBasicFull is NULL");
			
		} else if(TagType.TAG_ATTESTATION_BASIC_SURROGATE == this.attestationType) {
			Preconditions.checkState(null!=this.attestationBasicSurrogate, "attestationBasicSurrogate is NULL");
			
		}
	}
	
	public RegAssertion(byte[] data) {
		this(Tlv.newTlv(tag, data));
	}
	

	public RegAssertion(Tlv tlv) {
		
		this.krd = new Krd(tlv.getChildTlv(TagType.TAG_UAFV1_KRD));
		// If both attestation children are present, the full one wins and the surrogate is not
		// read.
		if(tlv.hasChildTlv(TagType.TAG_ATTESTATION_BASIC_FULL)) {
			this.attestationType = TagType.TAG_ATTESTATION_BASIC_FULL;
			this.attestationBasicFull = new AttestationBasicFull(tlv.getChildTlv(TagType.TAG_ATTESTATION_BASIC_FULL));
			
		} else if(tlv.hasChildTlv(TagType.TAG_ATTESTATION_BASIC_SURROGATE)) {
			this.attestationType = TagType.TAG_ATTESTATION_BASIC_SURROGATE;
			this.attestationBasicSurrogate = new AttestationBasicSurrogate(tlv.getChildTlv(TagType.TAG_ATTESTATION_BASIC_SURROGATE));
					
		}
		
		this.validate();
		this.encoded = tlv.encode();
	}
	
	public RegAssertion setValue(Krd krd, AttestationBasicFull attestationBasicFull) {
		this.attestationType = TagType.TAG_ATTESTATION_BASIC_FULL;
		this.krd = krd;
		this.attestationBasicFull = attestationBasicFull;
	
		this.encoded = null;
		return this;
	}
	
	public RegAssertion setValue(Krd krd, AttestationBasicSurrogate attestationBasicSurrogate) {
		// Switching types does not clear a previously set attestation of the other kind. encode
		// ignores it because it follows attestationType.
		this.attestationType = TagType.TAG_ATTESTATION_BASIC_SURROGATE;
		this.krd = krd;
		this.attestationBasicSurrogate = attestationBasicSurrogate;
		
		this.encoded = null;
		return this;
	}
	
	public Krd getKrd() {
		return this.krd;
	}
	
	public AttestationBasicFull getAttestationBasicFull() {
		return this.attestationBasicFull;
	}
	
	public AttestationBasicSurrogate getAttestationBasicSurrogate() {
		return this.attestationBasicSurrogate;
	}
	
	/**
	 * Built instances are re-encoded on each call, because the result is returned without being
	 * stored. Parsed ones return their stored input.
	 */
	public byte[] encode() {
		if(null == this.encoded) {
			this.validate();
		
			switch(this.attestationType) {
			case TagType.TAG_ATTESTATION_BASIC_FULL:
				return TlvEncoder.newEncoder(tag)
					.putValue(this.krd.encode())
					.putValue(this.attestationBasicFull.encode())
					.encode();
			case TagType.TAG_ATTESTATION_BASIC_SURROGATE:
				return TlvEncoder.newEncoder(tag)
					.putValue(this.krd.encode())
					.putValue(this.attestationBasicSurrogate.encode())
					.encode();
			default:
				throw new IllegalStateException("There is a unknown tag="+this.attestationType);
			}
		} else {
			return this.encoded;
		}
	}
}
