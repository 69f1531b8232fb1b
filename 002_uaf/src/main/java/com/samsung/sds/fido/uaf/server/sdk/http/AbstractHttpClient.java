/*
 * Holds the settings for an HTTP client and turns them into Restlet requests in get, post and put.
 * The settings are filled through setters that return the client for chaining. Each send method
 * builds a Request with the current URI and accept type and hands it to the subclass's execute,
 * which sends it and returns an HttpResponse. Extend values travel as JSON:
 * getExtendValuesInByString serializes the outgoing Properties, and setExtendValuesOutFromString
 * parses a reply's JSON into extendValuesOut. Settings are per instance, so reconfiguring a client
 * changes every later call made through it.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import com.google.common.base.Preconditions;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import org.restlet.Client;
import org.restlet.Request;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Parameter;
import org.restlet.engine.ssl.DefaultSslContextFactory;
import org.restlet.engine.ssl.SslContextFactory;
import org.restlet.representation.StringRepresentation;
import org.restlet.util.Series;
import org.slf4j.LoggerFactory;

public abstract class AbstractHttpClient implements HttpClient {

    protected static final String S_SSL_CONTEXT_FACTORY = "sslContextFactory";

    protected static final String S_TLS_VERSION = "TLSv1.2";

    protected static final String S_PROTOCOL = "protocol";

    /**
     * Built once when the class loads and shared by every instance; DefaultHttpClient passes it as
     * the parameters of each Restlet client context.
     */
    protected static final Series<Parameter> S_PARAMETERS = SSLSocketFactoryContextHelper.getCipherSuitesAsParameters();

    protected String uri;

    protected String agent;

    protected String apiKey;

    protected MediaType mediaType;

    protected MediaType accept;

    protected SslContextFactory sslContextFactory;

    /**
     * Per-instance attributes handed to each Restlet client context by DefaultHttpClient, which
     * stores the TLS protocol here at construction and the SSL context factory when one is set.
     */
    protected Map<String, Object> mRestletAttributes = new HashMap<String, Object>();

    protected Integer timeout;

    protected Integer readTimeout;

    /**
     * Sent with each request as JSON in an extendValues header when not null; extendValuesOut
     * holds the values parsed from the last response that carried that header.
     */
    protected Properties extendValuesIn;

    protected Properties extendValuesOut;

    /**
     * Restlet Client로 들어온 ContentType이 application/oxygen+uaf;charset 의 형태로 들어오기 때문에 
     * application/oxygen+uaf; charset의 형태로 수정해준다.
     * @param contentType Restlet client로부터 들어온, 수정되기 전 형태의 ContentType
     * @return application/oxygen+uaf; charset 형태의 ContentType
     */
    /**
     * Stops a client that was started for one request. A failure to stop is only logged.
     */
    protected static void stopClient(Client client) {
        try {
            client.stop();
        } catch (Exception e) {
            LoggerFactory.getLogger(AbstractHttpClient.class).warn("client.stop() throw exception={}", e.getMessage());
        }
    }

    /**
     * Lowercases and inserts the space only when the value contains no space at all; a null or
     * already spaced value comes back unchanged, case included. Example:
     * "application/oxygen+UAF;charset=UTF-8" becomes "application/oxygen+uaf; charset=utf-8",
     * while "text/html;charset=UTF-8" only becomes "text/html;charset=utf-8".
     */
    static String addSpaceBeforeCharSet(String contentType) {
        String resultContentType = contentType;

        if (contentType != null && !contentType.contains(" ")) {
            resultContentType = contentType.toLowerCase(Locale.US).replace("uaf;charset", "uaf; charset");
        }

        return resultContentType;
    }

    protected AbstractHttpClient(String uri) {
        this.uri = uri;
    }

    protected abstract HttpResponse execute(Request request) throws ConnectException;

    /**
     * Builds a new HTTP Basic credential on each call, with the fixed identifier "ApiKey" and the
     * key from setAuthorization as secret, so a later key change applies to the next request.
     */
    protected ChallengeResponse getChallengeResponse() {
        ChallengeResponse authorization = new ChallengeResponse(ChallengeScheme.HTTP_BASIC);
        authorization.setIdentifier("ApiKey");
        authorization.setSecret(this.apiKey);
        return authorization;
    }

    @Override
    public HttpResponse get() throws ConnectException {
        Request request = new Request(Method.GET, getUri());
        request.getClientInfo().accept(accept);

        request.getAttributes().get("org.restlet.http.headers");
        HttpResponse response = execute(request);
        // Turns a null result from execute into an IllegalStateException; post and put return
        // whatever execute gives without this check.
        Preconditions.checkState((null != response), "HttpResponse is NULL");
        return response;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public HttpResponse head() {
        return null;
    }

    @Override
    public HttpResponse post(final String body) throws ConnectException {
        // Guava checkState throws IllegalStateException for a null body or a null or empty URI
        // before anything is built; get does not check the URI.
        Preconditions.checkState((null != body), "body is NULL");
        Preconditions.checkState(((null != this.uri) && !this.uri.isEmpty()), "uri is NULL or EMPTY");

        StringRepresentation representation = new StringRepresentation(body);
        // Without setContentType the representation keeps the media type StringRepresentation
        // gives it by default.
        if (null != mediaType) {
            representation.setMediaType(mediaType);
        }

        Request request = new Request(Method.POST, getUri(), representation);
        request.getClientInfo().accept(accept);

        HttpResponse response = execute(request);
        representation.release();
        return response;
    }

    @Override
    public HttpResponse put(final String body) throws ConnectException {
        Preconditions.checkState((null != body), "body is NULL");
        Preconditions.checkState(((null != this.uri) && !this.uri.isEmpty()), "uri is NULL or EMPTY");

        StringRepresentation representation = new StringRepresentation(body);
        if (null != mediaType) {
            representation.setMediaType(mediaType);
        }

        Request request = new Request(Method.PUT, getUri(), representation);
        request.getClientInfo().accept(accept);

        HttpResponse response = execute(request);
        representation.release();
        return response;
    }

    @Override
    public HttpClient setAgent(String agent) {
        this.agent = agent;
        return this;
    }

    @Override
    public HttpClient setAuthorization(final String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    @Override
    public HttpClient setContentType(final String contentType) {
        mediaType = MediaType.register(contentType, contentType);
        return this;
    }

    @Override
    public HttpClient setAccept(final String accept) {
        this.accept = MediaType.register(accept, accept);
        return this;
    }

    @Override
    public HttpClient setUri(final String uri) {
        this.uri = uri;
        return this;
    }

    @Override
    public HttpClient setTimeout(final int timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public HttpClient setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Wraps an already built SSLContext so that Restlet gets exactly that context.
     * createSslContext returns it, and init ignores the parameters it receives, so connector
     * parameters such as the cipher suites in S_PARAMETERS are not applied through this factory.
     * DefaultHttpClient picks the factory up on its next execute.
     */
    void setSslContext(final SSLContext sslContext) {
        this.sslContextFactory = new DefaultSslContextFactory() {
            @Override
            public SSLContext createSslContext() throws Exception {
                return sslContext;
            }

            @Override
            public void init(Series<Parameter> parameters) {
            }
        };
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
        return extendValuesIn;
    }

    protected String getExtendValuesInByString() {
        if (extendValuesIn != null) {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(extendValuesIn);
        }
        return null;
    }

    /**
     * Any of the four caught parse or cast errors is rethrown as IllegalArgumentException with the
     * original as cause; the earlier extendValuesOut is then kept, since the assignment never
     * happens.
     */
    protected void setExtendValuesOutFromString(String extendValuesOut) {
        try {
            this.extendValuesOut = GsonHelper.fromJson(extendValuesOut, Properties.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
