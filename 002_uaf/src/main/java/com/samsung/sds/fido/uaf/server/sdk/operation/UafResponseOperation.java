/*
 * Handles a client's SendUafResponse on the relying-party side. validate checks headers and body,
 * reads the operation from the embedded UAF message and starts a ResponseData builder; execute
 * posts it through the HttpClient and parses the server's ResponseResultData. The registration
 * ids, user id and server data from that result are stored for the caller, and a ServerResponse
 * builder holding the UAF status code is opened for the caller to fill through the setters.
 * getResponse attaches any tokens and serializes that builder only while the inherited HTTP status
 * is 200; a 500 set by any failing step yields a response without body.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.protocol.ChannelBinding;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.transport.SendUafResponse;
import com.samsung.sds.fido.uaf.message.transport.ServerResponse;
import com.samsung.sds.fido.uaf.message.transport.Token;
import com.samsung.sds.fido.uaf.message.transport.UafStatusCode;
import com.samsung.sds.fido.uaf.message.transport.context.Context;
import com.samsung.sds.fido.uaf.server.message.transport.ResponseData;
import com.samsung.sds.fido.uaf.server.message.transport.ResponseResultData;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpClient;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpRequest;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UafResponseOperation extends UafOperation implements UafResponse, UafResponseResult {

    private static final Logger LOG = LoggerFactory.getLogger(UafResponseOperation.class);
    /**
     * Built once when the class loads, and every ResponseData starts with this empty channel
     * binding.
     */
    private static final ChannelBinding EMPTY_CHANNEL_BINDING = ChannelBinding.newBuilder().build();

    private String uri;
    private OperationType operationType;
    /**
     * Created in validate; execute depends on it, so validate must run first.
     */
    private ResponseData.Builder responseDataBuilder;
    /**
     * Assigned only in execute after a known UAF status code; setDescription, setLocation,
     * setPostData, setNewUafRequest and getResponse need it, so they belong after such an execute.
     */
    private ServerResponse.Builder serverResponseBuilder;
    /**
     * Null until the first addToken, and attached to the server response only in getResponse.
     */
    private List<Token> tokens;
    private String serverData;
    private List<String> registrationIds;
    private String userId;
    private String rpContext;

    UafResponseOperation(HttpRequest request, String baseUri, String apiKey) {
        super(request, baseUri, apiKey);
    }

    @Override
    protected void validate() {
        super.validate();
        final String contentType = getRequest().getContentType();
        validateContentType(contentType);

        final String accept = getRequest().getAccept();
        Preconditions.checkState(null != accept, "Accept of header is NULL");
        Preconditions.checkState(accept.equalsIgnoreCase("application/fido+uaf"),
                "Accept of header is invalid");

        SendUafResponse sendUafResponse = null;
        try {
            sendUafResponse = SendUafResponse.fromJson(getRequest().getBody());
        } catch(IllegalArgumentException | IllegalStateException e) {
            throw new IllegalStateException("Body has invalid JSON of SendUafResponse", e);
        }

        final String op;
        try {
            // The operation is read from the embedded UAF message itself; a message that fails to
            // build is rejected the same way as bad JSON.
            UafMessage uafMessage = UafMessage.newBuilder(sendUafResponse.getUafResponse()).build();
            op = uafMessage.getOperationType();
        } catch(IllegalArgumentException | IllegalStateException e) {
            throw new IllegalStateException("SendUafResponse.uafResponse is invalid uafProtocolMessage", e);
        }

        // Only Reg and Auth have a response path, so a Dereg message falls to default and is
        // rejected.
        switch(op) {
            case "Reg":
                this.operationType = OperationType.REGISTRATION;
                this.uri = "/uaf/response/registration";
                break;

            case "Auth":
                this.operationType = OperationType.AUTHENTICATION;
                this.uri = "/uaf/response/authentication";
                break;

            default:
                throw new IllegalStateException("Invalid operation type: " + op);
        }

        // The raw uafResponse string, not the parsed message, is what gets forwarded to the
        // server.
        this.responseDataBuilder = ResponseData.newBuilder(sendUafResponse.getUafResponse(), EMPTY_CHANNEL_BINDING);

        // Context is optional: its rpContext is kept for getContext and its O2 context list goes
        // to the server.
        if(null != sendUafResponse.getContext()) {
            Context context = null;
            try {
                context = Context.fromJson(sendUafResponse.getContext());
            } catch(IllegalArgumentException | IllegalStateException e) {
                throw new IllegalStateException("SendUafResponse.context is unknown JSON", e);
            }
            this.rpContext = context.getRpContext();
            this.responseDataBuilder.setO2Context(context.getO2ContextList());
        }
    }

    @Override
    protected String getUri() {
        return this.uri;
    }

    @Override
    public OperationType getOperationType() {
        return this.operationType;
    }

    @Override
    public String getContext() {
        return this.rpContext;
    }

    @Override
    public UafResponse setHttpClient(HttpClient client) {
        super.setHtpClient(client);
        return this;
    }

    @Override
    public UafResponse setExtendValues(Properties values) {
        super.setExtendValuesIn(values);
        return this;
    }

    @Override
    public UafResponseResult execute() throws ConnectException {
        LOG.trace("Start execute()");
        LOG.trace("baseUri={}, HttpRequest(contentType={}, accept={}, userAgent={}, body={}))",
                getBaseUri(),
                getRequest().getContentType(),
                getRequest().getAccept(),
                getRequest().getUserAgent(),
                getRequest().getBody());

        ResponseData responseData = null;
        try {
            // Unlike the request side, a build failure here is rethrown as IllegalStateException.
            responseData = this.responseDataBuilder.build();
        } catch(IllegalStateException e) {
            LOG.warn("ResponseData.build() is in invalid state", e);
            throw new IllegalStateException("ResponseData.build() throw exception", e);
        }
        LOG.trace("ResponseData={}", responseData);

        HttpResponse response = null;
        try {
            // Only IllegalStateException from post becomes 500; ConnectException propagates to the
            // caller.
            response = getHttpClient().post(responseData.toJson());
        } catch(IllegalStateException e) {
            LOG.warn("post() throw exception={}, requestData={}", e.getMessage(), responseData);
            this.setStatusCode(500);
            return this;
        }
        LOG.trace("HttpResponse(body={}, body.length={}, contentType={}, statusCode={})",
                response.getBody(),
                response.getContentLength(),
                response.getContentType(),
                response.getStatusCode());

        // No status is passed through here: any failed response, 402 included, becomes 500.
        if(!validateResponse(response)) {
            LOG.warn("validateResponse(body={}, body.length={}, contentType={},"
                    + " statusCode={}) is failed",
                    response.getBody(),
                    response.getContentLength(),
                    response.getContentType(),
                    response.getStatusCode());
            this.setStatusCode(500);
            return this;
        }

        ResponseResultData resultData = null;
        try {
            resultData = ResponseResultData.fromJson(response.getBody());
        } catch(IllegalArgumentException | IllegalStateException e) {
            LOG.warn("ResponseResultData.build(response.body={}) throw exception={}",
                    response.getBody(),
                    e.getMessage());
            this.setStatusCode(500);
            return this;
        }
        LOG.trace("ResponseResultData={}", resultData);

        int uafStatusCode = resultData.getStatusCode();
        // On an unknown code the method returns early, so registrationIds, userId and serverData
        // stay null.
        if(!UafStatusCode.contains(uafStatusCode)) {
            LOG.warn("The ResponseResultData.statusCode is invalid UafStatusCode=\"{}\"",
                    UafStatusCode.stringValueOf(uafStatusCode));
            this.setStatusCode(500);
            return this;
        }

        // Stored for any known UAF code, failure codes included, so isSuccess tells whether they
        // come from an accepted response.
        this.registrationIds = resultData.getRegistrationIds();
        this.userId = resultData.getUserId();
        this.serverData = resultData.getServerData();

        // Only the status code is set here; description, location, post data, new request and
        // tokens come from the caller afterwards.
        this.serverResponseBuilder = ServerResponse
                .newBuilder(uafStatusCode);

        // The server's HTTP status is adopted unchanged; isSuccess and getResponse both require
        // 200.
        this.setStatusCode(response.getStatusCode());

        LOG.trace("execute() is successfully ended");
        return this;
    }

    @Override
    public boolean isSuccess() {
        LOG.trace("Start isSuccess()");

        // Null whenever execute returned early, so those runs read as not successful.
        if(null == this.serverResponseBuilder) {
            LOG.warn("serverResponseBuilder is NULL");
            return false;
        }

        ServerResponse serverResponse = null;
        try {
            serverResponse = this.serverResponseBuilder.build();
        } catch(IllegalStateException e) {
            LOG.warn("ServerResponse.build() throw exception={}", e.getMessage());
            return false;
        }
        LOG.trace("ServerResponse={}", serverResponse);

        // Both must hold: HTTP 200 with a UAF code other than 1200 gives false, as does HTTP 500
        // with 1200.
        return this.getStatusCode() == 200
                && serverResponse.getStatusCode() == 1200;
    }

    @Override
    public String getServerData() {
        return this.serverData;
    }

    @Override
    public List<String> getRegistrationIds() {
        return this.registrationIds;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public UafResponseResult setDescription(String description) {
        // Needs execute to have set serverResponseBuilder; the same holds for setLocation,
        // setPostData and setNewUafRequest.
        this.serverResponseBuilder.setDescription(description);
        return this;
    }

    @Override
    public UafResponseResult addToken(TokenType type, String value) {
        LOG.trace("Start addToken(type={}, value={})", type, value);
        if(null == this.tokens) {
            this.tokens = new ArrayList<>();
        }

        Token token = null;
        try {
            // type.getValue() supplies the token type string; a build failure sets 500, which then
            // makes isSuccess false and getResponse omit the body.
            token = Token.newBuilder(type.getValue(), value).build();
        } catch(IllegalStateException e) {
            LOG.warn("Token.build() throw exception={}, type={},value={}", e.getMessage(), type, value);
            this.setStatusCode(500);
            return this;
        }
        this.tokens.add(token);
        return this;
    }

    @Override
    public UafResponseResult setLocation(String location) {
        this.serverResponseBuilder.setLocation(location);
        return this;
    }

    @Override
    public UafResponseResult setPostData(String postData) {
        this.serverResponseBuilder.setPostData(postData);
        return this;
    }

    @Override
    public UafResponseResult setNewUafRequest(String newUafRequest) {
        this.serverResponseBuilder.setNewUAFRequest(newUafRequest);
        return this;
    }

    @Override
    public Properties getExtendValues() {
        // Comes from the HttpClient's outgoing values, not from the Properties given to
        // setExtendValues, which go in through setExtendValuesIn.
        return getHttpClient().getExtendValuesOut();
    }
    
    @Override
    protected String getContentType() {
         return "application/fido+uaf; charset=utf-8";
    }

    @Override
    public HttpResponse getResponse() {
        // Tokens are attached only at this point, so tokens added before or after isSuccess all
        // end up in the body.
        if(this.getStatusCode() == 200) {

            try {
                ServerResponse serverResponse = this.serverResponseBuilder
                        .setAdditionalTokenList(this.tokens)
                        .build();
                LOG.trace("ServerResponse={}", serverResponse);

                return this.getOperationResponse(serverResponse.toJson());
            } catch(IllegalStateException e) {
                LOG.debug("ServerResponse.build() throw exception={}", e.getMessage());
                this.setStatusCode(500);
            }
        }

        return this.getOperationResponse();
    }
}
