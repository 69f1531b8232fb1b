/*
 * Sends HTTPS GET and POST requests with string bodies through Restlet's ClientResource and
 * returns the response text, or null on any request, body or media-type failure; only null
 * arguments throw. The factory methods choose how TLS is set up: the default, a caller-supplied
 * SSLContext, or a trust store file. Each request builds a new resource in getClientResource from
 * the attributes held by the instance, the static TLS parameters, the user agent and any stored
 * headers. It then checks the response media type against the accept type.
 */
package com.samsung.sds.fido.uaf.client.common.http;

import android.util.Log;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.restlet.Context;
import org.restlet.Response;
import org.restlet.data.ClientInfo;
import org.restlet.data.MediaType;
import org.restlet.data.Parameter;
import org.restlet.data.Protocol;
import org.restlet.data.Header;
import org.restlet.engine.ssl.DefaultSslContextFactory;
import org.restlet.engine.ssl.SslContextFactory;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.restlet.util.Series;

/**
 * Each get or post replaces mClientResource, so getLastResponse and getResponseHeader always act on
 * the most recent request of this instance. Headers from setRequestHeader go with the later ones.
 */
public final class RestClient {
	public final static String USER_AGENT_RP = "O2RPC/1.0";
	public final static String USER_AGENT_OXYGEN = "O2C/1.0";
	private static final String FIDO_UAF_CONTENT_TYPE = "application/fido+uaf; charset=utf-8";
	private static final String FIDO_UAF_ACCEPT = "application/fido+uaf";

	private static final String SSL_CONTEXT_FACTORY = "sslContextFactory";
	private static final String JKS = "JKS";
	private static final String BKS = "BKS";

	private static final String TLS_VERSION = "TLSv1.2";
	private static final String PROTOCOL = "protocol";

	private static final String ENABLED_PROTOCOLS = "enabledProtocols";
	private static final String CIPHER = "enabledCipherSuites";
	private final static String REST_HEADER = "org.restlet.http.headers";

	/**
	 * Series keeps repeated names, so one enabledProtocols entry and fifteen separate
	 * enabledCipherSuites entries live side by side. This one static series is set on the context
	 * of every request from every instance.
	 */
	private static final Series<Parameter> PARAMETERS = new Series<Parameter>(
			Parameter.class);
	static {
		PARAMETERS.add(new Parameter(ENABLED_PROTOCOLS, TLS_VERSION));
		PARAMETERS.add(new Parameter(CIPHER, "TLS_RSA_WITH_AES_128_CBC_SHA"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_DHE_DSS_WITH_AES_128_GCM_SHA256"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_DHE_DSS_WITH_AES_256_GCM_SHA384"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_DHE_RSA_WITH_AES_128_GCM_SHA256"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_DHE_RSA_WITH_AES_256_GCM_SHA384"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_RSA_WITH_AES_128_GCM_SHA256"));
		PARAMETERS.add(new Parameter(CIPHER,
				"TLS_RSA_WITH_AES_256_GCM_SHA384"));
	}

	private static final String TAG = RestClient.class.getSimpleName();
	/**
	 * The constructor puts the protocol entry here. getClientResource adds the SSL context factory
	 * on each request when there is one, so the same map serves every request.
	 */
	private final Map<String, Object> mAttributes = new HashMap<>();
	private final SslContextFactory mSslContextFactory;
	private final String mOxygenAgentName;
	private ClientResource mClientResource;
	private Series<Header> mRequestHeader;

	private RestClient(final SslContextFactory sslContextFactory,
			String agentName) {
		mSslContextFactory = sslContextFactory;
		mAttributes.put(PROTOCOL, TLS_VERSION);
		mOxygenAgentName = agentName;
	}

	/**
	 * With no factory, no sslContextFactory attribute is ever added, and Restlet's default TLS
	 * handling applies.
	 */
	public static RestClient newRestClient(String userAgentName) {
		return new RestClient(null, userAgentName);
	}

	public static RestClient newRestClient(final SSLContext sslContext) {
		// init ignores the parameter series, and createSslContext returns the caller's context
		// each time.
		SslContextFactory sslContextFactory = new DefaultSslContextFactory() {
			@Override
			public void init(Series<Parameter> parameters) {
				// do nothing
			}

			@Override
			public SSLContext createSslContext() throws Exception {
				return sslContext;
			}
		};

		return new RestClient(sslContextFactory, USER_AGENT_OXYGEN);
	}
	
	/**
	 * Works the same as the single-argument SSLContext factory, but with the caller's user agent
	 * instead of USER_AGENT_OXYGEN.
	 */
	public static RestClient newRestClient(final SSLContext sslContext, String userAgentName) {
		SslContextFactory sslContextFactory = new DefaultSslContextFactory() {
			@Override
			public void init(Series<Parameter> parameters) {
				// do nothing
			}

			@Override
			public SSLContext createSslContext() throws Exception {
				return sslContext;
			}
		};

		return new RestClient(sslContextFactory, userAgentName);
	}

	public static RestClient newRestClientFromJks(String trustStorePath,
			String trustStorePassword) {
		return newRestClient(trustStorePath, trustStorePassword, JKS);
	}

	public static RestClient newRestClientFromBks(String trustStorePath,
			String trustStorePassword) {
		return newRestClient(trustStorePath, trustStorePassword, BKS);
	}

	/**
	 * Only trust material is set up. The key store path, provider and type are set to null, so no
	 * client key store is given.
	 */
	public static RestClient newRestClient(String trustStorePath,
			String trustStorePassword, String trustStoreType) {
		DefaultSslContextFactory sslContextFactory = new DefaultSslContextFactory();
		sslContextFactory.setTrustStorePath(trustStorePath);
		sslContextFactory.setTrustStorePassword(trustStorePassword);
		sslContextFactory.setTrustStoreType(trustStoreType);
		sslContextFactory.setKeyStorePath(null);
		sslContextFactory.setKeyStoreProvider(null);
		sslContextFactory.setKeyStoreType(null);

		return new RestClient(sslContextFactory, USER_AGENT_OXYGEN);
	}

	/**
	 * Returns null until a get or post has run, and after that reflects only the latest request.
	 */
	public Response getLastResponse() {
		return (null == mClientResource) ? null : mClientResource.getResponse();
	}

	private ClientResource getClientResource(String url, MediaType acceptType) {
		// Each call gets a new Context, so nothing from the previous resource carries over except
		// what this method copies in from the instance.
		final ClientResource result = new ClientResource(new Context(), url);

		if (null != mSslContextFactory) {
			mAttributes.put(SSL_CONTEXT_FACTORY, mSslContextFactory);
		}

		result.getContext().setAttributes(mAttributes);
		result.getContext().setParameters(PARAMETERS);

		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setAgent(mOxygenAgentName);
		result.setClientInfo(clientInfo);
		
		if (null != mRequestHeader) {
			// Headers saved by setRequestHeader go with every request after that call.
			result.getRequestAttributes().put(REST_HEADER, mRequestHeader);
		}
		// The request entity is buffered before it is sent.
		result.setRequestEntityBuffering(true);
		result.setProtocol(Protocol.HTTPS);
		result.accept(acceptType);

		return result;
	}

	private MediaType getMediaType(String mediaType) {
		// register returns the type known under this name, or records a new one, using the string
		// as both name and description.
		return org.restlet.data.MediaType.register(mediaType, mediaType);
	}

	public String get(String url, String acceptType) {
		return get(url, acceptType, false);
	}

	public String getFollowingRedirects(String url, String acceptType) {
		return get(url, acceptType, true);
	}

	/**
	 * Any ResourceException, such as an error status or a connection failure, is logged with the
	 * status and gives null, as does a body that cannot be read.
	 */
	private String get(String url, String acceptType, boolean followRedirects) {
		Preconditions.checkArgument(null != url, "uri is null");
		Preconditions
				.checkArgument(null != acceptType, "acceptType is null");

		final MediaType acceptMediaType = getMediaType(acceptType);

		mClientResource = getClientResource(url, acceptMediaType);
		
		// Only getFollowingRedirects sets this to true; plain get does not follow redirects.
		mClientResource.setFollowingRedirects(followRedirects);
				
		String result = null;
		try {
			result = mClientResource.get().getText();
		} catch (ResourceException e) {
			Log.w(TAG, mClientResource.getResponse().getStatus() + ": "
					+ e.getMessage());
			return null;
		} catch (IOException e) {
			Log.w(TAG, "Failed to get the response body: " + e.getMessage());
			return null;
		}

		// A body that arrived with the wrong media type is still thrown away and null is returned.
		if (!equalsIgnoreCase(acceptMediaType, mClientResource
				.getResponseEntity().getMediaType()))
			return null;

		// Null text becomes "", so "" means success with an empty body and null means failure.
		return (null != result) ? result : "";
	}

	public String post(String url, String body, String contentType,
			String acceptType) {
		Preconditions.checkArgument(null != url, "uri is null");
		Preconditions.checkArgument(null != body, "body is null");
		Preconditions
				.checkArgument(null != contentType, "contentType is null");
		Preconditions
				.checkArgument(null != acceptType, "acceptType is null");

		final MediaType acceptMediaType = getMediaType(acceptType);

		mClientResource = getClientResource(url, acceptMediaType);

		Representation requestBody = new StringRepresentation(body,
				getMediaType(contentType));

		String result = null;
		try {
			result = mClientResource.post(requestBody).getText();
		} catch (ResourceException e) {
			String causeMsg = "Unknown";
			if (null != e.getCause()) {
				causeMsg = e.getCause().getMessage();
			}

			Log.w(TAG, mClientResource.getResponse().getStatus() + ": "
					+ e.getMessage() + ", Cause: " + causeMsg);

			return null;
		} catch (IOException e) {
			Log.w(TAG, "Failed to get the response body: " + e.getMessage());
			return null;
		} finally {
			// This runs on every path, including the early returns in the catch blocks, so the
			// request body is always released.
			requestBody.release();
		}

		// This check logs the missing type before equalsIgnoreCase is called; equalsIgnoreCase
		// would also reject a null type.
		if (null == mClientResource.getResponseEntity().getMediaType()) {
			Log.w(TAG, mClientResource.getResponseEntity().getMediaType()
					+ " != " + acceptMediaType);
			return null;
		}

		if (!equalsIgnoreCase(acceptMediaType, mClientResource
				.getResponseEntity().getMediaType()))
			return null;

		return (null != result) ? result : "";
	}

	/**
	 * Only the main type and subtype are compared, ignoring case, and parameters such as charset
	 * play no part. For example, "Application/JSON" matches a response of "application/json;
	 * charset=UTF-8".
	 */
	private boolean equalsIgnoreCase(MediaType acceptMediaType,
			MediaType responseMediaType) {
		if (null == responseMediaType) {
			Log.w(TAG, "responseMediaType is null");

			return false;
		}

		if (!(responseMediaType.getMainType().equalsIgnoreCase(acceptMediaType
				.getMainType()) && responseMediaType.getSubType()
				.equalsIgnoreCase(acceptMediaType.getSubType()))) {
			Log.w(TAG, "responseMediaType is mismatched.(responseMediaType="
					+ responseMediaType + ", acceptMediaType="
					+ acceptMediaType + ")");

			return false;
		}

		return true;
	}

	public String post(String url, String body) {
		// The body is sent as "application/fido+uaf; charset=utf-8" with an accept type of
		// "application/fido+uaf". A response typed "application/fido+uaf; charset=utf-8" still
		// passes the check because its charset is ignored.
		return post(url, body, FIDO_UAF_CONTENT_TYPE, FIDO_UAF_ACCEPT);
	}

	/**
	 * Needs a prior get or post, and returns false if none has been made. Headers are appended to
	 * any existing series, so repeated names stay as separate headers, and are sent with every
	 * later get or post.
	 */
	public boolean setRequestHeader(Map<String, String> header) {
		if (mClientResource == null) {
			return false;
		}

		// This reads the series from the last resource, which getClientResource filled from
		// mRequestHeader, so repeated calls add to one growing series.
		Series<Header> requestHeader = (Series<Header>) mClientResource
				.getRequestAttributes().get(REST_HEADER);
		if (null == requestHeader) {
			requestHeader = new Series<Header>(Header.class);
		}

		Iterator<String> it = header.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			requestHeader.add(new Header(key, header.get(key)));
		}

		mClientResource.getRequestAttributes().put(REST_HEADER, requestHeader);
		// Saving the series here is what makes getClientResource attach it to the resources of
		// later requests.
		mRequestHeader = requestHeader;

		return true;
	}

	public Map<String, String> getResponseHeader() {
		Series<Header> responseHeader = null;
		Map<String, String> resultMap = null;

		// This reads the headers of the latest response only, so a get or post must already have
		// run.
		responseHeader = (Series<Header>) mClientResource.getResponse()
				.getAttributes().get(REST_HEADER);
		if (null != responseHeader && !responseHeader.isEmpty()) {
			resultMap = new HashMap<>();

			// The result has one entry per header name; getValues merges values repeated under one
			// name into a single comma-separated string. The map is null when the response had no
			// headers.
			for (String key : responseHeader.getNames()) {
				resultMap.put(key, responseHeader.getValues(key));
			}
		}

		return resultMap;
	}
}
