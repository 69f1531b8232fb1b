/*
 * Stand-in for the FIDO UAF client apps (the partner client and the SDS client) that the client SDK
 * sends its intents to. It answers from the authenticators and keys that FidoClients keeps; it is
 * not a FIDO client and protects no key.
 */
package com.samsung.sds.stubs.fidoclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers one request intent and finishes with the result extras that a FIDO UAF client gives.
 */
public class FidoClientActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FidoClients.Client client = FidoClients.client(this instanceof Sds);
        Intent result = new Intent().putExtra("componentName", client.component.flattenToString());
        short errorCode;
        try {
            errorCode = client.answer(getIntent(), result, getPackageName());
        } catch (RuntimeException e) {
            errorCode = FidoClients.PROTOCOL_ERROR;
        }
        result.putExtra("errorCode", errorCode);
        setResult(errorCode == FidoClients.NO_ERROR ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    /** The partner client, reached by the FIDO client intent. */
    public static class Partner extends FidoClientActivity {
    }

    /** The SDS client, reached by its component. */
    public static class Sds extends FidoClientActivity {
    }
}
