package com.samsung.sds.fido.uaf.client.sdk.operation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.samsung.sds.fido.uaf.client.common.Log;

/**
 * One request to a FIDO UAF client app, sent by an intent for a result: to the partner client
 * through the FIDO client intent, or to the SDS client by its component.
 */
public class Operation {
    private static final String TAG = Operation.class.getSimpleName();
    public static final String FIDO_OPERATION = "org.fidoalliance.intent.FIDO_OPERATION";
    public static final String FIDO_CLIENT_TYPE = "application/fido.uaf_client+json";
    public static final ComponentName SDS_CLIENT = new ComponentName("com.samsung.sds.fido.uaf.client",
            "com.samsung.sds.fido.uaf.client.OxygenActivity");

    private final Activity activity;
    private final Intent request;
    private final OperationCallback callback;
    private int requestCode;
    private boolean sdsClientEnabled;

    Operation(Activity activity, Intent request, OperationCallback callback) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
    }

    public Operation setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Operation setSdsClientEnabled(boolean sdsClientEnabled) {
        this.sdsClientEnabled = sdsClientEnabled;
        return this;
    }

    public Operation setOrigin(String origin) {
        request.putExtra("origin", origin);
        return this;
    }

    /**
     * Starts the client for a result; false when no installed app takes the intent.
     */
    public boolean execute() {
        Intent intent = new Intent(request);
        if (sdsClientEnabled) {
            intent.setComponent(SDS_CLIENT);
        } else {
            intent.setAction(FIDO_OPERATION).setType(FIDO_CLIENT_TYPE);
        }
        if (null == activity.getPackageManager().resolveActivity(intent, 0)) {
            Log.w(TAG, "No FIDO UAF client takes " + intent);
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Hands the client's answer to the callback: a policy check's outcome and every failure as an
     * error code, else the discovery data or the UAF message.
     */
    public void setResult(int requestCode, int resultCode, Intent data) {
        if (null == callback) {
            return;
        }
        short errorCode = (null == data) ? (short) 255 : data.getShortExtra("errorCode", (short) 255);
        String type = (null == data) ? null : data.getStringExtra("UAFIntentType");
        if (0 != errorCode || "CHECK_POLICY_RESULT".equals(type)) {
            callback.onError(errorCode);
        } else if ("DISCOVER_RESULT".equals(type)) {
            callback.onComplete(data.getStringExtra("discoveryData"));
        } else {
            callback.onComplete(data.getStringExtra("message"));
        }
    }
}
