/*
 * Handles a client's GetUafRequest on the relying-party side. validate checks the headers and JSON
 * body, picks registration, authentication or deregistration, and starts a RequestData builder
 * that the setters then fill. execute posts that builder through the HttpClient, parses the
 * server's RequestResultData and keeps the answer as a ReturnUafRequest builder, which isSuccess
 * checks and getResponse serializes. The HTTP status code inherited from UafOperation is the
 * shared signal: a 500 set by addTransaction or by a failed step stops later work, and getResponse
 * writes a body only when the status is 200.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.google.common.base.Preconditions;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.transport.GetUafRequest;
import com.samsung.sds.fido.uaf.message.transport.ReturnUafRequest;
import com.samsung.sds.fido.uaf.message.transport.UafStatusCode;
import com.samsung.sds.fido.uaf.message.transport.context.Context;
import com.samsung.sds.fido.uaf.server.message.transport.RequestData;
import com.samsung.sds.fido.uaf.server.message.transport.RequestResultData;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpClient;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpRequest;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One object is both the request being built and its result, so execute returns this and the
 * result methods read the fields execute filled.
 */
class UafRequestOperation extends UafOperation implements UafRequest, UafRequestResult {

    private static final Logger LOG = LoggerFactory.getLogger(UafRequestOperation.class);

    /**
     * Server path chosen in validate from the operation and handed out by getUri.
     */
    private String uri;
    private GetUafRequest getUafRequest;
    private OperationType operationType;
    /**
     * Created in validate only after the operation is known; setUserName, setUserId,
     * setRegistrationIds, setServerData and execute all use it, so validate must run before any of
     * them.
     */
    private RequestData.Builder requestDataBuilder;
    private ReturnUafRequest.Builder returnUafRequestBuilder;
    /**
     * Stays null until addTransaction accepts its first entry; execute hands it to the builder as
     * it is, null included.
     */
    private List<Transaction> transactions;
    /**
     * rpContext taken from the request's context JSON, or null when the request carries no
     * context.
     */
    private String rpContext;

    UafRequestOperation(HttpRequest request, String baseUri, String apiKey) {
        super(request, baseUri, apiKey);
    }

    @Override
    protected void validate() {
        super.validate();
        final String contentType = getRequest().getContentType();
        validateContentType(contentType);

        final String accept = getRequest().getAccept();
        Preconditions.checkState(null != accept, "Accept of header is NULL");
        // Exact match ignoring case, so a value with parameters such as "application/fido+uaf;
        // charset=utf-8" is rejected here.
        Preconditions.checkState(accept.equalsIgnoreCase("application/fido+uaf"),
                "Accept of header is invalid");

        try {
            // Parse errors are rewrapped as IllegalStateException, the same type the Preconditions
            // checks throw, so one catch covers every invalid request.
            this.getUafRequest = GetUafRequest.fromJson(getRequest().getBody());
        } catch(IllegalArgumentException | IllegalStateException e) {
            throw new IllegalStateException("Body has invalid JSON of getUafRequest", e);
        }

        final String op = this.getUafRequest.getOperation();
        // Each op string sets both the OperationType and the server path; matching is
        // case-sensitive, so "reg" falls to default and is rejected.
        switch(op) {
            case "Reg":
                this.operationType = OperationType.REGISTRATION;
                this.uri = "/uaf/request/registration";
                break;

            case "Auth":
                this.operationType = OperationType.AUTHENTICATION;
                this.uri = "/uaf/request/authentication";
                break;

            case "Dereg":
                this.operationType = OperationType.DEREGISTRATION;
                this.uri = "/uaf/request/deregistration";
                break;

            default:
                throw new IllegalStateException("Invalid operation type: " + op);
        }

        // The builder starts from the raw op string, so the server receives the operation name
        // exactly as the client sent it.
        this.requestDataBuilder = RequestData.newBuilder(op);

        // Context is optional: when present, its rpContext is kept for getContext and its O2
        // context list goes into the request data for the server.
        if(null != this.getUafRequest.getContext()) {
            Context context = null;
            try {
                context = Context.fromJson(this.getUafRequest.getContext());
            } catch(IllegalArgumentException | IllegalStateException e) {
                throw new IllegalStateException("GetUafRequest.context is unknown JSON", e);
            }
            this.rpContext = context.getRpContext();
            this.requestDataBuilder.setO2Context(context.getO2ContextList());
        }

        // The previous request is parsed only to prove it is a well-formed message of a known
        // operation; the parsed lists are discarded, nothing from it is forwarded, and its
        // operation need not match op.
        if(null != this.getUafRequest.getPreviousRequest()) {
            try {
                UafMessage uafMessage = UafMessage.fromJson(this.getUafRequest.getPreviousRequest());
                switch(uafMessage.getOperationType()) {
                    case "Reg":
                        RegistrationRequestList.fromJson(uafMessage.getUafProtocolMessage());
                        break;

                    case "Auth":
                        AuthenticationRequestList.fromJson(uafMessage.getUafProtocolMessage());
                        break;

                    case "Dereg":
                        DeregistrationRequestList.fromJson(uafMessage.getUafProtocolMessage());
                        break;

                    default:
                        throw new IllegalStateException("Invalid operation type: " + op);
                }
            } catch(IllegalArgumentException | IllegalStateException e) {
                throw new IllegalStateException(
                        "GetUafRequest.previousRequest is invalid uafProtocolMessage", e);
            }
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
    public UafRequest setUserName(String userName) {
        // A null or empty name leaves any earlier value in place, e.g. calling it with "" after a
        // real name keeps that name.
        if(null != userName && !userName.isEmpty()) {
            this.requestDataBuilder.setUserName(userName);
        }
        return this;
    }

    @Override
    public UafRequest setUserId(String userId) {
        if(null != userId && !userId.isEmpty()) {
            this.requestDataBuilder.setUserId(userId);
        }
        return this;
    }

    @Override
    public UafRequest setRegistrationIds(List<String> registrationIds) {
        // No filtering here, unlike the name and id setters: null or an empty list reaches the
        // builder unchanged.
        this.requestDataBuilder.setRegistrationIds(registrationIds);
        return this;
    }

    @Override
    public UafRequest addTransaction(String contentType, String content) {
        // Outside authentication the transaction is dropped and status 500 is set, which makes
        // execute return without contacting the server.
        if(!this.operationType.equals(OperationType.AUTHENTICATION)) {
            LOG.warn("Add transaction is allowed when this operation is authentication");
            this.setStatusCode(500);
            return this;
        }
        if(null == this.transactions) {
            this.transactions = new ArrayList<>();
        }

        Transaction transaction = null;
        // A failed build also sets 500; the list may already exist but stays without this entry.
        try {
            transaction = Transaction.newBuilder(contentType, content).build();
        } catch(IllegalStateException e) {
            LOG.warn("Transaction.build(contentType={}, content={}) throw exception={}", contentType, content, e);
            this.setStatusCode(500);
            return this;
        }
        this.transactions.add(transaction);
        return this;
    }

    @Override
    public UafRequest setServerData(String serverData) {
        this.requestDataBuilder.setServerData(serverData);
        return this;
    }

    @Override
    public UafRequest setHttpClient(HttpClient client) {
        super.setHtpClient(client);
        return this;
    }

    @Override
    public UafRequestResult execute() throws ConnectException {
        LOG.trace("Start execute()");
        LOG.trace("baseUri={}, HttpRequest(contentType={}, accept={}, userAgent={}, body={}))",
                getBaseUri(),
                getRequest().getContentType(),
                getRequest().getAccept(),
                getRequest().getUserAgent(),
                getRequest().getBody());

        // addTransaction has refused a transaction and set 500, so nothing is sent.
        if(500 == this.getStatusCode()) {
            return this;
        }

        RequestData requestData = null;
        try {
            // Transactions are attached only here, so any added after execute are never sent; a
            // build failure is rethrown as IllegalArgumentException instead of being mapped to a
            // status code.
            requestData = this.requestDataBuilder.setTransactions(this.transactions).build();
        } catch(IllegalStateException e) {
            LOG.warn("ResponseData.build() is in invalid state", e);
            throw new IllegalArgumentException("RequestData.build() throw exception", e);
        }
        LOG.trace("RequestData={}", requestData);

        HttpResponse response = null;
        try {
            // Only IllegalStateException from post becomes status 500; ConnectException propagates
            // to the caller as declared.
            response = getHttpClient().post(requestData.toJson());
        } catch(IllegalStateException e) {
            LOG.warn("post() throw exception={}, requestData={}", e.getMessage(), requestData);
            this.setStatusCode(500);
            return this;
        }
        LOG.trace("HttpResponse(body={}, body.length={}, contentType={}, statusCode={})",
                response.getBody(),
                response.getContentLength(),
                response.getContentType(),
                response.getStatusCode());

        // Apart from the 402 case below, every failed check, even with HTTP 200, is reported as
        // 500.
        if(!validateResponse(response)) {
            LOG.warn("validateResponse(body={}, body.length={}, contentType={},"
                    + " statusCode={}) is failed",
                    response.getBody(),
                    response.getContentLength(),
                    response.getContentType(),
                    response.getStatusCode());
            // A 402 from the server is passed on as is
            if(response.getStatusCode() == 402) {
                this.setStatusCode(402);
                return this;
            }
            this.setStatusCode(500);
            return this;
        }

        RequestResultData resultData = null;
        try {
            // A body that cannot be parsed becomes 500 rather than an exception, so the caller
            // still has a response to return.
            resultData = RequestResultData.fromJson(response.getBody());
        } catch(IllegalArgumentException | IllegalStateException e) {
            LOG.warn("RequestResultData.build(response.body={}) throw exception={}",
                    response.getBody(),
                    e.getMessage());
            this.setStatusCode(500);
            return this;
        }
        LOG.trace("RequestResultData={}", resultData);

        int uafStatusCode = resultData.getStatusCode();
        // A code outside UafStatusCode becomes 500; known codes, failure codes included, carry on
        // so the client receives the server's verdict.
        if(!UafStatusCode.contains(uafStatusCode)) {
            LOG.warn("The RequestResultData.statusCode is invalid UafStatusCode=\"{}\"",
                    UafStatusCode.stringValueOf(uafStatusCode));
            this.setStatusCode(500);
            return this;
        }

        // The operation comes from the client's GetUafRequest, not from the server reply.
        this.returnUafRequestBuilder = ReturnUafRequest
                .newBuilder(uafStatusCode)
                .setUafRequest(resultData.getUafRequest())
                .setOperation(this.getUafRequest.getOperation());

        // The server's HTTP status is adopted unchanged, and both isSuccess and getResponse
        // require it to be 200.
        this.setStatusCode(response.getStatusCode());

        LOG.trace("execute() is successfully ended");
        return this;
    }

    @Override
    public boolean isSuccess() {
        LOG.trace("Start isSuccess()");

        // Null whenever execute returned early, so each early exit in execute reads as not
        // successful.
        if(null == this.returnUafRequestBuilder) {
            LOG.warn("requestDataBuilder is NULL");
            return false;
        }

        ReturnUafRequest returnUafRequest = null;
        try {
            returnUafRequest = this.returnUafRequestBuilder.build();
        } catch(IllegalStateException e) {
            LOG.warn("ReturnUafRequest.build() throw exception={}", e.getMessage());
            return false;
        }
        LOG.trace("ReturnUafRequest={}", returnUafRequest);

        // Both levels must agree: HTTP 200 with a UAF code other than 1200 gives false, and so
        // does HTTP 500 with 1200.
        return this.getStatusCode() == 200
                && returnUafRequest.getStatusCode() == 1200;
    }

    @Override
    public UafRequestResult setLifetimeMillis(long lifetimeMillis) {
        // Needs execute to have passed its UAF status check, because returnUafRequestBuilder is
        // assigned only there; the lifetime appears in the output when getResponse builds it.
        this.returnUafRequestBuilder.setLifetimeMillis(lifetimeMillis);
        return this;
    }

    @Override
    protected String getContentType() {
        // Carries a charset parameter, unlike the bare value that validate requires in Accept.
        return "application/fido+uaf; charset=utf-8";
    }

    @Override
    public HttpResponse getResponse() {
        // A body is written only for status 200; a build failure lowers the status to 500 and
        // falls through to the response without body.
        if(this.getStatusCode() == 200) {

            try {
                ReturnUafRequest returnUafRequest = this.returnUafRequestBuilder.build();
                LOG.trace("ReturnUafRequest={}", returnUafRequest);

                return this.getOperationResponse(returnUafRequest.toJson());
            } catch(IllegalStateException e) {
                LOG.debug("ReturnUafRequest.build() throw exception={}", e.getMessage());
                this.setStatusCode(500);
            }
        }

        return this.getOperationResponse();
    }
}
