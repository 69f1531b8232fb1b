/*
 * Implements both the trusted-facet operation and its result in one object, so each execute call
 * returns the same instance. The no-argument execute sends a GET to the trusted-facets path
 * through the client setup inherited from UafOperation, records the server status and keeps the
 * body only when the response passes validation. The one-argument execute only stores a
 * caller-given list. getResponse then wraps the stored list with the trusted-apps content type
 * when the status is 200, and otherwise returns no body.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.samsung.sds.fido.uaf.server.sdk.http.HttpClient;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpRequest;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;

import java.net.ConnectException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.BeanMembersShouldSerialize")
class TrustedFacetOperation extends UafOperation implements TrustedFacet, TrustedFacetResult {
    private static final Logger LOG = LoggerFactory.getLogger(UafRequestOperation.class);
    /**
     * Facet list body, set by either execute overload and read only by getResponse; it stays null
     * until one of them runs.
     */
    private String trustedFacets;

    TrustedFacetOperation(HttpRequest request, String baseUri, String apiKey) {
        super(request, baseUri, apiKey);
    }

    @Override
    protected void validate() {
        super.validate();
    }

    @Override
    protected String getUri() {
        return UafConstants.TRUSTED_FACETS_URI;
    }

    @Override
    public TrustedFacet setHttpClient(HttpClient httpClient) {
        super.setHtpClient(httpClient);
        return this;
    }

    @Override
    protected String getContentType() {
        return UafConstants.TRUSTED_FACET_CONTENT_TYPE;
    }

    @Override
    public TrustedFacetResult execute() throws ConnectException {
        LOG.trace("Start execute()");
        LOG.trace("baseUri={}, HttpRequest(contentType={}, accept={}, userAgent={}, body={}))",
                getBaseUri(), getRequest().getContentType(), getRequest().getAccept(),
                getRequest().getUserAgent(), getRequest().getBody());
        HttpResponse response;
        try {
            response = getHttpClient().get();
        } catch (final IllegalStateException e) {
            LOG.debug("get() throw exception={}", e.getMessage());
            setStatusCode(500);
            return this;
        }

        LOG.trace("HttpResponse(body={}, body.length={}, contentType={}, statusCode={})", response.getBody(),
                response.getContentLength(), response.getContentType(), response.getStatusCode());

        if (!validateResponse(response)) {
            LOG.warn("validateResponse(body={}, body.length={}, contentType={}, statusCode={}) is failed",
                    response.getBody(), response.getContentLength(), response.getContentType(),
                    response.getStatusCode());
            setStatusCode(500);
        } else {
            setStatusCode(response.getStatusCode());
            trustedFacets = response.getBody();
        }

        LOG.trace("execute() is successfully ended");
        return this;
    }

    @Override
    public TrustedFacetResult execute(String trustedFacets) {
        LOG.trace("Start execute(trustedFacets={})", trustedFacets);
        this.trustedFacets = trustedFacets;
        return this;
    }

    @Override
    public HttpResponse getResponse() {
        LOG.trace("Start getResponse()");
        if (isSuccess()) {
            LOG.trace("trustedFacets={}", trustedFacets);
            return getOperationResponse(trustedFacets);
        } else {
            return getOperationResponse();
        }
    }
}
