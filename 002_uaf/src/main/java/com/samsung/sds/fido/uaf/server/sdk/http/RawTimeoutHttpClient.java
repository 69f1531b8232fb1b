/*
 * Offers the same request API using a fresh java.net.HttpURLConnection per request, disconnected
 * when the request ends. get, post and put all pass through requestConnection, which sets
 * timeouts, headers and, for https URLs, a TLSv1.2 socket factory that is built once and cached
 * unless setSSLSocketFactory supplies one. Extend values given by setExtendValuesIn are sent as a
 * JSON "extendValues" header on every request until replaced. Response headers are scanned for any
 * status, and an "extendValues" header replaces the properties returned by getExtendValuesOut;
 * without it the earlier value stays.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RawTimeoutHttpClient implements HttpClient {

	private enum HTTP_METHOD {
		GET, PUT, POST
	}

	private static final Logger LOG = LoggerFactory.getLogger(RawTimeoutHttpClient.class);

	private Properties extendValuesIn;
	private Properties extendValuesOut;

	private String uri;
	private String agent;
	private String apiKey;

	private String contentType;
	private String accept;

	/**
	 * Milliseconds; a null or non-positive value is not applied, so the connection's defaults
	 * hold.
	 */
	private Integer timeout;
	private Integer readTimeout;

	/**
	 * Cached across requests; built on the first HTTPS request or supplied through
	 * setSSLSocketFactory.
	 */
	private SSLSocketFactory sslSocketFactory;

	/**
	 * Protocol name passed to SSLContext.getInstance when this class builds its socket factory.
	 */
	protected static final String S_TLS_VERSION = "TLSv1.2";
	protected static final String S_PROTOCOL = "protocol";

	public RawTimeoutHttpClient() {
		this(null);
	}

	public RawTimeoutHttpClient(String uri) {
		this.uri = uri;
		initTimeout();
	}

	@Override
	public HttpResponse get() throws ConnectException {
		Preconditions.checkArgument(null != uri, "uri is null");
		Preconditions.checkArgument(null != accept, "acceptType is null");

		// GET sends an empty Content-Type header and writes no body.
		return requestConnection(uri, "", HTTP_METHOD.GET, accept, "", false);
	}

	private void initTimeout() {
		// Same properties as the pooled client; Integer.getInteger gives null when a property is
		// unset or not an integer.
		this.timeout = Integer.getInteger("uaf.server.sdk.timeout");
		this.readTimeout = Integer.getInteger("uaf.server.sdk.readTimeout");
	}

	/**
	 * Returns the status, the body for a 200 reply only, and the content type; I/O and TLS setup
	 * failures reach the caller as ConnectException.
	 */
	private HttpResponse requestConnection(String uri, String body, HTTP_METHOD method, String acceptType,
			String contentType, boolean followingRedirects) throws ConnectException {
		final String ENCODE = "UTF-8";

		String responseBody = null;
		HttpURLConnection connection = null;
		long startTime = System.currentTimeMillis();
		int httpStatus = 0;
		HttpResponse res = null;

		try {
			// A malformed URI throws MalformedURLException, an IOException, and so surfaces as
			// ConnectException.
			URL url = new URL(uri);
			connection = (HttpURLConnection) url.openConnection();

			// Only the socket connect is bounded here; there is no separate wait for a pooled
			// connection.
			if (timeout != null && timeout > 0) {
				connection.setConnectTimeout(timeout);
			}
			if (readTimeout != null && readTimeout > 0) {
				connection.setReadTimeout(readTimeout);
			}
			LOG.debug("Connecting to FIDO server: timeout={}, readTimeout={}", timeout, readTimeout);

			// Plain http URLs skip the socket factory entirely.
			if (connection instanceof HttpsURLConnection) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
				httpsConnection.setSSLSocketFactory(getSSLSocketFactory());
			}

			// Must precede connecting; HttpURLConnection rejects a method change once connected.
			connection.setRequestMethod(method.name());
			// Not cleared afterwards, so the same header goes with every request until
			// setExtendValuesIn is called again.
			if (extendValuesIn != null) {
				connection.setRequestProperty("extendValues", getExtendValuesInByString());
			}
			connection.setRequestProperty("User-Agent", agent);
			connection.setRequestProperty("Accept", acceptType);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("Authorization", getAuthorization());

			connection.setDoInput(true);
			// setDoOutput must precede getOutputStream; the stream is closed by try-with-resources
			// after the UTF-8 body is written.
			if (method == HTTP_METHOD.POST || method == HTTP_METHOD.PUT) {
				connection.setDoOutput(true);
				try (OutputStream outputStream = connection.getOutputStream();) {
					outputStream.write(body.getBytes(ENCODE));
					outputStream.flush();
				}
			}
			// All callers pass false, so a 3xx reply comes back with its status and a null body.
			connection.setInstanceFollowRedirects(followingRedirects);

			// For GET this sends the request; the value is -1 if the reply is not valid HTTP.
			httpStatus = connection.getResponseCode();
			if (httpStatus == 200) {
				InputStream inputStream = connection.getInputStream();
				StringBuilder response = new StringBuilder();
				String currentLine;

				// The reader decodes UTF-8, as the body is sent. readLine strips line endings, and
				// each line gets '\n' appended, so "a\r\nb" becomes "a\nb\n".
				try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, ENCODE));) {
					while ((currentLine = in.readLine()) != null) {
						response.append(currentLine);
						response.append('\n');
					}
				}
				responseBody = response.toString();
			}
			// Runs for every status, unlike the pooled client, which reads headers only on 200.
			parseResponseHeader(connection.getHeaderFields());
			res = new BasicHttpResponse(httpStatus, responseBody,
					AbstractHttpClient.addSpaceBeforeCharSet(connection.getContentType()));
		} catch (final java.net.ConnectException e) {
			LOG.warn("ElapsedTimeForClient.handle()={}, response.getStatus()={}, socketConnectionTimeout={}, "
					+ "readTimout={}", System.currentTimeMillis() - startTime, httpStatus, timeout, readTimeout, e);
			throw e;
		} catch (final IOException | KeyManagementException | NoSuchAlgorithmException e) {
			// Other I/O errors and TLS setup failures become one ConnectException carrying the
			// original's text.
			ConnectException ce = new ConnectException(e + ", " + e.getMessage());
			LOG.warn("ElapsedTimeForClient.handle()={}, response.getStatus()={}, socketConnectionTimeout={}, "
					+ "readTimout={}", System.currentTimeMillis() - startTime, httpStatus, timeout, readTimeout, e);
			throw ce;
		} finally {
			if (connection != null) {
				// Runs after every outcome, including runtime exceptions.
				connection.disconnect();
			}
		}
		LOG.debug("Elapsed time: {}", System.currentTimeMillis() - startTime);
		return res;
	}

	private String getAuthorization() {
		// The key is prefixed with "ApiKey:" and Base64-encoded using the default charset; a null
		// key encodes "ApiKey:null".
		return "Basic " + BaseEncoding.base64().encode(("ApiKey:" + apiKey).getBytes());
	}

	private SSLSocketFactory getSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
		if (sslSocketFactory == null) {
			// Built lazily once per instance; the null key-manager and random arguments select the
			// platform defaults.
			final SSLContext sslContext = SSLContext.getInstance(S_TLS_VERSION);
			// default trust managers verify the server certificate chain
			sslContext.init(null, null, null);
			sslSocketFactory = new SSLSocketFactoryExtended(sslContext.getSocketFactory());
		}
		return sslSocketFactory;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public HttpResponse head() {
		// Returns null without sending any request.
		return null;
	}

	@Override
	public HttpResponse post(String body) throws ConnectException {
		// A null body or an empty URI throws IllegalStateException; a null accept type throws
		// IllegalArgumentException.
		Preconditions.checkState(null != body, "body is NULL");
		Preconditions.checkState(null != uri && !uri.isEmpty(), "uri is NULL or EMPTY");
		Preconditions.checkArgument(null != uri, "uri is null");
		Preconditions.checkArgument(null != accept, "acceptType is null");

		return requestConnection(uri, body, HTTP_METHOD.POST, accept, contentType, false);
	}

	@Override
	public HttpResponse put(String body) throws ConnectException {
		Preconditions.checkState(null != body, "body is NULL");
		Preconditions.checkState(null != uri && !uri.isEmpty(), "uri is NULL or EMPTY");
		Preconditions.checkArgument(null != uri, "uri is null");
		Preconditions.checkArgument(null != accept, "acceptType is null");

		return requestConnection(uri, body, HTTP_METHOD.PUT, accept, contentType, false);
	}

	@Override
	public HttpClient setAgent(String agent) {
		this.agent = agent;
		return this;
	}

	@Override
	public HttpClient setAuthorization(String apiKey) {
		this.apiKey = apiKey;
		return this;
	}

	@Override
	public HttpClient setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	@Override
	public HttpClient setAccept(String accept) {
		this.accept = accept;
		return this;
	}

	@Override
	public HttpClient setUri(String uri) {
		this.uri = uri;
		return this;
	}

	@Override
	public HttpClient setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	@Override
	public HttpClient setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public Integer getReadTimeout() {
		return readTimeout;
	}

	/**
	 * HttpURLConnection lists the status line under a null key, which never matches; names are
	 * compared case-sensitively and only the first value of each header is used.
	 */
	private void parseResponseHeader(Map<String, List<String>> headers) {
		Map<String, String> responseHeader = new HashMap<String, String>();

		Set<String> keySet = headers.keySet();
		Iterator<String> it = keySet.iterator();
		while (it.hasNext()) {
			String key = it.next();
			List<String> valueList = headers.get(key);
			// Headers with no values are skipped.
			if (!valueList.isEmpty()) {
				responseHeader.put(key, valueList.get(0));

				if ("extendValues".equals(key)) {
					setExtendValuesOutFromString(valueList.get(0));
				}
			}
		}
	}

	@Override
	public HttpClient setExtendValuesIn(Properties extendValues) {
		this.extendValuesIn = extendValues;

		return this;
	}

	@Override
	public Properties getExtendValuesOut() {
		return extendValuesOut;
	}

	@Override
	public Properties getExtendValuesIn() {
		return this.extendValuesIn;
	}

	private String getExtendValuesInByString() {

		// disableHtmlEscaping keeps characters such as '<' or '=' literal in the JSON header
		// value.
		return new GsonBuilder().disableHtmlEscaping().create().toJson(extendValuesIn);
	}

	private void setExtendValuesOutFromString(String extendValuesOut) {

		try {

			// Parse failures are rethrown as IllegalArgumentException, which leaves
			// requestConnection uncaught after the disconnect.
			this.extendValuesOut = GsonHelper.fromJson(extendValuesOut, Properties.class);
		} catch (final JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {

			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Replaces the cached factory; passing null makes the next HTTPS request build the default one
	 * again.
	 */
	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}
}
