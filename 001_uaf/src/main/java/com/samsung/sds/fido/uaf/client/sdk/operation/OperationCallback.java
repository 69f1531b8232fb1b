package com.samsung.sds.fido.uaf.client.sdk.operation;

/**
 * Receives a FIDO UAF client's answer to an operation.
 */
public interface OperationCallback {
    /**
     * The discovery data, or the UAF message that the client answered with.
     */
    void onComplete(String response);

    /**
     * The client's error code; a policy check reports its outcome here, 0 when it passed.
     */
    void onError(short errorCode);
}
