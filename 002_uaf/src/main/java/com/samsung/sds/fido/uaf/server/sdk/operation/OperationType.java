package com.samsung.sds.fido.uaf.server.sdk.operation;

/**
 * Operation Type of FIDO
 */
public enum OperationType {
    /**
     * Registration operation type
     */
    REGISTRATION,
    /**
     * Authentication operation type
     */
    AUTHENTICATION,
    /**
     * Deregistration operation type
     */
    DEREGISTRATION;
}
