/*
 * HTTP verbs for UafHttpClient requests; only POST writes a request body.
 */
package com.samsung.sds.fido.uaf.client.sdk;

enum HttpMethod {
    GET,
    PUT,
    POST,
}
