/*
 * Sends a Restlet request over HTTPS through a Client built for that one call and stopped
 * afterwards, and turns the reply into a BasicHttpResponse. Construction reads optional connect
 * and read timeouts from system properties. execute places the attribute map, an optional
 * sslContextFactory, the TLS parameter series and any timeouts into a new Context, and picks the
 * HttpClientHelper connector only when a timeout is set. It also writes extendValues into the
 * request headers, reads them back from the response, and checks the reply's Content-Type.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.net.ConnectException;

import org.restlet.Client;
import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.ClientInfo;
import org.restlet.data.Parameter;
import org.restlet.data.Protocol;
import org.restlet.data.Header;
import org.restlet.util.Series;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeoutHttpClient extends AbstractHttpClient {

    private static final String HTTP_CLIENT_HELPER = "org.restlet.ext.httpclient.HttpClientHelper";

    private static final String PARAMNAME_CONNECT_TIMEOUT = "socketConnectTimeoutMs";

    private static final String PARAMNAME_READ_TIMEOUT = "socketTimeout";

    private static final Logger LOG = LoggerFactory.getLogger(TimeoutHttpClient.class);

    TimeoutHttpClient() {
        this(null);
    }

    TimeoutHttpClient(final String uri) {
        super(uri);
        mRestletAttributes.put(S_PROTOCOL, S_TLS_VERSION);
        initTimeout();
    }

    /**
     * Execute the given request
     * 
     * @param request UAF request
     * @return {@link HttpResponse}
     * @throws ConnectException if the connector reports an error
     */
    @Override
    protected HttpResponse execute(final Request request) throws ConnectException {
        Preconditions.checkState(null != request, "request is NULL");

        // means write sslContextFactory to Context Attributes
        if (null != sslContextFactory) {
            // Put into the attribute map that becomes the new Context's attributes below, so the
            // connector built for this call can see it.
            mRestletAttributes.put("sslContextFactory", sslContextFactory);
        }

        //Write ExtendValuesIn into request headers only if it is not null
        if (extendValuesIn != null) {
            // Reuses a header series already on the request, or creates and attaches one, so
            // headers the caller set earlier are kept alongside extendValues.
            Series<Header> requestHeaders = (Series<Header>)request.getAttributes().get("org.restlet.http.headers");
            if (requestHeaders == null) {
                requestHeaders = new Series<Header>(Header.class);
                request.getAttributes().put("org.restlet.http.headers", requestHeaders);
            }

            String extendValuesString = getExtendValuesInByString();
            if (extendValuesString != null) {
                Header headerElement = new Header("extendValues", extendValuesString);
                requestHeaders.add(headerElement);
            }
        }
        // A fresh parameter series and Context per call keep one request's timeout parameters out
        // of the next.
        final Series<Parameter> parameters = new Series<>(Parameter.class);
        Context context = new Context();
        context.setAttributes(mRestletAttributes);
        parameters.addAll(S_PARAMETERS);
        boolean isTimeoutSet = false;

        // Integer.getInteger leaves this null when the property is unset or not an integer. For
        // example, -Duaf.server.sdk.timeout=5000 adds socketConnectTimeoutMs=5000 and sets
        // isTimeoutSet.
        if (null != timeout) {
            parameters.add(PARAMNAME_CONNECT_TIMEOUT, timeout.toString());
            LOG.debug("{}={}", PARAMNAME_CONNECT_TIMEOUT, timeout);
            isTimeoutSet = true;
        }

        if (null != readTimeout) {
            parameters.add(PARAMNAME_READ_TIMEOUT, readTimeout.toString());
            LOG.debug("{}={}", PARAMNAME_READ_TIMEOUT, readTimeout);
            isTimeoutSet = true;
        }

        context.setParameters(parameters);

        Client client = null;
        // use 3rd party library(HTTP Client lib) to apply the timeouts
        if (isTimeoutSet == true) {
            // Lists.asList with an empty rest array yields the one-element list [HTTPS]; naming
            // the helper class makes Restlet use that connector.
            client = new Client(context, Lists.asList(Protocol.HTTPS, new Protocol[0]), HTTP_CLIENT_HELPER);
        } else {
            // use the default client connector
            client = new Client(context, Protocol.HTTPS);
        }

        // set user agent
        ClientInfo clientInfo = request.getClientInfo();
        clientInfo.setAgent(agent);

        request.setChallengeResponse(getChallengeResponse());

        long startTime = System.currentTimeMillis();
        // The client is started for this request only and stopped once its response is read.
        try {
            Response response = client.handle(request);
            // Only connector errors become a ConnectException carrying the status and its
            // throwable; ordinary HTTP codes such as 404 are not connector errors and are returned
            // normally.
            if (response.getStatus().isConnectorError()) {
                Throwable e = response.getStatus().getThrowable();
                ConnectException ce = new ConnectException(response.getStatus() + ": " + e);
                LOG.warn("ElapsedTimeForClient.handle()={}, response.getStatus()={}, socketConnectionTimeout={}, readTimout={}",
                        System.currentTimeMillis() - startTime, response.getStatus().toString(), timeout, readTimeout, ce);
                throw ce;
            } else {
                LOG.debug("ElapsedTimeForClient.handle()={}, response.getStatus()={}, socketConnectionTimeout={}, readTimout={}",
                        System.currentTimeMillis() - startTime, response.getStatus().toString(), timeout, readTimeout);
            }

            Series<Header> headers = (Series<Header>)response.getAttributes().get("org.restlet.http.headers");
            // A missing header series throws IllegalStateException instead of returning, and the
            // finally block still stops the client.
            Preconditions.checkState(null != headers, "headers is NULL");

            //Write ExtendValuesOut from response headers if it is not null
            if (headers.getValues("extendValues") != null) {
                setExtendValuesOutFromString(headers.getValues("extendValues"));
            }

            String contentType = headers.getValues("Content-Type");
            contentType = addSpaceBeforeCharSet(contentType);
            LOG.trace(contentType);
            // A missing Content-Type passes the check. A present one, after addSpaceBeforeCharSet,
            // must match the expected value ignoring case, or IllegalStateException is thrown.
            if (null != contentType) {
                Preconditions.checkState(
                        contentType.equalsIgnoreCase("application/oxygen+uaf; charset=utf-8"),
                        "contentType is invalid.(contentType=" + contentType + ")");
            }

            // The body is read here, before the finally block stops the client.
            return new BasicHttpResponse(response.getStatus().getCode(), response.getEntityAsText(), contentType);
        } finally {
            stopClient(client);
        }
    }

    private void initTimeout() {
        // Each stays null unless its property holds an integer, and a null keeps that timeout off
        // the request.
        timeout = Integer.getInteger("uaf.server.sdk.timeout");
        readTimeout = Integer.getInteger("uaf.server.sdk.readTimeout");
    }
}
