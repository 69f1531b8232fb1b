package com.samsung.sds.fido.uaf.client.sdk;

import android.util.Log;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.transport.UafStatusCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Server response.
 */
public class ServerResponse {

    /** The logging tag. */
    private static final String logTag = ServerResponse.class.getSimpleName();

    /** The wrapped response. */
    private final com.samsung.sds.fido.uaf.message.transport.ServerResponse wrappedResponse;

    /** The response headers. */
    private final Map<String, String> responseHeaders;

    /**
     * Constructor
     *
     * @param wrappedResponse the server response
     * @param responseHeaders the response headers
     * @throws IllegalArgumentException if <code>wrappedResponse</code> is null.
     */
    ServerResponse(com.samsung.sds.fido.uaf.message.transport.ServerResponse wrappedResponse, Map<String, String> responseHeaders) {
        // Only the wrapped response must be non-null. The headers map is stored as given, null
        // included.
        Preconditions.checkArgument(null != wrappedResponse, "serverResponse is null");
        this.wrappedResponse = wrappedResponse;
        this.responseHeaders = responseHeaders;
    }

    /**
     * Gets status code.
     *
     * @return the status code
     */
    public int getStatusCode() {
        return wrappedResponse.getStatusCode();
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return wrappedResponse.getDescription();
    }

    /**
     * Gets additional token list.
     *
     * @return the additional token list
     */
    public List<Token> getAdditionalTokenList() {
        // A null token list stays null rather than becoming empty. Each entry is rewrapped as an
        // SDK Token.
        List<com.samsung.sds.fido.uaf.message.transport.Token> tokenList = wrappedResponse.getAdditionalTokenList();
        if (null == tokenList) {
            return null;
        }

        List<Token> list = new ArrayList<>();
        for (com.samsung.sds.fido.uaf.message.transport.Token entry : tokenList) {
            try {
                // The Token constructor throws only for a null entry, so null tokens are logged
                // and dropped. The list may be shorter than the source, or empty.
                list.add(new Token(entry));
            } catch (IllegalArgumentException exception) {
                Log.w(logTag, "getAdditionalTokenList is failed. token is null.", exception);
            }
        }
        return list;
    }

    /**
     * Gets location.
     *
     * @return the location
     */
    public String getLocation() {
        return wrappedResponse.getLocation();
    }

    /**
     * Gets post data.
     *
     * @return the post data
     */
    public String getPostData() {
        return wrappedResponse.getPostData();
    }

    /**
     * Gets new UAF request.
     *
     * @return the new UAF request
     */
    public String getNewUafRequest() {
        return wrappedResponse.getNewUafRequest();
    }

    /**
     * Gets response header.
     *
     * @return the response header
     */
    public Map<String, String> getResponseHeader() {
        // Returns the same map passed to the constructor, which may be null.
        return responseHeaders;
    }

    @Override public String toString() {
        // The status code is printed as its name through UafStatusCode.stringValueOf. Tokens print
        // from the wrapped list, and the response headers are omitted.
        return "ServerResponse{" +
                "statusCode=" + UafStatusCode.stringValueOf(wrappedResponse.getStatusCode()) +
                ", description='" + wrappedResponse.getDescription() + '\'' +
                ", additionalTokens=" + wrappedResponse.getAdditionalTokenList() +
                ", location='" + wrappedResponse.getLocation() + '\'' +
                ", postData='" + wrappedResponse.getPostData() + '\'' +
                ", newUAFRequest='" + wrappedResponse.getNewUafRequest() + '\'' +
                '}';
    }
}
