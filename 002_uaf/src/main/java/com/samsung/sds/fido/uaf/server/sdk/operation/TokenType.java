package com.samsung.sds.fido.uaf.server.sdk.operation;

/**
 * Token types that a ServerResponse can carry back to the client.
 */
public enum TokenType {
    HTTP_COOKIE("HTTP_COOKIE"),
    OAUTH("OAUTH"),
    OAUTH2("OAUTH2"),
    SAML1_1("SAML1_1"),
    SAML2("SAML2"),
    JWT("JWT"),
    OPENID_CONNECT("OPENID_CONNECT");

    private final String value;

    TokenType(String value) {
        this.value = value;
    }

    /**
     * The name that the message library's transport.TokenType accepts.
     */
    public String getValue() {
        return value;
    }
}
