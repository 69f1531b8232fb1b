package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Preconditions;

/**
 * Token.
 */
public class Token {

    /** The wrapped token. */
    private final com.samsung.sds.fido.uaf.message.transport.Token wrappedToken;

    /**
     * Constructor
     *
     * @param token the token
     * @throws IllegalArgumentException if <code>token</code> is null
     */
    Token(com.samsung.sds.fido.uaf.message.transport.Token token) {
        // Rejects null with IllegalArgumentException. ServerResponse.getAdditionalTokenList relies
        // on this to skip null tokens.
        Preconditions.checkArgument(null != token, "token is null");
        wrappedToken = token;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return wrappedToken.getType();
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return wrappedToken.getValue();
    }

    @Override public String toString() {
        // Prints type and value quoted, read straight from the wrapped token.
        return "Token{" +
                "type='" + wrappedToken.getType() + '\'' +
                ", value='" + wrappedToken.getValue() + '\'' +
                '}';
    }
}
