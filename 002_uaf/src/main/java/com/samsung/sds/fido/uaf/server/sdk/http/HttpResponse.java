/*
 * Read-only view of a reply's body, its length, content type and status code.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

public interface HttpResponse {

    String getBody();

    int getContentLength();

    String getContentType();

    int getStatusCode();
}
