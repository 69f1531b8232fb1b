/*
 * Base for UAF server operations: it holds the incoming request, base URI and API key, checks them
 * at construction, and configures the HTTP client that subclasses use to reach the server.
 * Subclasses supply the endpoint path and the content type of the response they build; the full
 * URI is the base URI without trailing slashes plus that path. The status code starts at 200 and
 * is the state subclasses update after a call, which isSuccess and the response builders then
 * read.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.transport.HttpStatusCode;
import com.samsung.sds.fido.uaf.server.sdk.http.BasicHttpResponse;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpClient;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpClients;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpRequest;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.BeanMembersShouldSerialize")
abstract class UafOperation {
    private static final Logger LOG = LoggerFactory.getLogger(UafOperation.class);
    private static final int TOKEN_SIZE = 2;
    /**
     * Accepts only URLs with an http, https, ftp, file or ldap scheme followed by characters from
     * a fixed set; the whole full URI must match, not just a part of it.
     */
    private static final String S_URL_REGEX = "\\b(https?|ftp|file|ldap)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]";

    private final HttpRequest request;
    private final String baseUri;
    private final String apiKey;
    @SuppressWarnings("PMD.AvoidFieldNameMatchingMethodName")
    private int statusCode;
    private HttpClient httpClient;

    /**
     * Null arguments throw NullPointerException here; validate then runs before any subclass
     * constructor body, so an override cannot rely on subclass fields being set.
     */
    UafOperation(HttpRequest request, String baseUri, String apiKey) {
        this.request = Preconditions.checkNotNull(request, "HttpRequest");
        this.baseUri = Preconditions.checkNotNull(baseUri, "Base URI");
        this.apiKey = Preconditions.checkNotNull(apiKey, "API Key");
        this.statusCode = 200;
        validate();
    }

    /**
     * Codes 400 and 500 return the shared constants from UafOperations; any other code, e.g. 404,
     * gets a new response with no body or content type.
     */
    static HttpResponse getErrorResponse(int statusCode) {
        if (400 == statusCode) {
            return UafOperations.BAD_REQUEST_RESPONSE;
        } else if (500 == statusCode) {
            return UafOperations.HTTP_INTERNAL_SERVER_ERROR;
        } else {
            return new BasicHttpResponse(statusCode, null, null);
        }
    }

    static HttpResponse getErrorResponse(int statusCode, String body) {
        return new BasicHttpResponse(statusCode, body, null);
    }

    protected void validate() {
        Preconditions.checkState(null != request, "request is NULL");
        Preconditions.checkState(null != baseUri && !baseUri.isEmpty(), "baseUri is NULL or EMPTY");
        Preconditions.checkState(null != apiKey && !apiKey.isEmpty(), "apiKey is NULL or EMPTY");
        String fullUri = getBaseUri() + getUri();
        Preconditions.checkState(fullUri.matches(S_URL_REGEX), "Full URI is invalid, Full URI=" + fullUri);
    }

    /**
     * True only for status 200 that HttpStatusCode recognises and, when the body length is
     * positive, a content type equal to the oxygen type ignoring case; an empty body passes
     * whatever its content type.
     */
    protected boolean validateResponse(final HttpResponse response) {
        int httpStatusCode = response.getStatusCode();
        if (!HttpStatusCode.contains(httpStatusCode)) {
            LOG.debug("The response.statusCode is invalid HttpStatusCode={}",
                    HttpStatusCode.stringValueOf(httpStatusCode));
            return false;
        } else if (200 != httpStatusCode) {
            LOG.debug("HttpStatusCode is NOT HTTP_OK(200): HttpStatus={}", httpStatusCode);
            return false;
        }

        if (response.getContentLength() > 0) {
            String contentType = response.getContentType();
            if (null == contentType || !contentType.equalsIgnoreCase(UafConstants.OXYGEN_CONTENT_TYPE)) {
                LOG.warn("The response.contentType is invalid contentType={}", contentType);
                return false;
            }
        }

        return true;
    }

    protected HttpRequest getRequest() {
        return request;
    }

    protected String getBaseUri() {
        return baseUri.replaceAll("/*$", "");
    }

    protected String getApiKey() {
        return apiKey;
    }

    @SuppressWarnings("PMD.AvoidFieldNameMatchingMethodName")
    protected int getStatusCode() {
        return statusCode;
    }

    @SuppressWarnings("PMD.AvoidFieldNameMatchingMethodName")
    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return 200 == statusCode;
    }

    protected abstract String getUri();

    private String getFullUri() {
        return getBaseUri() + getUri();
    }

    /**
     * Gives 'O2RPS/1.0:' plus the request's user agent, or 'O2RPS/1.0:Unknown' when it is null.
     */
    private String getAgent() {
        String userAgent = getRequest().getUserAgent();
        if (null == userAgent) {
            userAgent = UafConstants.OXYGEN_UNKNOWN_AGENT;
        }
        return UafConstants.OXYGEN_AGENT + ":" + userAgent;
    }

    protected void setHtpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Creates a REST client for the full URI on first use, or retargets an injected or earlier
     * client to it, then sets authorization, agent, accept and content type again on every call.
     */
    protected HttpClient getHttpClient() {
        if (null == httpClient) {
            httpClient = HttpClients.newRestClient(getFullUri());
        } else {
            httpClient.setUri(getFullUri());
        }

        //@formatter:off
        return httpClient.setAuthorization(getApiKey())
                    .setAgent(getAgent())
                    .setAccept(UafConstants.OXYGEN_ACCEPT)
                    .setContentType(UafConstants.OXYGEN_CONTENT_TYPE);
    }

    /**
     * Forces client creation first so the values land on the same client a later getHttpClient
     * call uses.
     */
    protected HttpClient setExtendValuesIn(Properties extendValues) {
        if (null == this.httpClient) {
            getHttpClient();
        }
        return httpClient.setExtendValuesIn(extendValues);
    }

    /**
     * Returns null until a client has been set or created.
     */
    protected Properties getExtendValuesOut() {
        if (null == httpClient) {
            return null;
        }
        return httpClient.getExtendValuesOut();
    }

    protected Properties getExtendValuesIn() {
        if (null == httpClient) {
            return null;
        }
        return httpClient.getExtendValuesIn();
    }

    protected abstract String getContentType();

    protected HttpResponse getOperationResponse() {
        return new BasicHttpResponse(getStatusCode(), null, getContentType());
    }

    protected HttpResponse getOperationResponse(final String body) {
        return new BasicHttpResponse(getStatusCode(), body, getContentType());
    }

    /**
     * Requires exactly two ';'-separated parts, one equal to the FIDO accept value and one
     * 'charset=utf-8', in either order, ignoring case, spaces and double quotes around the value;
     * e.g. 'application/fido+uaf; charset="UTF-8"' passes, while two charset parts fail the final
     * check.
     */
    protected void validateContentType(String contentType) throws IllegalStateException {
        Preconditions.checkState(null != contentType, "ContentType of header is NULL");
        String[] contentTypeSplit = contentType.split(";");
        Preconditions.checkState(contentTypeSplit.length == TOKEN_SIZE, "ContentType of header is invalid");

        boolean isFidoAccept = false;
        boolean isFidoCharset = false;
        for (String token : contentTypeSplit) {
            if (UafConstants.FIDO_ACCEPT.equalsIgnoreCase(token.trim())) {
                isFidoAccept = true;
            } else {
                // Any part that is not the accept value must be a charset pair, so an unknown
                // media type fails here rather than at the end.
                String[] charsetTokens = token.split("=");
                Preconditions.checkState(charsetTokens.length == TOKEN_SIZE, "ContentType of header is invalid");
                //@formatter:off
                Preconditions.checkState(UafConstants.FIDO_CHARACTER_SET_KEYWORD.equalsIgnoreCase(charsetTokens[0].trim()),
                            "ContentType of header is invalid");
                //@formatter:off
                Preconditions.checkState(UafConstants.FIDO_CHARACTER_SET_VALUE.equalsIgnoreCase(
                        charsetTokens[1].trim().replace("\"", "")), "ContentType of header is invalid");

                isFidoCharset = true;
            }
        }

        Preconditions.checkState(isFidoAccept && isFidoCharset, "ContentType of header is invalid");
    }
}
