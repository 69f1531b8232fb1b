package com.samsung.sds.fido.uaf.client.example;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.samsung.sds.examples.RpServerExample;
import com.samsung.sds.fido.uaf.client.sdk.ui.AuthenticatorSelector;
import com.samsung.sds.fido.uaf.sdk.R;
import com.samsung.sds.stubs.fidoclient.FidoClients;
import com.samsung.sds.stubs.fidoclient.FidoHost;
import com.samsung.sds.stubs.fidoserver.FidoServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example app under Robolectric, with the FIDO client stand-ins, the FIDO server stand-in
 * and the relying-party example server in this process; the build makes the app's HTTPS connections
 * trust that server's keystore (javax.net.ssl.trustStore). Where the app lets the user choose an
 * authenticator, the first one is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class UafExampleRun {

    /** Serves the app's requests, choosing the first authenticator wherever the selector asks. */
    static void serve(Activity app) {
        Activity waiting = FidoHost.serve(app);
        while (waiting instanceof AuthenticatorSelector) {
            ListView list = waiting.findViewById(R.id.listAuthSelection);
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(0);
            waiting.findViewById(R.id.okButton).performClick();
            waiting = FidoHost.resume();
        }
    }

    @Test
    public void runTheExample() throws Exception {
        try (FidoServerStub fido = new FidoServerStub(0, FidoServerStub.defaultSettings());
             RpServerExample rp = new RpServerExample(0, "http://127.0.0.1:" + fido.port(), "rp-api-key")) {
            Intent intent = new Intent().putExtra("rpUrl", "https://localhost:" + rp.port()).putExtra("user", "alice");
            UafExampleActivity app = Robolectric.buildActivity(UafExampleActivity.class, intent).setup().get();
            FidoClients.install(app, true, true);

            serve(app);

            assertEquals(Arrays.asList(
                    "discovered SDS Face (0052#0001)",
                    "discovered Partner Fingerprint (0015#0001)",
                    "registration: server status 1200",
                    "authentication: server status 1200",
                    "deregistration: done",
                    "policy check: an authenticator fits"), app.outcomes);
            assertTrue(fido.registrations().isEmpty());
        }
    }
}
