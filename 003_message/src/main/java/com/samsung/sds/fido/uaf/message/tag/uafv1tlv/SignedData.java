/*
 * Models the signed data of an authentication assertion: seven mandatory children, including
 * authenticator nonce and transaction content hash, plus an optional user verification index,
 * state and extension. Instances come from parsing a Tlv, which validates and keeps the received
 * bytes, or from three chained setValue overloads that clear those bytes. validate also restricts
 * the authentication mode and ties it to the hash length. encode rebuilds the children in parse
 * order and caches the result. AuthAssertion holds one as its first child.
 */
package com.samsung.sds.fido.uaf.message.tag.uafv1tlv;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.Aaid;
import com.samsung.sds.fido.uaf.message.tag.AssertionInfo;
import com.samsung.sds.fido.uaf.message.tag.AuthenticatorNonce;
import com.samsung.sds.fido.uaf.message.tag.Counters;
import com.samsung.sds.fido.uaf.message.tag.FinalChallenge;
import com.samsung.sds.fido.uaf.message.tag.KeyId;
import com.samsung.sds.fido.uaf.message.tag.Tag;
import com.samsung.sds.fido.uaf.message.tag.TransactionContentHash;
import com.samsung.sds.fido.uaf.message.tag.v11.UserVerificationIndex;
import com.samsung.sds.fido.uaf.message.tag.v11.UserVerificationState;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class SignedData implements Tag {
	private static short tag = TagType.TAG_UAFV1_SIGNED_DATA;
	private Aaid aaid;
	private AssertionInfo assertionInfo;
	private AuthenticatorNonce authnrNonce;
	private FinalChallenge finalChallenge;
	private TransactionContentHash tcHash;
	private KeyId keyId;
	private Counters counters;
	private UserVerificationIndex userVerificationIndex;
	private UserVerificationState userVerificationState;
	private Extension extension;
	private byte[] encoded;
			
	/**
	 * Authentication mode values read from AssertionInfo; validate accepts only these two.
	 */
	public static final byte AUTHENTICATION_VERIFIED_USER_MODE = 1;
	public static final byte AUTHENTICATION_CONFIRMED_USER_MODE = 2;
	
	/**
	 * Leaves every field null, so validate and encode throw until setValue fills the mandatory
	 * children.
	 */
	public SignedData() {
		
	}
	
	@Override
	public void validate() {
		Preconditions.checkState(null != this.aaid, "aaid is NULL");
		Preconditions.checkState(null != this.assertionInfo, "assertionInfo is NULL");
		Preconditions.checkState(null != this.authnrNonce, "authnrNonce is NULL");
		Preconditions.checkState(null != this.finalChallenge, "finalChallenge is NULL");
		Preconditions.checkState(null != this.tcHash, "tcHash is NULL");
		Preconditions.checkState(null != this.keyId, "keyId is NULL");
		Preconditions.checkState(null != this.counters, "counters is NULL");
		
		// Read only after every mandatory child is known to be non-null, since the mode comes from
		// assertionInfo and the hash rule reads tcHash.
		byte authenticatorMode = assertionInfo.getAuthenticationMode();
		
		Preconditions.checkState((AUTHENTICATION_VERIFIED_USER_MODE == authenticatorMode) ||
				(AUTHENTICATION_CONFIRMED_USER_MODE == authenticatorMode),
				"Unsupported AuthenticationMode= "+authenticatorMode);
		
		// In mode 1 the transaction content hash must be present but empty: a zero-length hash
		// passes and a 32-byte one throws. Mode 2 accepts any hash length.
		if(AUTHENTICATION_VERIFIED_USER_MODE == authenticatorMode) {
			Preconditions.checkState((0 == tcHash.getValue().length), "This length is 0 if AuthenticationMode == 0x01");
		}
	}
	
	public SignedData(byte[] data) {
		this(Tlv.newTlv(tag, data));
	}
	
	public SignedData(Tlv tlv) {
		this.aaid = new Aaid(tlv.getChildTlv(TagType.TAG_AAID));
		// Passes the Auth label to AssertionInfo and Counters, where Krd passes Reg.
		this.assertionInfo = new AssertionInfo(tlv.getChildTlv(TagType.TAG_ASSERTION_INFO), "Auth");
		this.authnrNonce = new AuthenticatorNonce(tlv.getChildTlv(TagType.TAG_AUTHENTICATOR_NONCE));
		this.finalChallenge = new FinalChallenge(tlv.getChildTlv(TagType.TAG_FINAL_CHALLENGE));
		this.tcHash = new TransactionContentHash(tlv.getChildTlv(TagType.TAG_TRANSACTION_CONTENT_HASH));
		this.keyId = new KeyId(tlv.getChildTlv(TagType.TAG_KEYID));
		this.counters = new Counters(tlv.getChildTlv(TagType.TAG_COUNTERS), "Auth");
		// Optional children stay null when absent, and the getters below then return null for
		// them.
		if(tlv.hasChildTlv(TagType.TAG_USER_VERIFICATION_INDEX)) {
			this.userVerificationIndex = new UserVerificationIndex(tlv.getChildTlv(TagType.TAG_USER_VERIFICATION_INDEX));
		}
		if(tlv.hasChildTlv(TagType.TAG_USER_VERIFICATION_STATE)) {
			this.userVerificationState = new UserVerificationState(tlv.getChildTlv(TagType.TAG_USER_VERIFICATION_STATE));
		}
		if(tlv.hasChildTlv(TagType.TAG_EXTENSION_2)) {
			// Extensions are parsed only under the second extension tag, always as Extension2.
			this.extension = new Extension2(tlv.getChildTlv(TagType.TAG_EXTENSION_2));
		}
		
		this.validate();
		// Kept after validate so encode hands back the exact received bytes until a setValue call.
		this.encoded = tlv.encode();
	}
	
	public SignedData setValue(
			Aaid aaid, AssertionInfo assertionInfo,
			AuthenticatorNonce authNonce,
			FinalChallenge finalChallenge,
			TransactionContentHash tcHash,
			KeyId keyId, Counters counters) {
		
		// Delegates with a null extension; the middle overload then passes null index and state to
		// the full one.
		return this.setValue(aaid, assertionInfo, authNonce, finalChallenge, tcHash, keyId, counters, null);
	}
	
	public SignedData setValue(
			Aaid aaid, AssertionInfo assertionInfo,
			AuthenticatorNonce authNonce,
			FinalChallenge finalChallenge,
			TransactionContentHash tcHash,
			KeyId keyId, Counters counters,
			Extension extension) {
		
		// Only the full overload can set the user verification index and state.
		return this.setValue(aaid, assertionInfo, authNonce, finalChallenge, tcHash, keyId, counters, null, null, extension);
	}
	
	public SignedData setValue(
			Aaid aaid, AssertionInfo assertionInfo,
			AuthenticatorNonce authNonce,
			FinalChallenge finalChallenge,
			TransactionContentHash tcHash,
			KeyId keyId, Counters counters,
			UserVerificationIndex uvi, UserVerificationState uvs,
			Extension extension) {
		this.aaid = aaid;
		this.assertionInfo = assertionInfo;
		this.authnrNonce = authNonce;
		this.finalChallenge = finalChallenge;
		this.tcHash = tcHash;
		this.keyId = keyId;
		this.counters = counters;
		this.userVerificationIndex = uvi;
		this.userVerificationState = uvs;
		this.extension = extension;
		
		// Clears the cache so the next encode rebuilds. Changing a child object in place leaves
		// the cache as it was.
		this.encoded = null;
		return this;
	}
	
	/**
	 * Child order matches parsing order: aaid, assertion info, nonce, challenge, hash, key id and
	 * counters, then the optional index, state and extension. The result is stored until the next
	 * setValue call.
	 */
	public byte[] encode() {
		if(null == this.encoded) {
			this.validate();
			TlvEncoder encoder = TlvEncoder.newEncoder(tag)
					.putValue(this.aaid.encode())
					.putValue(this.assertionInfo.encode())
					.putValue(this.authnrNonce.encode())
					.putValue(this.finalChallenge.encode())
					.putValue(this.tcHash.encode())
					.putValue(this.keyId.encode())
					.putValue(this.counters.encode());
			
			// Each optional child contributes bytes only when non-null.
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
	
	public Aaid getAaid() {
		return this.aaid;
	}

	public AssertionInfo getAssertionInfo() {
		return this.assertionInfo;
	}
	
	/**
	 * Each value getter dereferences its child, so on an empty instance these throw
	 * NullPointerException.
	 */
	public byte[] getAuthenticatorNonce() {
		return this.authnrNonce.getValue();
	}
	
	public byte[] getFinalChallenge() {
		return this.finalChallenge.getValue();
	}
	
	public String getEncodedFinalChallenge() {
		// Padded base64url, while getEncodedKeyId drops padding.
		return BaseEncoding.base64Url().encode(this.finalChallenge.getValue());
	}
	
	public byte[] getTcHash() {
		return this.tcHash.getValue();
	}
	
	//returns the key ID of the key that signed this
	public byte[] getKeyId() {
		return this.keyId.getValue();
	}
	
	//returns the key ID of the key that signed this, in unpadded base64URL encoding
	public String getEncodedKeyId() {
		return BaseEncoding.base64Url().omitPadding().encode(this.keyId.getValue());
	}
	
	/**
	 * Only the sign counter is exposed here; Krd also exposes the registration counter.
	 */
	public int getSignCounter() {
		return this.counters.getSignCounter();
	}
	
	public byte[] getUserVerificationIndex() {
		// Returns null rather than an empty array when the index was absent or not set.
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
