/*
 * Holds a 32-byte user verification index as a tag value and turns it into TLV bytes under the
 * TAG_USER_VERIFICATION_INDEX tag. A value arrives as raw bytes (wrapped into a Tlv, then
 * checked), from an already parsed Tlv, or through setValue, and encode always validates before
 * writing.
 */
package com.samsung.sds.fido.uaf.message.tag.v11;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.Tag;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class UserVerificationIndex implements Tag {
  
  private static short tag = TagType.TAG_USER_VERIFICATION_INDEX;
  
  private byte[] uvi;
  
  public UserVerificationIndex() {
  }
  
  @Override
  public void validate() {
    // A null value passes; any set value must be exactly 32 bytes, so a 20-byte array fails here
    // with an IllegalStateException.
    if (uvi != null)
      Preconditions.checkState(uvi.length == 32, "UVI length isn't 32 but " + uvi.length);
  }
  
  public UserVerificationIndex(byte[] data) {
    this(Tlv.newTlv(tag, data));
    validate();
  }
  
  /**
   * Takes the value without a length check, so a wrong size surfaces only on validate or encode.
   */
  public UserVerificationIndex(Tlv tlv) {
    uvi = tlv.getValue();
  }
  
  public UserVerificationIndex setValue(byte[] uvi) {
    this.uvi = uvi;
    return this;
  }
  
  public byte[] getValue() {
    return uvi;
  }
  
  public byte[] encode() {
    validate();
    return TlvEncoder.newEncoder(tag).putBytes(uvi).encode();
  }
}
