/*
 * Relays an operation's result into the page of the UafWebViewClient it holds, by running a script
 * that calls the function the page named.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import com.samsung.sds.fido.uaf.client.sdk.operation.OperationCallback;

/**
 * Calls the page's completion or error callback, on the UI thread, with the client's answer.
 */
class WebViewOperationCallback implements OperationCallback {
    private final UafWebViewClient client;

    WebViewOperationCallback(UafWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onComplete(String response) {
        call(client.completionCallback, response);
    }

    @Override
    public void onError(short errorCode) {
        // The error code goes in as a decimal number: for an errorCallback named onFail and code
        // 255, the script is onFail(255).
        call(client.errorCallback, String.valueOf(errorCode));
    }

    private void call(final String function, final String argument) {
        // With no function registered, the answer is dropped.
        if (null == function) {
            return;
        }
        // evaluateJavascript has to be called on the UI thread, so the call is posted there.
        client.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The response is inserted unquoted, so it reaches the function as a script value,
                // such as a JSON object literal.
                client.webView.evaluateJavascript(function + "(" + argument + ")", null);
            }
        });
    }
}
