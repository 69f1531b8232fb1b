/*
 * Sends GET, POST or PUT requests to one configured URI through an Apache HttpClient obtained from
 * ConnectionPoolManager, and wraps the status, body and content type in a BasicHttpResponse.
 * Callers set the URI, accept type, content type, agent, API key and timeouts with the chained
 * setters, then call get, post or put, which all funnel into requestConnection. Properties given
 * to setExtendValuesIn travel as JSON in one request's "extendValues" header and are then dropped.
 * An "extendValues" header on a 200 response is parsed into the properties returned by
 * getExtendValuesOut. Timeouts start from system properties and the setters can override them.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PooledHttpClient implements com.samsung.sds.fido.uaf.server.sdk.http.HttpClient {

	/**
	 * requestConnection builds one Apache request type for each constant.
	 */
	private enum HTTP_METHOD {
		GET, PUT, POST
	}

	private static final Logger LOG = LoggerFactory.getLogger(RawTimeoutHttpClient.class);

	private String uri;
	private String agent;
	private String apiKey;

	/**
	 * Sent as JSON with the next request only; requestConnection sets this to null once it has
	 * added the header.
	 */
	private Properties extendValuesIn;
	/**
	 * Parsed from the most recent 200 response; set to null when that response had no
	 * "extendValues" header, and left unchanged by any other status.
	 */
	private Properties extendValuesOut;

	private String contentType;
	private String accept;

	/**
	 * Milliseconds, as RequestConfig expects; a null or non-positive value is not applied, so the
	 * client's own defaults hold.
	 */
	private Integer timeout;
	private Integer readTimeout;

	public PooledHttpClient() {
		// With a null URI, setUri must run before get, post or put, whose checks throw otherwise.
		this(null);
	}

	public PooledHttpClient(String uri) {
		this.uri = uri;
		initTimeout();
	}

	@Override
	public HttpResponse get() throws ConnectException {
		Preconditions.checkArgument(null != uri, "uri is null");
		Preconditions.checkArgument(null != accept, "acceptType is null");

		// GET sends an empty Content-Type header and no body.
		return requestConnection(uri, "", HTTP_METHOD.GET, accept, "", false);
	}

	private void initTimeout() {
		// Integer.getInteger yields null when the property is unset or not an integer, e.g.
		// -Duaf.server.sdk.timeout=5000 gives 5000.
		this.timeout = Integer.getInteger("uaf.server.sdk.timeout");
		this.readTimeout = Integer.getInteger("uaf.server.sdk.readTimeout");
	}

	/**
	 * Returns the status, the body for a 200 reply only, and the content type; I/O failures reach
	 * the caller as ConnectException.
	 */
	private HttpResponse requestConnection(String uri, String body, HTTP_METHOD method, String acceptType,
			String contentType, boolean followingRedirects) throws ConnectException {
		final String ENCODE = "UTF-8";

		String responseBody = null;
		org.apache.http.client.HttpClient client = null;
		long startTime = System.currentTimeMillis();
		int httpStatus = 0;
		HttpResponse res = null;

		org.apache.http.HttpResponse response = null;
		HttpRequestBase request = null;

		try {
			client = ConnectionPoolManager.getHttpClient();

			RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();

			// One value bounds both opening the socket and waiting for a pooled connection:
			// timeout=3000 sets both to 3000 ms.
			if (timeout != null && timeout > 0) {
				requestConfigBuilder.setConnectTimeout(timeout);
				requestConfigBuilder.setConnectionRequestTimeout(timeout);
			}
			if (readTimeout != null && readTimeout > 0) {
				requestConfigBuilder.setSocketTimeout(readTimeout);
			}
			LOG.debug("Connecting to FIDO server: timeout={}, readTimeout={}", timeout, readTimeout);

			// All callers pass false, so a 3xx reply is returned as is, with a null body because
			// it is not 200.
			requestConfigBuilder.setRedirectsEnabled(followingRedirects);

			if (method == HTTP_METHOD.GET) {
				HttpGet httpGet = new HttpGet(uri);
				request = httpGet;
			} else if (method == HTTP_METHOD.POST) {
				HttpPost httpPost = new HttpPost(uri);
				// The body is encoded as UTF-8 whatever contentType says.
				HttpEntity entity = new ByteArrayEntity(body.getBytes(ENCODE));
				httpPost.setEntity(entity);
				request = httpPost;
			} else if (method == HTTP_METHOD.PUT) {
				HttpPut httpPut = new HttpPut(uri);
				httpPut.setEntity(new ByteArrayEntity(body.getBytes(ENCODE)));
				request = httpPut;
			} else {
				throw new IllegalArgumentException("Unsupported HTTP method: " + method);
			}

			request.setConfig(requestConfigBuilder.build());

			request.setHeader(HttpHeaders.USER_AGENT, agent);
			request.setHeader(HttpHeaders.ACCEPT, acceptType);
			request.setHeader(HttpHeaders.CONTENT_TYPE, contentType);
			request.setHeader(HttpHeaders.AUTHORIZATION, getAuthorization());
			// extend values are sent with one request only, then cleared
			if (extendValuesIn != null) {
				LOG.trace("Header : {} = {}", "extendValues", getExtendValuesInByString());
				if (getExtendValuesInByString() != null) {
					request.setHeader("extendValues", getExtendValuesInByString());
				}
				extendValuesIn = null;
			}
			response = client.execute((HttpUriRequest) request);

			if (response != null) {
				httpStatus = response.getStatusLine().getStatusCode();
				// Only a 200 reply has its entity read as a string and its headers scanned;
				// BasicResponseHandler consumes the entity here.
				if (response.getStatusLine().getStatusCode() == 200) {
					ResponseHandler<String> responseHandler = new BasicResponseHandler();
					responseBody = responseHandler.handleResponse(response);

					final Header[] headers = response.getAllHeaders();
					boolean hasExternalDataHeader = false;
					for (Header header : headers) {
						LOG.trace("Header : {} = {}", header.getName(), header.getValue());
						if ("extendValues".equals(header.getName())) {
							// With several "extendValues" headers the last one wins; malformed
							// JSON throws IllegalArgumentException, which the IOException handlers
							// below do not catch.
							setExtendValuesOutFromString(header.getValue());
							hasExternalDataHeader = true;
						}
					}
					if (!hasExternalDataHeader) {
						extendValuesOut = null;
					}

				}
			}
			// A response without a body or without a Content-Type gives a null content type.
			final Header responseContentType = response.getEntity() == null ? null : response.getEntity().getContentType();
			res = new BasicHttpResponse(httpStatus, responseBody,
					AbstractHttpClient.addSpaceBeforeCharSet(responseContentType == null ? null : responseContentType.getValue()));
		} catch (final java.net.ConnectException e) {
			// The request is aborted through the pool manager, then the exception is logged and
			// rethrown unchanged.
			ConnectionPoolManager.abort(request);
			LOG.warn("ElapsedTimeForClient.handle()={}, response.getStatus()={}, socketConnectionTimeout={}, "
					+ "readTimout={}", System.currentTimeMillis() - startTime, httpStatus, timeout, readTimeout, e);
			throw e;
		} catch (final IOException e) {
			ConnectionPoolManager.abort(request);
			// Timeouts, protocol errors and other IOExceptions become one ConnectException
			// carrying the original's text, so callers handle a single type.
			ConnectException ce = new ConnectException(e + ", " + e.getMessage());
			LOG.warn("ElapsedTimeForClient.handle()={}, response.getStatus()={}, socketConnectionTimeout={}, "
					+ "readTimout={}", System.currentTimeMillis() - startTime, httpStatus, timeout, readTimeout, e);
			throw ce;
		} finally {
			// Runs after success, after the handled failures and after runtime exceptions alike.
			ConnectionPoolManager.release(response);
		}

		LOG.debug("Elapsed time: {}", System.currentTimeMillis() - startTime);
		return res;
	}

	private String getAuthorization() {
		// The key is prefixed with "ApiKey:" and Base64-encoded using the default charset: apiKey
		// "k" gives "Basic QXBpS2V5Oms="; a null key encodes "ApiKey:null".
		return "Basic " + BaseEncoding.base64().encode(("ApiKey:" + apiKey).getBytes());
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
		// Overrides the system-property value; 0 or a negative value means no timeout is set on
		// the request.
		this.timeout = timeout;
		return this;
	}

	@Override
	public HttpClient setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	@Override
	public HttpClient setExtendValuesIn(Properties extendValues) {
		this.extendValuesIn = extendValues;
		return this;
	}

	@Override
	public Properties getExtendValuesOut() {
		return this.extendValuesOut;
	}

	@Override
	public Properties getExtendValuesIn() {
		return this.extendValuesIn;
	}

	private String getExtendValuesInByString() {
		// disableHtmlEscaping keeps characters such as '<' or '=' literal, so {"a":"b=c"} is sent
		// rather than an escaped form.
		return new GsonBuilder().disableHtmlEscaping().create().toJson(extendValuesIn);
	}

	private void setExtendValuesOutFromString(String extendValuesOut) {
		try {
			// Parse failures are rethrown as IllegalArgumentException.
			this.extendValuesOut = GsonHelper.fromJson(extendValuesOut, Properties.class);
		} catch (final JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Integer getTimeout() {
		return timeout;
	}

	public Integer getReadTimeout() {
		return readTimeout;
	}
}
