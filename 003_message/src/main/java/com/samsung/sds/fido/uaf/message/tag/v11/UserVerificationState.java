/*
 * Holds a 32-byte user verification state as a tag value and turns it into TLV bytes under the
 * TAG_USER_VERIFICATION_STATE tag. A value arrives as raw bytes (wrapped into a Tlv, then
 * checked), from an already parsed Tlv, or through setValue, and encode always validates before
 * writing.
 */
package com.samsung.sds.fido.uaf.message.tag.v11;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.tag.Tag;
import com.samsung.sds.fido.uaf.message.util.Tlv;
import com.samsung.sds.fido.uaf.message.util.TlvEncoder;

public class UserVerificationState implements Tag {
  
  private static short tag = TagType.TAG_USER_VERIFICATION_STATE;
  
  private byte[] uvs;
  
  public UserVerificationState() {
  }
  
  @Override
  public void validate() {
    // A null value passes; any set value must be exactly 32 bytes, so a 16-byte array fails with
    // an IllegalStateException.
    if (uvs != null)
      Preconditions.checkState(uvs.length == 32, "UVS length isn't 32 but " + uvs.length);
  }
  
  public UserVerificationState(byte[] data) {
    this(Tlv.newTlv(tag, data));
    validate();
  }
  
  /**
   * Takes the value without a length check, so a wrong size surfaces only on validate or encode.
   */
  public UserVerificationState(Tlv tlv) {
    uvs = tlv.getValue();
  }
  
  public UserVerificationState setValue(byte[] uvs) {
    this.uvs = uvs;
    return this;
  }
  
  public byte[] getValue() {
    return uvs;
  }
  
  public byte[] encode() {
    validate();
    return TlvEncoder.newEncoder(tag).putBytes(uvs).encode();
  }
}
