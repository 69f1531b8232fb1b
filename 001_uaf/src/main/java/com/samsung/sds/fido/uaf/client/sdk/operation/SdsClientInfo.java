package com.samsung.sds.fido.uaf.client.sdk.operation;

/**
 * What the SDK knows of the SDS FIDO client. sdsClientAaid caches the AAID for the whole process.
 */
public class SdsClientInfo {
    public static String sdsClientAaid;

    private final String aaid;

    public SdsClientInfo(String aaid) {
        this.aaid = aaid;
    }

    public String getAaid() {
        return aaid;
    }
}
