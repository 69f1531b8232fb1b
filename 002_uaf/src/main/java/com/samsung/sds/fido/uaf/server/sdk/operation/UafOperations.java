/*
 * Public entry point that builds the package-private operation classes and supplies error
 * responses. Each factory returns null instead of throwing when a constructor rejects its
 * arguments, so callers must check for null before chaining calls.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.samsung.sds.fido.uaf.server.sdk.http.BasicHttpResponse;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpRequest;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public final class UafOperations {
    /**
     * getErrorResponse returns these same objects for 400 and 500 instead of new ones.
     */
    public static final HttpResponse BAD_REQUEST_RESPONSE = new BasicHttpResponse(400,
            null, null);
    public static final HttpResponse HTTP_INTERNAL_SERVER_ERROR = new BasicHttpResponse(500, null, null);
    public static final HttpResponse HTTP_PAYMENT_REQUIRED = new BasicHttpResponse(402, null, null);

    private static final Logger LOG = LoggerFactory.getLogger(UafOperations.class);

    /**
     * Catches NullPointerException from a null argument and IllegalStateException from failed
     * validation, such as an empty API key or a base URI that forms no valid URL, logs a warning
     * and returns null.
     */
    public static UafRequest newUafRequest(final HttpRequest request, final String baseUri, final
    String apiKey) {
        try {
            return new UafRequestOperation(request, baseUri, apiKey);
        } catch (NullPointerException | IllegalStateException e) {
            LOG.warn("Invalid parameter throw exception={}", e);
        }
        return null;
    }

    public static UafResponse newUafResponse(final HttpRequest request, final String baseUri, final
    String apiKey) {
        try {
            return new UafResponseOperation(request, baseUri, apiKey);
        } catch (NullPointerException | IllegalStateException e) {
            LOG.warn("Invalid parameter throw exception={}", e);
        }
        return null;
    }

    public static TrustedFacet newTrustedFacet(final HttpRequest request, final String baseUri,
                                               final String apiKey) {
        try {
            return new TrustedFacetOperation(request, baseUri, apiKey);
        } catch (NullPointerException | IllegalStateException e) {
            LOG.warn("Invalid parameter throw exception={}", e);
        }
        return null;
    }

    /**
     * Delegates to UafOperation, so 400 and 500 yield the shared constants above and other codes a
     * fresh response with no body.
     */
    public static HttpResponse getErrorResponse(int statusCode) {
        LOG.trace("Start getErrorResponse(statusCode={})", statusCode);
        return UafOperation.getErrorResponse(statusCode);
    }

    /**
     * Always builds a new response with the given body and no content type, even for 400 or 500.
     */
    public static HttpResponse getErrorResponse(int statusCode, String body) {
        LOG.trace("Start getErrorResponse(statusCode={}, body={})", statusCode, body);
        return UafOperation.getErrorResponse(statusCode, body);
    }
}
