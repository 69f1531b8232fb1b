/*
 * Models key registration data: six mandatory children plus an optional user verification index,
 * state and extension. It is filled either by parsing a Tlv, which keeps the received encoding, or
 * by three chained setValue overloads that clear it. encode validates, rebuilds the children in a
 * fixed order and caches the result. The getters unwrap child values, some into strings.
 * RegAssertion parses one as its first child.
 */
package com.samsung.sds.fido.uaf.message.tag.uafv1tlv;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.Aaid;
import com.samsung.sds.fido.uaf.message.tag.AssertionInfo;
import com.samsung.sds.fido.uaf.message.tag.Counters;
import com.samsung.sds.fido.uaf.message.tag.FinalChallenge;
import com.samsung.sds.fido.uaf.message.tag.KeyId;
import com.samsung.sds.fido.uaf.message.tag.PubKey;
import com.samsung.sds.fido.uaf.message.tag.Tag;
import com.samsung.sds.fido.uaf.message.tag.v11.UserVerificationIndex;
import com.samsung.sds.fido.uaf.message.tag.v11.UserVerificationState;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class Krd implements Tag {
	private static short tag = TagType.TAG_UAFV1_KRD;
	private Aaid aaid;
	private AssertionInfo assertionInfo;
	private FinalChallenge finalChallenge;
	private KeyId keyId;
	private Counters counters;
	private PubKey publicKey;
	private UserVerificationIndex userVerificationIndex;
	private UserVerificationState userVerificationState;
	private Extension extension;
	private byte[] encoded;
			
	public Krd() {
		
	}
	
	@Override
	public void validate() {
		Preconditions.checkState(null != this.aaid, "aaid is NULL");
		Preconditions.checkState(null != this.assertionInfo, "assertionInfo is NULL");
		Preconditions.checkState(null != this.finalChallenge, "challenge is NULL");
		Preconditions.checkState(null != this.keyId, "keyId is NULL");
		Preconditions.checkState(null != this.counters, "counters is NULL");
		Preconditions.checkState(null != this.publicKey, "publicKey is NULL");
		
		// Only authentication mode 1 is accepted here, whereas SignedData also allows mode 2. Any
		// other value makes validate throw IllegalStateException, and with it parsing and encoding
		// of an uncached instance.
		Preconditions.checkState(1 == assertionInfo.getAuthenticationMode(),
				"Unsupported AuthenticationMode= "+assertionInfo.getAuthenticationMode());
	}
	
	public Krd(byte[] data) {
		this(Tlv.newTlv(tag, data));
	}
	
	public Krd(Tlv tlv) {
		this.aaid = new Aaid(tlv.getChildTlv(TagType.TAG_AAID));
		this.assertionInfo = new AssertionInfo(tlv.getChildTlv(TagType.TAG_ASSERTION_INFO), "Reg");
		this.finalChallenge = new FinalChallenge(tlv.getChildTlv(TagType.TAG_FINAL_CHALLENGE));
		this.keyId = new KeyId(tlv.getChildTlv(TagType.TAG_KEYID));
		this.counters = new Counters(tlv.getChildTlv(TagType.TAG_COUNTERS), "Reg");
		this.publicKey = new PubKey(tlv.getChildTlv(TagType.TAG_PUB_KEY));
		// The three trailing children are optional: absent ones stay null, validate ignores them
		// and encode skips them.
		if(tlv.hasChildTlv(TagType.TAG_USER_VERIFICATION_INDEX)) {
			this.userVerificationIndex = new UserVerificationIndex(tlv.getChildTlv(TagType.TAG_USER_VERIFICATION_INDEX));
		}
		if(tlv.hasChildTlv(TagType.TAG_USER_VERIFICATION_STATE)) {
			this.userVerificationState = new UserVerificationState(tlv.getChildTlv(TagType.TAG_USER_VERIFICATION_STATE));
		}
		// An extension child is read only under the second extension tag and always becomes
		// Extension2.
		if(tlv.hasChildTlv(TagType.TAG_EXTENSION_2)) {
			this.extension = new Extension2(tlv.getChildTlv(TagType.TAG_EXTENSION_2));
		}
		
		this.validate();
		// Kept only after validate, so encode returns these exact received bytes rather than a
		// re-encoding, until a setValue call.
		this.encoded = tlv.encode();
	}
		
	public Krd setValue(
			Aaid aaid, AssertionInfo assertionInfo,
			FinalChallenge challenge,
			KeyId keyId, Counters counters,
			PubKey publicKey) {
		
		// Delegates with a null extension, and that overload in turn passes null index and state
		// to the full one.
		return this.setValue(aaid, assertionInfo, challenge, keyId, counters, publicKey, null);
	}
	
	public Krd setValue(
			Aaid aaid, AssertionInfo assertionInfo,
			FinalChallenge challenge,
			KeyId keyId, Counters counters,
			PubKey publicKey, 
			Extension extension) {
		
		// Index and state are passed as null, so only the full overload can set them.
		return this.setValue(aaid, assertionInfo, challenge, keyId, counters, publicKey, null, null, extension);
	}
	
	public Krd setValue(
			Aaid aaid, AssertionInfo assertionInfo,
			FinalChallenge challenge,
			KeyId keyId, Counters counters,
			PubKey publicKey,
			UserVerificationIndex uvi, UserVerificationState uvs,
			Extension extension) {
		this.aaid = aaid;
		this.assertionInfo = assertionInfo;
		this.finalChallenge = challenge;
		this.keyId = keyId;
		this.counters = counters;
		this.publicKey = publicKey;
		this.userVerificationIndex = uvi;
		this.userVerificationState = uvs;
		this.extension = extension;
		
		// Clears the cache so the next encode rebuilds from these fields. The cache is not cleared
		// if a child object is changed in place.
		this.encoded = null;
		return this;
	}
	
	/**
	 * Child order is fixed: the mandatory fields in declaration order, then index, state and
	 * extension when non-null. The result is stored until the next setValue call.
	 */
	public byte[] encode() {
		if(null == this.encoded) {
			this.validate();
			
			TlvEncoder encoder = TlvEncoder.newEncoder(tag)
					.putValue(this.aaid.encode())
					.putValue(this.assertionInfo.encode())
					.putValue(this.finalChallenge.encode())
					.putValue(this.keyId.encode())
					.putValue(this.counters.encode())
					.putValue(this.publicKey.encode());
			
			// Optional children are appended only when set, so an absent one adds no bytes at all.
			if(this.userVerificationIndex != null) {
				encoder.putValue(this.userVerificationIndex.encode());
			}
			
			if(this.userVerificationState != null) {
				encoder.putValue(this.userVerificationState.encode());
			}
			
			if(this.extension != null) {
				encoder.putValue(this.extension.encode());
			}
			
			this.encoded = encoder.encode();
		}
		
		return this.encoded;
	}
	
	public byte[] getRawAaid() {
		return this.aaid.getValue();
	}
	
	public String getAaid() {
		// Decodes the raw authenticator id bytes with the platform default charset.
		return new String(this.aaid.getValue(), 0, this.aaid.getValue().length);
	}

	public AssertionInfo getAssertionInfo() {
		return this.assertionInfo;
	}
	
	public byte[] getFinalChallenge() {
		return this.finalChallenge.getValue();
	}
	
	public String getEncodedFinalChallenge() {
		return BaseEncoding.base64Url().encode(this.finalChallenge.getValue());
	}
	
	public byte[] getKeyId() {
		return this.keyId.getValue();
	}
		
	public String getEncodedKeyId() {
		// Omits padding: a 32-byte key id gives 43 characters here, against 44 with the trailing
		// '=' that the padded getEncodedFinalChallenge style would add.
		return BaseEncoding.base64Url().omitPadding().encode(this.keyId.getValue());
	}
	
	public int getSignCounter() {
		return this.counters.getSignCounter();
	}
	
	public int getRegCounter() {
		return this.counters.getRegCounter();
	}
	
	public byte[] getPublicKey() {
		return this.publicKey.getValue();
	}
	
	public String getEncodedPublicKey() {
		return BaseEncoding.base64Url().encode(this.publicKey.getValue());
	}
	
	/**
	 * Returns null, not an empty array, when the optional index was absent from the parsed Tlv or
	 * never set.
	 */
	public byte[] getUserVerificationIndex() {
		if(this.userVerificationIndex == null) {
			return null;
		}
		return this.userVerificationIndex.getValue();
	}
	
	public byte[] getUserVerificationState() {
		if(this.userVerificationState == null) {
			return null;
		}
		return this.userVerificationState.getValue();
	}
	
	public Extension getExtension() {
		return extension;
	}
}
