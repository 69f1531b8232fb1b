/*
 * Read-only view of a request's content type, accept type, user agent and body.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

public interface HttpRequest {


    String getContentType();

    String getAccept();

    String getUserAgent();

    String getBody();
}
