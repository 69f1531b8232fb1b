package com.samsung.sds.fido.uaf.client.sdk.operation;

/**
 * The SDK settings that SDKActivity loads once per process. Authenticators whose AAID contains
 * clientAaid belong to the partner FIDO client.
 */
public final class OperationConfig {
    public static String clientAaid;
    public static String sdsClientId;
    public static String sdsClientVersion;

    private OperationConfig() {
        throw new AssertionError();
    }
}
