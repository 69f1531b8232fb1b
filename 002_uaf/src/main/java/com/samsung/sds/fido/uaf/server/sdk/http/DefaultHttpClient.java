/*
 * Sends each request through a new Restlet HTTPS client, configured from this instance's
 * attributes and the shared cipher parameters, then stopped in a finally block. Before sending it
 * adds the user agent, Basic API-key credentials and, when set, an extendValues header. After the
 * exchange it reads the reply's extend values, requires the oxygen UAF content type and wraps
 * status, body and type in a BasicHttpResponse.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import com.google.common.base.Preconditions;

import java.net.ConnectException;

import org.restlet.Client;
import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Protocol;
import org.restlet.data.Header;
import org.restlet.engine.header.HeaderConstants;
import org.restlet.util.Series;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DefaultHttpClient extends AbstractHttpClient {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultHttpClient.class);

    DefaultHttpClient(String uri) {
        super(uri);
        mRestletAttributes.put(S_PROTOCOL, S_TLS_VERSION);
    }

    DefaultHttpClient() {
        this(null);
    }

    @Override
    protected HttpResponse execute(final Request request) throws ConnectException {
        Preconditions.checkState(null != request, "request is NULL");

        // Once stored, the factory stays in the shared attribute map for every later request from
        // this instance.
        if (null != sslContextFactory) {
            mRestletAttributes.put(S_SSL_CONTEXT_FACTORY, sslContextFactory);
        }

        Client client = new Client(Protocol.HTTPS);
        client.setContext(new Context());
        client.getContext().setAttributes(mRestletAttributes);
        client.getContext().setParameters(S_PARAMETERS);

        request.getClientInfo().setAgent(agent);

        request.setChallengeResponse(getChallengeResponse());

        if (extendValuesIn != null) {

            @SuppressWarnings("unchecked")
            Series<Header> requestHeaders = (Series<Header>) request
                    .getAttributes().get(HeaderConstants.ATTRIBUTE_HEADERS);
            // The header series is created and attached when the request has none yet.
            if (requestHeaders == null) {
                requestHeaders = new Series<>(Header.class);
                request.getAttributes().put(HeaderConstants.ATTRIBUTE_HEADERS, requestHeaders);
            }
            String extendValuesString=null;
            if((extendValuesString = getExtendValuesInByString())!=null) {
	            Header headerElement = new Header("extendValues", extendValuesString);
	            requestHeaders.add(headerElement);
            }
        }

        // The client is started for this request only and stopped once its response is read.
        try {
            Response response = client.handle(request);

            // Only a connector error, where no HTTP exchange took place, becomes ConnectException;
            // statuses such as 404 or 500 are returned in the response.
            if (response.getStatus().isConnectorError()) {
                throw new ConnectException();
            }

            @SuppressWarnings("unchecked")
            Series<Header> headers = (Series<Header>) response.getAttributes().get(
                    HeaderConstants.ATTRIBUTE_HEADERS);
            Preconditions.checkState((null != headers), "headers is NULL");

            String contentType = headers.getValues("Content-Type");
            contentType = addSpaceBeforeCharSet(contentType);

            // Parsed before the content type check, so extendValuesOut is updated even when the
            // check below then throws.
            if (headers.getValues("extendValues") != null) {
                setExtendValuesOutFromString(headers.getValues("extendValues"));
            }

            LOG.trace(contentType);

            // After normalization the type must equal the expected value ignoring case, whatever
            // the status: "application/oxygen+uaf;charset=UTF-8" passes, while "application/json"
            // or a missing header throws IllegalStateException.
            Preconditions.checkState("application/oxygen+uaf; charset=utf-8".equalsIgnoreCase(contentType), "contentType is invalid.(contentType=" + contentType + ")");

            return new BasicHttpResponse(response.getStatus().getCode(), response.getEntityAsText(), contentType);
        } finally {
            stopClient(client);
        }
    }
}
