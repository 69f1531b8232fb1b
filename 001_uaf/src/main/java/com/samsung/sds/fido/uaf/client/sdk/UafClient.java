/*
 * Static entry points an app calls to run UAF operations through a separate client. The flow is:
 * fetch a request from a server over HTTPS, hand its JSON to an Operation built with the app's
 * request code, then read the outcome from the returned Intent and post the response back. The
 * Reg, Auth and Dereg methods are thin wrappers over the shared getUafRequest, processUafRequest
 * and sendUafResponse helpers. Timeouts and the next-policy flag are static, so every later call
 * shares them. getIntentResultCode screens each result Intent before its payload is used, and
 * failed registrations are reported back through notifyUafResults.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.URLUtil;

import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.client.common.Log;
import com.samsung.sds.fido.uaf.client.sdk.operation.Operation;
import com.samsung.sds.fido.uaf.client.sdk.operation.Operations;
import com.samsung.sds.fido.uaf.client.sdk.operation.SdsClientInfo;
import com.samsung.sds.fido.uaf.client.sdk.util.SdsClientHelper;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticatorRegistrationAssertion;
import com.samsung.sds.fido.uaf.message.protocol.ChannelBinding;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponse;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponseList;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.RegAssertion;
import com.samsung.sds.fido.uaf.message.transport.GetUafRequest;
import com.samsung.sds.fido.uaf.message.transport.SendUafResponse;

import java.util.Arrays;
import java.util.List;

public class UafClient {
    private static final String TAG = UafClient.class.getSimpleName();

    /**
     * Timeouts in milliseconds, copied into every UafHttpClient this class creates. A value of 0
     * keeps the connection's own defaults, because UafHttpClient applies only positive values.
     */
    private static int readTimeout = 0;
    private static int timeout = 0;
    /**
     * Forwarded to every processUafRequest call; setNextPolicyEnabled changes it for all requests
     * that follow.
     */
    private static boolean nextPolicyEnabled = false;

    public static boolean discover(Activity activity, int reqCode) {
        if (null == activity) {
            Log.w(TAG, "activity is null");
            return false;
        }

        Log.setLogLevel(2);

        // The Operation starts discovery. Its result arrives later as an Intent for
        // getDiscoverResponse, which accepts only the DISCOVER_RESULT type.
        return Operations.newDiscoverOperation(activity, reqCode);
    }

    public static DiscoveryData getDiscoverResponse(Intent intent) {
        // Every failed check in getIntentResultCode yields 255, so a wrong intent type or missing
        // extras also makes this method return null.
        int errorCode = getIntentResultCode(intent, "DISCOVER_RESULT");
        if (0 != errorCode) {
            return null;
        }

        String discoveryData = intent.getStringExtra("discoveryData");
        if (null != discoveryData) {
            try {
                // Wraps the parsed message-layer DiscoveryData in this package's DiscoveryData. A
                // parse failure is logged and falls through to the null return.
                return new DiscoveryData(com.samsung.sds.fido.uaf.client.common.message.DiscoveryData.fromJson(discoveryData));
            } catch (IllegalArgumentException | IllegalStateException e) {
                Log.w(TAG, "DiscoveryData.fromJson(" + discoveryData + ") is failed", e);
            }
        }

        return null;
    }

    /**
     * First step of a registration: fetch the request from the server. processRegistrationRequest
     * then hands its JSON to the client, and sendRegistrationResponse posts the message from the
     * result Intent back.
     */
    public static ReturnUafRequest getRegistrationRequest(String uri, String context) {

        return getUafRequest("Reg", uri, context);
    }

    public static boolean processRegistrationRequest(Activity activity, int reqCode, String regUafRequestJson) {
        return processUafRequest(activity, reqCode, regUafRequestJson);
    }

    public static ServerResponse sendRegistrationResponse(Intent intent, String uri, String context, Activity activity) {

        return sendUafResponse(uri, intent, context, activity);
    }

    public static ReturnUafRequest getAuthenticationRequest(String uri, String context) {
        return getUafRequest("Auth", uri, context);
    }

    public static boolean processAuthenticationRequest(Activity activity, int reqCode, String authUafRequestJson) {
        return processUafRequest(activity, reqCode, authUafRequestJson);
    }

    public static ServerResponse sendAuthenticationResponse(Intent intent, String uri, String context, Activity activity) {
        return sendUafResponse(uri, intent, context, activity);
    }

    public static ReturnUafRequest getDeregistrationRequest(String uri, String context) {

        return getUafRequest("Dereg", uri, context);
    }

    public static boolean processDeregistrationRequest(Activity activity, int reqCode, String deregUafRequestJson) {
        return processUafRequest(activity, reqCode, deregUafRequestJson);
    }

    /**
     * Deregistration has no server step. Success means the result Intent has type
     * UAF_OPERATION_RESULT and errorCode 0.
     */
    public static boolean getDeregistrationResponse(Intent intent) {
        int errorCode = getIntentResultCode(intent, "UAF_OPERATION_RESULT");
        return (0 == errorCode);
    }

    /**
     * Returns false for a null activity or for policy JSON that does not parse; otherwise returns
     * the result of executing the check-policy Operation.
     */
    public static boolean checkPolicy(Activity activity, int reqCode, String policyJson) {
        if (null == activity) {
            Log.w(TAG, "activity is null");
            return false;
        }

        UafMessage uafMessage;
        try {
            uafMessage = UafMessage.fromJson(policyJson);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "UafMessage.fromJson(" + policyJson + ") is failed", e);
            return false;
        }

        Operation operation = Operations.newCheckPolicy(activity, uafMessage).setRequestCode(reqCode);

        // Look up the SDS client's AAID once and cache it
        if (SdsClientInfo.sdsClientAaid == null) {
            SdsClientHelper.getInstance().init(activity);
            SdsClientInfo.sdsClientAaid = SdsClientHelper.getInstance().getSdsClientInfo().getAaid();
        }

        // The raw JSON text is searched, so if the cached AAID appears anywhere in the policy, the
        // SDS client is disabled for this operation; otherwise it is enabled.
        if (policyJson.contains(SdsClientInfo.sdsClientAaid)) {
            operation.setSdsClientEnabled(false);
        } else {
            operation.setSdsClientEnabled(true);
        }

        return operation.execute();

    }

    /**
     * True only when getIntentResultCode sees the CHECK_POLICY_RESULT type with errorCode 0.
     */
    public static boolean getCheckPolicyResponse(Intent intent) {
        return (0 == getIntentResultCode(intent, "CHECK_POLICY_RESULT"));
    }

    public static void setReadTimeout(int timeoutMillis) {
        readTimeout = timeoutMillis;
    }

    public static void setTimeout(int timeoutMillis) {
        timeout = timeoutMillis;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static int getTimeout() {
        return timeout;
    }

    /**
     * Reads errorCode without checking UAFIntentType or componentName, unlike getIntentResultCode.
     * Returns 255 when data is null or the extra is absent.
     */
    public static int getErrorCode(Intent data) {
        if (null == data) {
            Log.w(TAG, "data is null");
            return 255;
        }

        return data.getShortExtra("errorCode", (short) 255);
    }

    public static void setNextPolicyEnabled(boolean enabled) {
        nextPolicyEnabled = enabled;
    }

    /**
     * Shared by the Reg, Auth and Dereg process methods. The JSON only has to parse as a
     * UafMessage here; the operation type travels inside the message.
     */
    private static boolean processUafRequest(Activity activity, int reqCode, String uafRequestJson) {
        Log.v(TAG, "processUafRequest");

        if (null == activity) {
            Log.w(TAG, "activity is null");
            return false;
        }

        UafMessage uafMessage = null;
        try {
            uafMessage = UafMessage.fromJson(uafRequestJson);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "UafMessage.fromJson(" + uafRequestJson + ") is failed", e);
            return false;
        }

        // An empty ChannelBinding is serialized and sent with each request, together with the
        // current nextPolicyEnabled value.
        return Operations.newProcessUafOperation(activity, uafMessage, ChannelBinding.newBuilder().build().toJson(), reqCode, nextPolicyEnabled);
    }

    /**
     * Receives Reg, Auth or Dereg from the public wrappers. Returns null for an invalid URI, a
     * context or request that fails to build, no server response, or a response that fails to
     * parse.
     */
    private static ReturnUafRequest getUafRequest(String operation, String uri, String context) {
        Log.v(TAG, "getUafRequest");

        if (!URLUtil.isValidUrl(uri)) {
            Log.w(TAG, "Uri is invalid");
            return null;
        }

        String contextJson = null;
        if (null != context) {
            try {
                // The context string goes into a transport Context built with a null first
                // argument. A null context leaves contextJson null for setContext.
                contextJson = com.samsung.sds.fido.uaf.message.transport.context.Context.newBuilder(null, context).build().toJson();
            } catch (IllegalStateException e) {
                Log.w(TAG, "Context occurs IllegalStateException");
                return null;
            }
        }

        String getUafRequestJson = null;
        try {
            getUafRequestJson = GetUafRequest.newBuilder()
                    .setOperation(operation)
                    .setContext(contextJson)
                    .build().toJson();
        } catch (IllegalStateException e) {
            Log.w(TAG, "GetUafRequest occurs IllegalStateException");
            return null;
        }

        Log.v(TAG, "POST GetUafRequest: " + getUafRequestJson);

        // A new client is created per call, so the response headers read below belong to this
        // POST.
        UafHttpClient httpClient = UafHttpClient.create("O2RPC/1.0");

        httpClient.setReadTimeout(readTimeout);
        httpClient.setConnectTimeout(timeout);
        // postUafMessage returns null only when the request threw. A non-200 status produces an
        // empty string instead, and that string reaches fromJson below.
        String fidoServerResponse = httpClient.postUafMessage(uri, getUafRequestJson);

        if (null == fidoServerResponse) {
            Log.w(TAG, "POST GetUafRequestJson returned null");
            return null;
        }

        Log.d(TAG, "POST GetUafRequestJson returned: " + fidoServerResponse);

        ReturnUafRequest returnUafRequest = null;

        try {
            // Pairs the parsed server message with the headers from this same POST.
            returnUafRequest = new ReturnUafRequest(
                    com.samsung.sds.fido.uaf.message.transport.ReturnUafRequest.fromJson(fidoServerResponse),
                    httpClient.getResponseHeaders());
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "ReturnUafRequest.fromJson(" + fidoServerResponse + ") is failed", e);
        }

        return returnUafRequest;
    }

    /**
     * Checks run in order: activity, then URI, then the Intent. Only a UAF_OPERATION_RESULT with
     * errorCode 0 has its message posted. Returns null on any failure; otherwise returns the
     * parsed ServerResponse, even when its status code reports an error.
     */
    private static ServerResponse sendUafResponse(String uri, Intent intent, String context, Activity activity) {
        Log.v(TAG, "sendUafResponse");

        if (null == activity) {
            Log.w(TAG, "activity is null");
            return null;
        }

        if (!URLUtil.isValidUrl(uri)) {
            Log.w(TAG, "Uri is invalid");
            return null;
        }

        int errorCode = getIntentResultCode(intent, "UAF_OPERATION_RESULT");
        if (0 != errorCode) {
            return null;
        }

        String uafMessageJson = intent.getStringExtra("message");

        if (null == uafMessageJson) {
            Log.w(TAG, "Intent does not contain message");
            return null;
        }

        UafMessage uafMessage = null;
        try {
            uafMessage = UafMessage.fromJson(uafMessageJson);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "UafMessage.fromJson(" + uafMessageJson + ") is failed", e);
            return null;
        }

        String contextJson = null;
        if (null != context) {
            try {
                contextJson = com.samsung.sds.fido.uaf.message.transport.context.Context.newBuilder(null, context).build().toJson();
            } catch (IllegalStateException e) {
                Log.w(TAG, "Context occurs IllegalStateException");
                return null;
            }
        }

        String sendUafResponseJson = null;
        try {
            // Only the inner protocol message is sent, wrapped with the optional context.
            sendUafResponseJson = SendUafResponse.newBuilder(uafMessage.getUafProtocolMessage())
                    .setContext(contextJson).build().toJson();
        } catch (IllegalStateException e) {
            Log.w(TAG, "sendUafResponse builder occurs IllegalStateException");
            return null;
        }

        Log.v(TAG, "POST SendUafResponse: " + sendUafResponseJson);

        UafHttpClient httpClient = UafHttpClient.create("O2RPC/1.0");

        httpClient.setReadTimeout(readTimeout);
        httpClient.setConnectTimeout(timeout);
        String fidoServerResponse = httpClient.postUafMessage(uri, sendUafResponseJson);

        // Both null and empty count as failure here, because post turns a non-200 reply into an
        // empty string. For a registration, the client is notified with code 1408 before null is
        // returned.
        if (null == fidoServerResponse || fidoServerResponse.isEmpty()) {
            if (uafMessage.getOperationType().equals("Reg")) {
                notifyUafResults(activity, 1408, uafMessage);
            }

            Log.w(TAG, "POST SendUafResponse returned null");
            return null;
        }

        Log.v(TAG, "POST SendUafResponse returned: " + fidoServerResponse);

        ServerResponse serverResponse = null;

        try {
            serverResponse = new ServerResponse(
                    com.samsung.sds.fido.uaf.message.transport.ServerResponse.fromJson(fidoServerResponse),
                    httpClient.getResponseHeaders());
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "ServerResponse.fromJson(" + fidoServerResponse + ") is failed", e);
            return null;
        }

        // A registration with any status other than 1200 or 1202 is reported to the client with
        // the server's status code; other operation types are not reported here.
        if (serverResponse.getStatusCode() == 1200 || serverResponse.getStatusCode() == 1202) {
            // do nothing
        } else {
            if (uafMessage.getOperationType().equals("Reg")) {
                notifyUafResults(activity, serverResponse.getStatusCode(), uafMessage);
            }
        }

        return serverResponse;
    }

    /**
     * Sends one notify Operation per registration assertion, not one per message. For example, two
     * responses with one assertion each lead to two notify operations. Each assertion is
     * base64url-decoded and parsed as a TLV RegAssertion; an assertion that fails to parse is
     * logged and skipped. The method returns true in every case where it finishes.
     */
    private static boolean notifyUafResults(Activity activity, int resultCode, UafMessage uafMessage) {

        RegistrationResponseList regList = RegistrationResponseList.fromJson(uafMessage.getUafProtocolMessage());
        List<RegistrationResponse> arrRegResponse = regList.getRegistrationResponseList();

        for (RegistrationResponse regResponse : arrRegResponse) {
            List<AuthenticatorRegistrationAssertion> arrAssertion = regResponse.getAuthRegAssertionList();
            for (AuthenticatorRegistrationAssertion assertion : arrAssertion) {
                RegAssertion tlvRegAssertion = null;
                byte[] regAssertion = BaseEncoding.base64Url().decode(assertion.getAssertion());

                try {
                    tlvRegAssertion = new RegAssertion(regAssertion);
                } catch (IllegalStateException e) {
                    Log.w(TAG, "new RegAssertion(" + Arrays.toString(regAssertion) + ") is failed", e);
                    continue;
                }

                // If the assertion's getKrd() AAID contains the AAID cached by checkPolicy, the
                // notification runs with the SDS client disabled; otherwise it runs with it
                // enabled. This mirrors the choice made in checkPolicy.
                if (tlvRegAssertion.getKrd().getAaid().contains(SdsClientInfo.sdsClientAaid)) {
                    Operation operation = Operations.newNotifyUafResult(activity, resultCode, uafMessage);
                    operation.setSdsClientEnabled(false);
                    operation.execute();
                } else {
                    Operation operation = Operations.newNotifyUafResult(activity, resultCode, uafMessage);
                    operation.setSdsClientEnabled(true);
                    operation.execute();
                }
            }
        }

        return true;
    }

    /**
     * Screens every result Intent. Returns 255 when the Intent is null, has no componentName
     * extra, or carries a UAFIntentType other than uafIntentType; otherwise returns its errorCode,
     * or 255 if that extra is absent. Example: an Intent of type UAF_OPERATION_RESULT with
     * errorCode 0, checked as DISCOVER_RESULT, gives 255.
     */
    private static int getIntentResultCode(Intent intent, String uafIntentType) {
        if (null == intent) {
            Log.w(TAG, "data is null");
            return 255;
        }

        String componentName = intent.getStringExtra("componentName");
        // Only the presence of componentName is checked, not its value.
        if (null == componentName) {
            Log.w(TAG, "Intent received from invalid FIDO Client: " + componentName);
            return 255;
        }

        String intentType = intent.getStringExtra("UAFIntentType");

        if (null == intentType || !uafIntentType.equals(intentType)) {
            Log.w(TAG, "Invalid intent type: " + intentType);
            return 255;
        } else {
            return intent.getShortExtra("errorCode", (short) 255);
        }
    }

}
