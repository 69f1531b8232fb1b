/*
 * Immutable response value holding status, body, length and content type. A null body is stored as
 * an empty string, so getBody never returns null and the length is 0. A null content type becomes
 * "application/oxygen+uaf; charset=utf-8".
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import com.google.common.base.Strings;

import javax.annotation.Nullable;

public class BasicHttpResponse implements HttpResponse {

    private final int statusCode;

    private final String body;

    private final int contentLength;

    private final String contentType;

    private BasicHttpResponse(final int statusCode) {
        this(statusCode, null, null);
    }

    private BasicHttpResponse(final int statusCode, final String contentType) {
        this(statusCode, contentType, null);
    }

    public BasicHttpResponse(final int statusCode, @Nullable final String body, @Nullable final String contentType) {
        this.statusCode = statusCode;
        this.body = Strings.nullToEmpty(body);
        // Counts UTF-16 chars of the body, not bytes: a body "é" gives 1 although its UTF-8 form
        // takes two bytes.
        this.contentLength = this.body.length();
        this.contentType = (null != contentType) ? contentType : "application/oxygen+uaf; charset=utf-8";
    }

    @Override
    public String getBody() {
        return this.body;
    }

    @Override
    public int getContentLength() {
        return this.contentLength;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }
}
