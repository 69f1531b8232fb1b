/*
 * Unchecked exception that carries an integer status code beside its message. toString puts the
 * code first with no space, so code 400 with message "bad" prints as "[StatusCode:400]bad".
 */
package com.samsung.sds.fido.uaf.server;

public class UafException extends RuntimeException {

    /**
     * Fixed at construction; neither constructor checks its range.
     */
    private final int statusCode;

    public UafException(final String message, final int statusCode) {

        super(message);
        this.statusCode = statusCode;
    }

    public UafException(final String message, final Throwable cause, final int statusCode) {

        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {

        return statusCode;
    }

    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("StatusCode");
        builder.append(":");
        builder.append(this.getStatusCode());
        builder.append("]");
        builder.append(this.getMessage());

        return builder.toString();
    }
}
