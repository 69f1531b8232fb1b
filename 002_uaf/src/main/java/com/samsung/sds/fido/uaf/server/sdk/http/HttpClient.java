/*
 * Contract for a configurable HTTP client: setters return an HttpClient so they can be chained
 * before get, post or put sends a request. Failure to connect is reported as ConnectException.
 * Extend values given before a call are sent with it, and those returned by the server can be read
 * afterwards.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import java.net.ConnectException;
import java.util.Properties;

public interface HttpClient {


    HttpResponse get() throws ConnectException;

    String getUri();

    HttpResponse head();

    HttpResponse post(String body) throws ConnectException;

    HttpResponse put(String body) throws ConnectException;

    HttpClient setAgent(String agent);

    HttpClient setAuthorization(String apiKey);

    HttpClient setContentType(String contentType);

    HttpClient setAccept(String accept);

    HttpClient setTimeout(int timeout);

    HttpClient setReadTimeout(int readTimeout);

    HttpClient setUri(String uri);

    HttpClient setExtendValuesIn(Properties extendValues);
    
    Properties getExtendValuesIn();
    
    Properties getExtendValuesOut();
    
}
