/*
 * Read side of a trusted-facet call: a success check and the HTTP response to return.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;

public interface TrustedFacetResult {
    boolean isSuccess();

    HttpResponse getResponse();

}
