/*
 * Picks the client implementation. newRestClient returns a PooledHttpClient when either the
 * uaf.server.sdk.readTimeout or uaf.server.sdk.timeout system property exists, whatever its value,
 * and a DefaultHttpClient otherwise; the properties are checked on every call. newTimeoutClient
 * always returns a PooledHttpClient.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import java.util.Properties;

public class HttpClients {

    public static HttpClient newRestClient(final String uri) {
        Properties sp = System.getProperties();
        if(sp.containsKey("uaf.server.sdk.readTimeout") || sp.containsKey("uaf.server.sdk.timeout"))
             return new PooledHttpClient(uri);
        else return new DefaultHttpClient(uri);
    }

    public static HttpClient newRestClient() {
        Properties sp = System.getProperties();
        if(sp.containsKey("uaf.server.sdk.readTimeout") || sp.containsKey("uaf.server.sdk.timeout"))
             return new PooledHttpClient();
        else return new DefaultHttpClient();
    }

    public static HttpClient newTimeoutClient(final String uri) {
        return new PooledHttpClient(uri);
    }

    public static HttpClient newTimeoutClient() {
        return new PooledHttpClient();
    }

}
