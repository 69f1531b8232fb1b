/*
 * Posts a UAF JSON message over HTTPS using a TLS 1.2 context, returns the response body as a
 * string, and keeps the response headers for the caller. post checks its arguments, delegates to
 * request, and folds the outcome into three results: the body on status 200, an empty string when
 * request returned null (a non-200 status or a caught I/O error), and null when request threw.
 * request opens the connection, applies timeouts only when they are positive, writes the body for
 * POST, reads the body on 200 and stores the first value of each header. An instance holds its
 * timeouts and the last headers it received, so each instance serves one call at a time.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.client.common.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class UafHttpClient {

    private static final String TAG = UafHttpClient.class.getSimpleName();

    /**
     * Sent as the User-Agent header on every request from this instance.
     */
    private final String userAgent;

    private int readTimeout = 0;
    private int connectTimeout = 0;
    /**
     * Null until a request gets far enough to read headers; each such request replaces the whole
     * map.
     */
    private Map<String, String> responseHeaders;

    private UafHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static UafHttpClient create(String userAgent) {
        return new UafHttpClient(userAgent);
    }

    /**
     * A null argument throws IllegalArgumentException before any network work starts. Any
     * exception from request, including TLS setup failures, is logged and turned into null.
     */
    public String post(String uri, String requestBody, String contentType, String acceptType) {

        Preconditions.checkArgument(null != uri, "uri is null");
        Preconditions.checkArgument(null != requestBody, "body is null");
        Preconditions.checkArgument(null != contentType, "contentType is null");
        Preconditions.checkArgument(null != acceptType, "acceptType is null");

        String responseBody = null;

        try {
            responseBody = request(uri, requestBody, HttpMethod.POST, acceptType, contentType, false);
            // Converts request's null into "", so callers can tell "no body" apart from "request
            // threw".
            if (null == responseBody)
                responseBody = "";
        } catch (Exception e) {
            Log.w(TAG, "Failed to get the response body: " + e.getMessage());
            responseBody = null;
        }

        return responseBody;
    }

    /**
     * Fixes the content type to application/fido+uaf with UTF-8 and the Accept type to
     * application/fido+uaf.
     */
    public String postUafMessage(String uri, String message) {

        return post(uri, message, "application/fido+uaf; charset=utf-8", "application/fido+uaf");
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setConnectTimeout(int timeoutMillis) {
        connectTimeout = timeoutMillis;
    }

    public void setReadTimeout(int timeoutMillis) {
        readTimeout = timeoutMillis;
    }

    // Keeps only the first value of each response header
    private void storeHeaders(Map<String, List<String>> headers) {
        // Keeps only the first value of each header, for example Set-Cookie ["a", "b"] is stored
        // as "a". A header whose value list is empty is left out.
        responseHeaders = new HashMap<>();
        for (String key : headers.keySet()) {
            List<String> value = headers.get(key);
            if (value.size() > 0) {
                responseHeaders.put(key, value.get(0));
            }
        }
    }

    private SSLSocketFactory createSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Platform default trust managers validate the server certificate
        context.init(null, null, null);
        return new TlsSocketFactory(context.getSocketFactory());
    }

    private String request(
            String uri,
            String body,
            HttpMethod method,
            String acceptType,
            String contentType,
            boolean isFollowRedir) throws KeyManagementException, NoSuchAlgorithmException {

        String res = null;
        HttpsURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(uri);
            // The cast needs an https URL; the ClassCastException thrown for other schemes is not
            // caught here and reaches post, which returns null.
            connection = (HttpsURLConnection) url.openConnection();

            // Zero or negative values leave the connection's default timeouts unchanged.
            if (connectTimeout > 0) {
                connection.setConnectTimeout(connectTimeout);
            }

            if (readTimeout > 0) {
                connection.setReadTimeout(readTimeout);
            }

            connection.setSSLSocketFactory(createSocketFactory());
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Accept", acceptType);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoInput(true);

            // Only POST writes a body; the redirect setting is applied only to other methods.
            if (method == HttpMethod.POST) {
                connection.setDoOutput(true);
                output = connection.getOutputStream();
                output.write(body.getBytes("UTF-8"));
                output.flush();
                // The output stream is closed before getResponseCode. The later closeQuietly call
                // on it simply closes it again.
                output.close();
            } else {
                connection.setInstanceFollowRedirects(isFollowRedir);
            }

            // getResponseCode sends the request and waits for the status line.
            int statusCode = connection.getResponseCode();
            // Only status 200 has its body read; any other status leaves res null, which post
            // turns into "".
            if (statusCode == 200) {
                input = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                String line;
                StringBuffer sb = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    // Each line read gets a trailing newline, so a body "{}" comes back as "{}\n".
                    // The reader uses the platform default charset.
                    sb.append(line).append('\n');
                }

                reader.close();
                res = sb.toString();
            }

            // Headers are stored for any status that was received, not only for 200.
            Map<String, List<String>> headers = connection.getHeaderFields();
            storeHeaders(headers);
        } catch (ConnectException e) {
            Log.w(TAG, e.getMessage());
        } catch (SocketException e) {
            Log.w(TAG, e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
        } finally {
            // Disconnects before the streams are closed quietly; failures while closing are only
            // logged.
            if (connection != null) {
                connection.disconnect();
            }
            closeQuietly(input);
            closeQuietly(output);
        }

        return res;
    }

    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.w(TAG, e.getMessage());
            }
        }
    }
}
