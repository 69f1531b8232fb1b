/*
 * Common contract for extension types, letting Krd and SignedData hold an extension without
 * knowing its concrete class.
 */
package com.samsung.sds.fido.uaf.message.tag.uafv1tlv;

import com.samsung.sds.fido.uaf.message.tag.ExtensionData;
import com.samsung.sds.fido.uaf.message.tag.ExtensionId;
import com.samsung.sds.fido.uaf.message.tag.Tag;

public interface Extension extends Tag {

	public byte[] encode();
	public short getTag();
	public ExtensionId getExtensionId();
	public ExtensionData getExtensionData();

}
