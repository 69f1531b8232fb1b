/*
 * Drives UafClient end to end under Robolectric. Each test builds an activity with the chosen FIDO
 * clients installed and starts an operation. FidoHost then runs the SDK activity and the clients
 * until nothing is left waiting, and the test reads the result intent the app received. Every test
 * gets a fresh FIDO server and an RP server pointed at it. The helpers must run in order: request
 * fetches a UAF request from the RP, serve answers the selector if one opens, and last hands the
 * newest result to the matching send or get call.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.samsung.sds.examples.RpServerExample;
import com.samsung.sds.fido.uaf.client.sdk.operation.Operations;
import com.samsung.sds.fido.uaf.client.sdk.policy.AuthenticatorCombination;
import com.samsung.sds.fido.uaf.client.sdk.ui.AuthenticatorSelector;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponseList;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.transport.context.RpContext;
import com.samsung.sds.fido.uaf.sdk.R;
import com.samsung.sds.stubs.fidoclient.FidoClients;
import com.samsung.sds.stubs.fidoclient.FidoHost;
import com.samsung.sds.stubs.fidoserver.FidoServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's jobs as an app joins UafClient and SDKActivity, with the FIDO client, RP and FIDO
 * server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkFlowTest {
    /**
     * One RP context for every request and response, so the server ties registrations and
     * authentications to the same user.
     */
    private static final String CONTEXT = RpContext.newBuilder().setUserName("alice").build().toJson();

    /** An app that keeps the results it gets. */
    public static class App extends Activity {
        /**
         * Every result is kept, null intents included, whatever the request code.
         */
        final List<Intent> results = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(data);
        }

        /**
         * With no result yet, size() - 1 is -1 and get throws IndexOutOfBoundsException, so this
         * may only be called after a serve.
         */
        Intent last() {
            return results.get(results.size() - 1);
        }
    }

    private FidoServerStub fido;
    private RpServerExample rp;
    private String rpUrl;

    @Before
    public void start() throws Exception {
        // Port 0 lets each server take a free port; the RP is given the FIDO server's actual port,
        // and the app reaches the RP over HTTPS on localhost.
        fido = new FidoServerStub(0, FidoServerStub.defaultSettings());
        rp = new RpServerExample(0, "http://127.0.0.1:" + fido.port(), "rp-api-key");
        rpUrl = "https://localhost:" + rp.port();
        // UafClient is called statically, so this setting outlives a test; resetting it before
        // each test keeps the retry test from leaking into the others.
        UafClient.setNextPolicyEnabled(false);
    }

    @After
    public void stop() {
        rp.close();
        fido.close();
    }

    /**
     * The flags, partner and sds, choose which FIDO clients are present; with both false none is,
     * which the discovery test uses for its error path.
     */
    private static App app(boolean partner, boolean sds) {
        App app = Robolectric.buildActivity(App.class).setup().get();
        FidoClients.install(app, partner, sds);
        return app;
    }

    private String request(String op) {
        // Any op other than "Reg" or "Auth" falls through to deregistration, so "Dereg" is only a
        // label.
        ReturnUafRequest request = "Reg".equals(op) ? UafClient.getRegistrationRequest(rpUrl + "/uaf/request", CONTEXT)
                : "Auth".equals(op) ? UafClient.getAuthenticationRequest(rpUrl + "/uaf/request", CONTEXT)
                : UafClient.getDeregistrationRequest(rpUrl + "/uaf/request", CONTEXT);
        return UafMessage.newBuilder(request.getUafRequest()).build().toJson();
    }

    /** Serves the app; where the selector opens, picks that row, or cancels with a negative row. */
    private static void serve(App app, int row) {
        // The returned activity is the one left waiting for input; null means the run has
        // finished.
        Activity waiting = FidoHost.serve(app);
        // Only one selector round is handled here, unlike the loop in UafExampleRun; if a second
        // selector opened, waiting would stay non-null and the assertion below would fail.
        if (waiting instanceof AuthenticatorSelector) {
            if (row < 0) {
                waiting.findViewById(R.id.cancelButton).performClick();
            } else {
                ListView list = waiting.findViewById(R.id.listAuthSelection);
                // Under Robolectric the rows must be populated before a click can reach them; the
                // click is what enables OK.
                shadowOf(list).populateItems();
                shadowOf(list).performItemClick(row);
                waiting.findViewById(R.id.okButton).performClick();
            }
            waiting = FidoHost.resume();
        }
        // Fails the test if anything is still waiting, so each helper returns only after the whole
        // flow has ended.
        assertNull(waiting);
    }

    private ServerResponse register(App app, int row) {
        // The request code 2 does not matter to App, which records every result whatever its code.
        assertTrue(UafClient.processRegistrationRequest(app, 2, request("Reg")));
        serve(app, row);
        // The newest result is posted to the RP whatever it holds; errorPaths shows that an intent
        // without a result makes this return null.
        return UafClient.sendRegistrationResponse(app.last(), rpUrl + "/uaf/response", CONTEXT, app);
    }

    private static Intent discover(App app) {
        UafClient.discover(app, 1);
        serve(app, 0);
        return app.last();
    }

    @Test
    public void discoverMergesWhatTheInstalledClientsFind() {
        App app = app(true, true);
        // The merged list puts 0052#0001 before 0015#0001, and these assertions depend on that
        // order.
        List<Authenticator> both = UafClient.getDiscoverResponse(discover(app)).getAvailableAuthenticatorList();
        assertEquals("0052#0001", both.get(0).getAaid());
        assertEquals("0015#0001", both.get(1).getAaid());

        App sdsOnly = app(false, true);
        List<Authenticator> sds = UafClient.getDiscoverResponse(discover(sdsOnly)).getAvailableAuthenticatorList();
        assertEquals(1, sds.size());
        assertEquals("SDS Face", sds.get(0).getTitle());

        // No SDS client installed: nothing takes its intent, and the partner's list is the result.
        App partnerOnly = app(true, false);
        // Asking for the sds client when it is not installed: execute returns false and starts no
        // activity. This is checked directly, before the full discovery below runs.
        assertFalse(Operations.newDiscover(partnerOnly).setSdsClientEnabled(true).execute());
        assertNull(shadowOf(partnerOnly).getNextStartedActivityForResult());
        List<Authenticator> partner = UafClient.getDiscoverResponse(discover(partnerOnly)).getAvailableAuthenticatorList();
        assertEquals(1, partner.size());
        assertEquals("Partner Fingerprint", partner.get(0).getTitle());

        // No client at all: discovery fails with 255.
        App none = app(false, false);
        Intent failed = discover(none);
        // A failed discovery still delivers an intent tagged DISCOVER, and the error code is read
        // from it.
        assertEquals("DISCOVER", failed.getStringExtra("UAFIntentType"));
        assertEquals(255, UafClient.getErrorCode(failed));
    }

    @Test
    public void registerWithOneAuthenticatorOrTheChosenCombination() {
        // Only the SDS client: one combination, no selector.
        App sdsOnly = app(false, true);
        assertEquals(1200, register(sdsOnly, -1).getStatusCode());
        // The FIDO server's store is read directly to see which authenticator was registered.
        assertEquals("0052#0001", fido.registrations().get(0).aaid);

        // Both clients: the policy accepts each authenticator alone, and the user picks the first
        // row, the partner's fingerprint.
        App app = app(true, true);
        assertEquals(1200, register(app, 0).getStatusCode());
        // The server is not reset between the two apps, so its store now holds both registrations.
        assertEquals(2, fido.registrations().size());
        assertTrue(fido.registrations().stream().anyMatch(registration -> "0015#0001".equals(registration.aaid)));
    }

    @Test
    public void authenticateTriesTheNextCombinationAfterAFailure() {
        App app = app(true, true);
        // Rows 0 and 1 register both authenticators, so either one could authenticate; after that
        // the client refuses the partner's AAID.
        register(app, 0);
        register(app, 1);
        FidoClients.refuse("0015#0001");

        assertTrue(UafClient.processAuthenticationRequest(app, 3, request("Auth")));
        serve(app, 0);
        // With the retry off, the refusal of the first combination ends the operation with error
        // code 3.
        assertEquals(3, UafClient.getErrorCode(app.last()));

        // With the retry on, the same request falls through to the next combination, and the
        // server returns 1200.
        UafClient.setNextPolicyEnabled(true);
        assertTrue(UafClient.processAuthenticationRequest(app, 3, request("Auth")));
        serve(app, 0);
        ServerResponse response = UafClient.sendAuthenticationResponse(app.last(), rpUrl + "/uaf/response", CONTEXT, app);
        assertEquals(1200, response.getStatusCode());

        // The sort that orders the combinations ranks alike ones equal.
        assertEquals(0, new SdsClientPolicyComparator().compare(new AuthenticatorCombination(), new AuthenticatorCombination()));
    }

    @Test
    public void deregisterAndCheckPolicy() {
        App app = app(true, true);
        register(app, 0);

        // A check is served like any other operation, and its result is read with
        // getCheckPolicyResponse.
        assertTrue(UafClient.checkPolicy(app, 5, request("Auth")));
        serve(app, 0);
        assertTrue(UafClient.getCheckPolicyResponse(app.last()));

        assertTrue(UafClient.processDeregistrationRequest(app, 4, request("Dereg")));
        serve(app, 0);
        assertTrue(UafClient.getDeregistrationResponse(app.last()));
        // Both sides are cleared: the key ids held by the installed clients and the server's
        // registrations.
        assertTrue(FidoClients.registeredKeyIds().isEmpty());
        assertTrue(fido.registrations().isEmpty());
    }

    @Test
    public void aServerErrorOnRegistrationIsReportedToTheClient() {
        App app = app(true, true);
        register(app, 0);
        // Kept so the same registration result can be sent a second time.
        Intent answered = app.last();

        // The same response again: its challenge is used up.
        assertEquals(1491, UafClient.sendRegistrationResponse(answered, rpUrl + "/uaf/response", CONTEXT, app)
                .getStatusCode());
        // The status reaches the client only once the app is served again; afterwards the clients
        // hold exactly one completion status, 1491.
        serve(app, 0);
        assertEquals(Arrays.asList((short) 1491), FidoClients.completionStatuses());
    }

    /** A page's app: activity results go to the page's bridge. */
    public static class WebApp extends Activity {
        /**
         * Assigned by the test once the WebView exists; a result arriving before that would throw
         * a NullPointerException.
         */
        UafWebViewClient bridge;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The bridge gets the request code, result code and intent unchanged, and answers the
            // page through its callbacks.
            bridge.setResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void eachJavaScriptCallReachesThePageCallback() {
        WebApp app = Robolectric.buildActivity(WebApp.class).setup().get();
        // Only the partner client is installed, so no selector opens and every serve below must
        // end with nothing waiting.
        FidoClients.install(app, true, false);
        WebView webView = new WebView(app);
        webView.loadUrl("https://localhost/login");
        app.bridge = UafWebViewClient.newUafWebViewClient(app, webView, 9);

        app.bridge.discover("onDiscovered", "onError");
        assertNull(FidoHost.serve(app));
        // Each callback runs as JavaScript under the name the page passed, with the JSON result as
        // its argument.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("onDiscovered({\"supportedUAFVersions\""));

        String registration = request("Reg");
        app.bridge.checkPolicy(registration, "onPolicy");
        assertNull(FidoHost.serve(app));
        // The policy check passes a number to its callback, here 0.
        assertEquals("onPolicy(0)", shadowOf(webView).getLastEvaluatedJavascript());

        app.bridge.processUAFOperation(registration, "onResponse", "onError");
        assertNull(FidoHost.serve(app));
        String response = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(response.startsWith("onResponse({\"uafProtocolMessage\""));

        // The JSON is cut out between "onResponse(" (11 characters) and the final parenthesis and
        // handed back with status 1200, which the client then records.
        app.bridge.notifyUAFResult(1200, response.substring("onResponse(".length(), response.length() - 1));
        assertNull(FidoHost.serve(app));
        assertEquals(Arrays.asList((short) 1200), FidoClients.completionStatuses());

        // Without a key, the client can't authenticate: the error callback gets 5.
        FidoClients.install(app, true, false);
        // The clients were just installed again, and this call expects that they hold no key for
        // the user.
        app.bridge.processUAFOperation(request("Auth"), "onResponse", "onError");
        assertNull(FidoHost.serve(app));
        assertEquals("onError(5)", shadowOf(webView).getLastEvaluatedJavascript());

        // After the page has moved on, an operation runs under the page now shown.
        webView.loadUrl("https://localhost/account");
        app.bridge.processUAFOperation(registration, "onResponse", "onError");
        assertNull(FidoHost.serve(app));
        String moved = shadowOf(webView).getLastEvaluatedJavascript();
        // The facet id is read from getDecodedFcParams of the first registration response; it must
        // be the URL shown at the time of the call, not the one shown when the bridge was created.
        assertEquals("https://localhost/account", RegistrationResponseList.fromJson(UafMessage.fromJson(
                moved.substring("onResponse(".length(), moved.length() - 1)).getUafProtocolMessage())
                .getRegistrationResponseList().get(0).getDecodedFcParams().getFacetId());
    }

    @Test
    public void errorPaths() {
        App app = app(true, true);
        // Bad JSON and a null activity are rejected at once with false. A bad URL yields a null
        // request, and an intent without a result yields a null response.
        assertFalse(UafClient.processRegistrationRequest(app, 2, "{not json"));
        assertFalse(UafClient.processRegistrationRequest(null, 2, request("Reg")));
        assertNull(UafClient.getRegistrationRequest("not a url", CONTEXT));
        assertNull(UafClient.sendRegistrationResponse(new Intent(), rpUrl + "/uaf/response", CONTEXT, app));

        // A cancelled selector ends with error 3.
        assertTrue(UafClient.processRegistrationRequest(app, 2, request("Reg")));
        // A negative row presses Cancel instead of choosing.
        serve(app, -1);
        assertEquals(3, UafClient.getErrorCode(app.last()));

        // Without a registered key, no authenticator can authenticate: error 5.
        App sdsOnly = app(false, true);
        assertTrue(UafClient.processAuthenticationRequest(sdsOnly, 3, request("Auth")));
        serve(sdsOnly, 0);
        // This app has never registered, so its single client has no key for the user.
        assertEquals(5, UafClient.getErrorCode(sdsOnly.last()));

        // A client that ends without a result: the last deregistration step fails with error 5.
        Intent discovered = discover(app);
        register(app, 0);
        assertTrue(UafClient.processDeregistrationRequest(app, 4, request("Dereg")));
        // Builds the SDK activity by hand from the intent the app started, so the test can feed it
        // results directly instead of serving.
        SDKActivity dereg = sdk(app);
        // The request code passed is the one for the final deregistration step; a cancelled result
        // with no intent ends the activity with error 5.
        dereg.onActivityResult(4448, Activity.RESULT_CANCELED, null);
        assertEquals(5, UafClient.getErrorCode(shadowOf(dereg).getResultIntent()));

        // So do the policy checks when the last one ends without a result and none passed.
        assertTrue(UafClient.processRegistrationRequest(app, 2, request("Reg")));
        SDKActivity check = sdk(app);
        // Fed in order: a cancelled result, then the earlier discovery intent as a success, then
        // two cancelled results; none passed and the last carried no result, so the error code is
        // 5.
        check.onActivityResult(21472, Activity.RESULT_CANCELED, null);
        check.onActivityResult(21456, Activity.RESULT_OK, discovered);
        check.onActivityResult(9024, Activity.RESULT_CANCELED, null);
        check.onActivityResult(9025, Activity.RESULT_CANCELED, null);
        assertEquals(5, UafClient.getErrorCode(shadowOf(check).getResultIntent()));
    }

    private static SDKActivity sdk(App app) {
        // Takes the next intent the app started for a result; if nothing was started this is null,
        // and reading .intent would throw.
        Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SDKActivity.class, started).setup().get();
    }
}
