package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.transport.UafStatusCode;

import java.util.Map;

/**
 * Return UAF request.
 */
public class ReturnUafRequest {

    /** The wrapped request. */
    private final com.samsung.sds.fido.uaf.message.transport.ReturnUafRequest wrappedRequest;

    /** The response headers. */
    private final Map<String, String> responseHeaders;

    /**
     * Constructor
     *
     * @param returnUafRequest the return UAF request
     * @param responseHeaders      the response headers
     * @throws IllegalArgumentException if <code>returnUafRequest</code> is null
     */
    ReturnUafRequest(com.samsung.sds.fido.uaf.message.transport.ReturnUafRequest returnUafRequest, Map<String, String> responseHeaders) {
        // Only the wrapped request must be non-null. The headers map is stored as given, null
        // included, and getResponseHeader returns that same reference.
        Preconditions.checkArgument(null != returnUafRequest, "returnUafRequest is null");
        wrappedRequest = returnUafRequest;
        this.responseHeaders = responseHeaders;
    }

    /**
     * Gets status code.
     *
     * @return the status code
     */
    public int getStatusCode() {
        return wrappedRequest.getStatusCode();
    }

    /**
     * Gets UAF request.
     *
     * @return the UAF request
     */
    public String getUafRequest() {
        return wrappedRequest.getUafRequest();
    }

    /**
     * Gets operation.
     *
     * @return the operation
     */
    public String getOperation() {
        return wrappedRequest.getOperation();
    }

    /**
     * Gets lifetime millis.
     *
     * @return the lifetime millis
     */
    public Long getLifetimeMillis() {
        // Returned as a boxed Long. Unboxing it into a long throws NullPointerException if the
        // value is null.
        return wrappedRequest.getLifetimeMillis();
    }

    /**
     * Gets response header.
     *
     * @return the response header
     */
    public Map<String, String> getResponseHeader() {
        return responseHeaders;
    }

    /**
     * The status code is printed as its name through UafStatusCode.stringValueOf so log lines are
     * readable. The response headers are left out.
     */
    @Override public String toString() {
        return "ReturnUafRequest{" +
                "statusCode=" + UafStatusCode.stringValueOf(wrappedRequest.getStatusCode()) +
                ", uafRequest='" + wrappedRequest.getUafRequest() + '\'' +
                ", op='" + wrappedRequest.getOperation() + '\'' +
                ", lifetimeMillis=" + wrappedRequest.getLifetimeMillis() +
                '}';
    }
}
