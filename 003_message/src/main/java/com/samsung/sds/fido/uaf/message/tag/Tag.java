package com.samsung.sds.fido.uaf.message.tag;

/**
 * A TLV tag of a UAF assertion. validate() throws IllegalStateException when the tag's value
 * can't be encoded.
 */
public interface Tag {
    void validate();
}
