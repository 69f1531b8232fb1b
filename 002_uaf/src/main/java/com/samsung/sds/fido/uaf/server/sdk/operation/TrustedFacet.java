/*
 * Trusted-facet operation contract: optionally set an HTTP client, then either fetch the facet
 * list from the server or supply it directly.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.samsung.sds.fido.uaf.server.sdk.http.HttpClient;

import java.net.ConnectException;

public interface TrustedFacet {
    TrustedFacet setHttpClient(HttpClient httpClient);

    TrustedFacetResult execute() throws ConnectException;

    TrustedFacetResult execute(String trustedFacetResponse);
}
