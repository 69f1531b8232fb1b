/*
 * Bridges a page in a WebView to UAF operations. Page scripts call the @JavascriptInterface
 * methods with a message and callback names, and each call builds an Operation that becomes the
 * current one. The app forwards activity results to setResult, which passes them to that current
 * operation; results with another request code or without a UAFIntentType extra are refused.
 * checkPolicy and processUAFOperation validate the message first, then build and run the operation
 * on the UI thread, using the page's original URL as the origin.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.samsung.sds.fido.uaf.client.sdk.operation.Operation;
import com.samsung.sds.fido.uaf.client.sdk.operation.OperationCallback;
import com.samsung.sds.fido.uaf.client.sdk.operation.Operations;
import com.samsung.sds.fido.uaf.message.protocol.ChannelBinding;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;

public final class UafWebViewClient {
    static final String TAG = UafWebViewClient.class.getSimpleName();
    /**
     * Built with this instance. Every operation started by the bridge methods except
     * notifyUAFResult reports through it.
     */
    OperationCallback callback = new WebViewOperationCallback(this);
    /**
     * Callback names supplied by the page; each bridge call that receives them overwrites the
     * previous values.
     */
    String completionCallback;
    String errorCallback;
    final Activity activity;
    final WebView webView;

    private String originalUrl;

    private final int requestCode;
    /**
     * The most recently started operation. Each bridge call replaces it, so setResult always
     * delivers to the last one started.
     */
    private Operation operation;

    private UafWebViewClient(Activity activity, WebView webView, int requestCode) {
        // The origin is read again at each bridged operation, so it follows the page that calls.
        this.originalUrl = webView.getOriginalUrl();
        this.activity = activity;
        this.webView = webView;
        this.requestCode = requestCode;
    }

    /**
     * Parses the message and discards the result. Returns false when fromJson throws
     * IllegalArgumentException, and the calling bridge method then returns without starting an
     * operation.
     */
    private boolean isValidMessage(String message) {
        Log.v(TAG, "message : " + message);
        try {
            UafMessage.fromJson(message);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "message is illegal");
            Log.w(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Returns null when activity or webView is null.
     */
    public static UafWebViewClient newUafWebViewClient(Activity activity,
                                                       WebView webView,
                                                       int requestCode) {
        return (activity == null || webView == null)
                ? null
                : new UafWebViewClient(activity, webView, requestCode);
    }

    public boolean setResult(int requestCode, int resultCode, Intent data) {
        if (this.requestCode != requestCode) {
            Log.w(TAG, "requestCode:" + requestCode + " is invalid");
            return false;
        }

        // The UAFIntentType extra marks an Intent as a UAF result; any other Intent is refused
        // before it reaches the operation.
        if (null == data || !data.hasExtra("UAFIntentType")) {
            Log.w(TAG, "data is invalid");
            return false;
        }

        operation.setResult(requestCode, resultCode, data);
        return true;
    }

    @JavascriptInterface
    public void discover(String completionCallback, String errorCallback) {
        Log.v(TAG, "discover completionCallback: " + completionCallback + ", errorCallback: " + errorCallback);

        this.completionCallback = completionCallback;
        this.errorCallback = errorCallback;

        // Built and executed on the calling bridge thread, with no origin set.
        operation = Operations.newDiscover(activity, callback).setRequestCode(requestCode);

        operation.execute();
    }

    @JavascriptInterface
    public void checkPolicy(String policy, String errorCallback) {
        Log.v(TAG, "checkPolicy message: " + policy + ", cb: " + errorCallback);

        if (!isValidMessage(policy)) {
            return;
        }

        this.errorCallback = errorCallback;

        // WebView is read on the UI thread; JavaScript calls arrive on another.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                originalUrl = webView.getOriginalUrl();
                // The policy is parsed again here because isValidMessage discards its parsed
                // message.
                operation = Operations.newCheckPolicy(activity, UafMessage.fromJson(policy), callback).setRequestCode(requestCode).setOrigin(originalUrl);

                operation.execute();
            }
        });
    }

    @JavascriptInterface
    public void processUAFOperation(String message, String completionCallback, String errorCallback) {
        Log.v(TAG, "processUAFOperation message: " + message);
        Log.v(TAG, "completionCallback: " + completionCallback + ", errorCallback: " + errorCallback);

        if (!isValidMessage(message)) {
            return;
        }

        // An empty channel binding, built on the bridge thread and captured by the Runnable below.
        ChannelBinding channelBinding = ChannelBinding.newBuilder().build();

        // Set before posting to the UI thread, so the callback names are in place when the
        // operation runs.
        this.completionCallback = completionCallback;
        this.errorCallback = errorCallback;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                originalUrl = webView.getOriginalUrl();
                operation = Operations.newProcessUafOperation(activity, UafMessage.fromJson(message), channelBinding.toJson(), callback).setRequestCode(requestCode).setOrigin(originalUrl);

                operation.execute();
            }
        });
    }

    @JavascriptInterface
    public void notifyUAFResult(int errorCode, String uafResponse) {
        Log.v(TAG, "notifyUAFResult responseCode: " + errorCode + ", uafResponse: " + uafResponse);

        if (!isValidMessage(uafResponse)) {
            return;
        }

        // Has no callback and no origin, and runs on the calling bridge thread.
        operation = Operations.newNotifyUafResult(activity, errorCode, UafMessage.fromJson(uafResponse));

        operation.execute();
    }
}
