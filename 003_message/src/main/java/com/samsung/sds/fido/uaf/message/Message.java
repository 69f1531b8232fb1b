package com.samsung.sds.fido.uaf.message;

/**
 * A UAF message that can be written as JSON and checked. validate() throws IllegalStateException
 * on invalid content.
 */
public interface Message {
    String toJson();

    void validate();

    /**
     * Builds the message and validates it; each builder narrows the return type.
     */
    interface Builder {
        Message build();
    }
}
