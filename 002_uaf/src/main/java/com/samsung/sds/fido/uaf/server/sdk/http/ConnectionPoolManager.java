/*
 * Keeps one pooled Apache connection manager for the whole process in static fields, created
 * lazily on the first getHttpClient call under the class lock. Each call then returns a new
 * HttpClient from the same builder, so every client shares the pool, the retry handler and the
 * socket factories for http and https. Before building, it drops expired connections and those
 * idle for over 30 seconds. release consumes and closes a response so its connection can return to
 * the pool, and abort cancels a request, swallowing any error.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ConnectionPoolManager {

    private static PoolingHttpClientConnectionManager connectionManager = null;

    private static HttpClientBuilder builder = null;

    private static final Logger LOG = LoggerFactory.getLogger(ConnectionPoolManager.class);

    private static final int POOL_SIZE_MAX_TOTAL = 300;

    private static final int POOL_SIZE_MAX_PER_ROUTE = 150;

    private static final int EXECUTION_RETRY_COUNT = 3;

    private static final int IDLE_CONNECTION_WAIT_TIME = 30;

    /**
     * @return HttpClient The connection pooling method was used by default.
     */
    static synchronized org.apache.http.client.HttpClient getHttpClient() {
        if (null == connectionManager) {
            setConnectionPoolManager();

            // Retries only when the server sent no response, and only while executionCount, the
            // number of attempts made so far, is at most 3: counts 1, 2 and 3 retry, so a request
            // runs at most four times; any other IOException fails at once.
            builder = org.apache.http.impl.client.HttpClients.custom().setRetryHandler(new HttpRequestRetryHandler() {
                public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                    if (EXECUTION_RETRY_COUNT < executionCount) {
                        LOG.warn("Maximum tries reached for client http pool ");
                        return false;
                    }
                    if (exception instanceof NoHttpResponseException) {
                        LOG.warn("No response from server on " + executionCount + " call");
                        return true;
                    }
                    return false;
                }
            });
            builder.setConnectionManager(connectionManager);
        }

        // Runs on every call, not just the first, so stale connections are pruned each time a
        // client is handed out.
        connectionManager.closeExpiredConnections();
        connectionManager.closeIdleConnections(IDLE_CONNECTION_WAIT_TIME, TimeUnit.SECONDS);

        return builder.build();
    }

    static void abort(HttpRequestBase httpRequest) {

        if (null != httpRequest) {
            try {
                httpRequest.abort();
            } catch (Exception e) {
                // Just catch the exception.
            }
        }
    }

    /**
     * Consuming the entity first lets the pool reuse the connection; null responses, null entities
     * and close errors are all tolerated.
     */
    static void release(org.apache.http.HttpResponse response) {

        if (null != response && null != response.getEntity()) {
            EntityUtils.consumeQuietly(response.getEntity());
        }

        if (null != response && response instanceof CloseableHttpResponse) {
            try {
                ((CloseableHttpResponse) response).close();
            } catch (Exception e) {
                // Just catch the exception.
            }
        }
    }

    private static void setConnectionPoolManager() {
        int maxTotal = POOL_SIZE_MAX_TOTAL;
        int maxPerRoute = POOL_SIZE_MAX_PER_ROUTE;
        try {
            // Integer.getInteger returns null for an unset or non-numeric property, and unboxing
            // null into int throws the caught NullPointerException, which leaves the defaults in
            // place. Reads stop at the first failure: with only maxPerRoute set, the maxTotal read
            // fails first and both stay at 300 and 150; with only maxTotal set to 500, the pool
            // gets 500 and 150.
            maxTotal = Integer.getInteger("uaf.server.pool.maxTotal");
            maxPerRoute = Integer.getInteger("uaf.server.pool.maxPerRoute");
        } catch (NullPointerException ne) {
            LOG.warn("Can't Find Pool size Property - Set Default Pool Size (300/50)");
        }

        connectionManager = new PoolingHttpClientConnectionManager(getRegistry());
        connectionManager.setMaxTotal(maxTotal);
        connectionManager.setDefaultMaxPerRoute(maxPerRoute);
    }

    private static Registry<ConnectionSocketFactory> getRegistry() {

        // If building the context fails, the error is only logged and the socket factory below
        // receives a null context.
        SSLContext sslContext = null;
        try {
            // default trust store
            sslContext = SSLContexts.custom().loadTrustMaterial(null).useTLS().build();
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            LOG.warn("SSLContexts.custom().loadTrustMaterial Exception Occured!! - {}", e.getMessage());
        }
        // The https factory offers only the TLS version from the helper, together with the
        // helper's cipher suites, and checks host names with the browser compatible verifier.
        String[] protocols = { SSLSocketFactoryContextHelper.getTlsVersion() };
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, protocols,
                SSLSocketFactoryContextHelper.getCipherSuitesAsArray(), SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        return RegistryBuilder.<ConnectionSocketFactory> create().register("https", sslsf).register("http", PlainConnectionSocketFactory.INSTANCE).build();
    }
}
