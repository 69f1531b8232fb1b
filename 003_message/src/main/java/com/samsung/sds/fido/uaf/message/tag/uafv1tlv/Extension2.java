/*
 * Same structure as Extension1, but under the second extension tag, which is the only extension
 * tag Krd and SignedData look for when parsing. An identifier and its data are read from a Tlv or
 * set through setValue, and encode caches the built bytes until setValue clears them. The empty
 * constructor leaves both fields null, so encode fails in validate until setValue supplies them.
 */
package com.samsung.sds.fido.uaf.message.tag.uafv1tlv;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.ExtensionData;
import com.samsung.sds.fido.uaf.message.tag.ExtensionId;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class Extension2 implements Extension {
	private static short tag = TagType.TAG_EXTENSION_2;
	private ExtensionId extensionId;
	private ExtensionData extensionData;
	private byte[] encoded;
			
	public Extension2() {
		
	}
	
	@Override
	public void validate() {
		Preconditions.checkState(null != this.extensionId, "extensionId is NULL");
		Preconditions.checkState(null != this.extensionData, "extensionData is NULL");
	}
	
	public Extension2(byte[] data) {
		// Wraps the bytes as a Tlv under the second extension tag before parsing.
		this(Tlv.newTlv(tag, data));
	}
	
	public Extension2(Tlv tlv) {
		this.extensionId = new ExtensionId(tlv.getChildTlv(TagType.TAG_EXTENSION_ID));
		this.extensionData = new ExtensionData(tlv.getChildTlv(TagType.TAG_EXTENSION_DATA));
		
		this.validate();
		// Stored after validate so encode hands back the received bytes.
		this.encoded = tlv.encode();
	}
		
	public Extension2 setValue(ExtensionId extensionId, ExtensionData extensionData) {
		this.extensionId = extensionId;
		this.extensionData = extensionData;
	
		this.encoded = null;
		return this;
	}
	
	/**
	 * A successful call stores the bytes until the next setValue call.
	 */
	@Override
	public byte[] encode() {
		if(null == this.encoded) {
			this.validate();
			
			this.encoded = TlvEncoder.newEncoder(tag)
					.putValue(this.extensionId.encode())
					.putValue(this.extensionData.encode())
					.encode();
		}
		
		return this.encoded;
	}
	
	@Override
	public short getTag() {
		return tag;
	}
	
	@Override
	public ExtensionId getExtensionId() {
		return this.extensionId;
	}
	
	@Override
	public ExtensionData getExtensionData() {
		return this.extensionData;
	}
}
