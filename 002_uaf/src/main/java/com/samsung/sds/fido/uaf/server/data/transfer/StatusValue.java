package com.samsung.sds.fido.uaf.server.data.transfer;

/**
 * Status names of stored entities and the int values they are kept as.
 */
public final class StatusValue {

    private StatusValue() {
        throw new AssertionError();
    }

    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    /**
     * "ENABLED" or "DISABLED", in any case; other names throw IllegalArgumentException.
     */
    public static int intValueOf(final String status) {
        if ("ENABLED".equalsIgnoreCase(status)) {
            return ENABLED;
        }
        if ("DISABLED".equalsIgnoreCase(status)) {
            return DISABLED;
        }
        throw new IllegalArgumentException("Unknown status: " + status);
    }
}
