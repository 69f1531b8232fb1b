/*
 * Offers two ways to run a FIDO UAF request. The methods that take a requestCode start SDKActivity
 * at once and return true. The others only build an Operation around an intent that carries the
 * UAFIntentType and the message JSON. The caller then configures that Operation, runs it with
 * execute, and later passes the activity result to setResult.
 */
package com.samsung.sds.fido.uaf.client.sdk.operation;

import android.app.Activity;
import android.content.Intent;

import com.samsung.sds.fido.uaf.client.sdk.SDKActivity;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;

/**
 * Starts the SDK's own activity, or makes the operations that a FIDO UAF client app answers.
 */
public final class Operations {

    /**
     * Throws so that even reflection can't create an instance of this holder of static methods.
     */
    private Operations() {
        throw new AssertionError();
    }

    /**
     * Starts SDKActivity, which discovers the authenticators of both clients.
     */
    public static boolean newDiscoverOperation(Activity activity, int requestCode) {
        // Returns true unconditionally; unlike Operation.execute, it does not check whether
        // anything handles the intent.
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("UAFIntentType", "DISCOVER");
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Starts SDKActivity, which checks the policy, lets the user choose and runs the operation.
     */
    public static boolean newProcessUafOperation(Activity activity, UafMessage uafMessage, String channelBindings,
                                                 int requestCode, boolean nextPolicy) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("message", uafMessage.toJson());
        intent.putExtra("channelBindings", channelBindings);
        intent.putExtra("next_policy", nextPolicy);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public static Operation newDiscover(Activity activity) {
        // With no callback, Operation.setResult ignores the client's answer.
        return newDiscover(activity, null);
    }

    public static Operation newDiscover(Activity activity, OperationCallback callback) {
        return new Operation(activity, request("DISCOVER"), callback);
    }

    public static Operation newCheckPolicy(Activity activity, UafMessage uafMessage) {
        return newCheckPolicy(activity, uafMessage, null);
    }

    public static Operation newCheckPolicy(Activity activity, UafMessage uafMessage, OperationCallback callback) {
        // The message is serialized now, so later changes to uafMessage do not change the request.
        return new Operation(activity, request("CHECK_POLICY").putExtra("message", uafMessage.toJson()), callback);
    }

    public static Operation newProcessUafOperation(Activity activity, UafMessage uafMessage, String channelBindings,
                                                   OperationCallback callback) {
        return new Operation(activity, request("UAF_OPERATION").putExtra("message", uafMessage.toJson())
                .putExtra("channelBindings", channelBindings), callback);
    }

    public static Operation newProcessUafOperationInternal(Activity activity, UafMessage uafMessage,
                                                           String channelBindings) {
        // Passes no callback, so setResult drops the client's reply.
        return newProcessUafOperation(activity, uafMessage, channelBindings, null);
    }

    public static Operation newNotifyUafResult(Activity activity, int responseCode, UafMessage uafMessage) {
        // responseCode is narrowed to short, which keeps values up to 32767 unchanged (1200 stays
        // 1200) and wraps larger ones. No callback is attached, so any answer is ignored.
        return new Operation(activity, request("UAF_OPERATION_COMPLETION_STATUS")
                .putExtra("message", uafMessage.toJson()).putExtra("responseCode", (short) responseCode), null);
    }

    private static Intent request(String uafIntentType) {
        // A fresh intent per call, holding only the type; execute copies it and then adds either
        // the action and MIME type or the component.
        return new Intent().putExtra("UAFIntentType", uafIntentType);
    }
}
