/*
 * Runs the UAF operations as a chain of activity results. onCreate reads the RP base URL and user
 * from the launching intent, builds the RP context JSON once and starts discovery. Each
 * onActivityResult branch reports its outcome and then starts the next step under the next request
 * code: discovery, registration, authentication, deregistration, and a policy check last. Every
 * request is fetched from rpUrl + "/uaf/request" and every response is posted to rpUrl +
 * "/uaf/response", always with the same context.
 */
package com.samsung.sds.fido.uaf.client.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.sds.fido.uaf.client.sdk.Authenticator;
import com.samsung.sds.fido.uaf.client.sdk.DiscoveryData;
import com.samsung.sds.fido.uaf.client.sdk.ReturnUafRequest;
import com.samsung.sds.fido.uaf.client.sdk.ServerResponse;
import com.samsung.sds.fido.uaf.client.sdk.UafClient;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.transport.context.RpContext;

import java.util.ArrayList;
import java.util.List;

/**
 * What an app does with UafClient: discover the authenticators, then register, authenticate and
 * deregister a user with the relying party's server, and check a policy. Each step prints its
 * outcome. Extras: rpUrl (the RP server) and user.
 */
public class UafExampleActivity extends Activity {
    /**
     * Request codes: onActivityResult dispatches on them, so each step's code must differ from the
     * others and must match the case that handles its result.
     */
    static final int DISCOVER = 1;
    static final int REGISTER = 2;
    static final int AUTHENTICATE = 3;
    static final int DEREGISTER = 4;
    static final int CHECK_POLICY = 5;

    /**
     * Package-visible so a test in the same package can compare the lines; entries are only ever
     * appended, in the order the steps finish.
     */
    final List<String> outcomes = new ArrayList<>();
    private String rpUrl;
    /**
     * Built once and sent with every request and response, so all steps act for the same user.
     */
    private String context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before discovery starts because every later step builds its URLs from rpUrl;
        // without the extra, the concatenation gives "null/uaf/request".
        rpUrl = getIntent().getStringExtra("rpUrl");
        context = RpContext.newBuilder().setUserName(getIntent().getStringExtra("user")).build().toJson();
        UafClient.discover(this, DISCOVER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked; success or failure is read from data through UafClient, and
        // each branch moves on whatever the outcome, until CHECK_POLICY ends the chain.
        switch (requestCode) {
            case DISCOVER: {
                DiscoveryData discoveryData = UafClient.getDiscoverResponse(data);
                for (Authenticator authenticator : discoveryData.getAvailableAuthenticatorList()) {
                    print("discovered " + authenticator.getTitle() + " ("
                            + authenticator.getAaid() + ")");
                }
                // Each step fetches a fresh request from the server; uafMessage wraps it in the
                // message JSON that the process call takes.
                UafClient.processRegistrationRequest(this, REGISTER,
                        uafMessage(UafClient.getRegistrationRequest(rpUrl + "/uaf/request", context)));
                break;
            }
            case REGISTER: {
                // A null response counts as failure, and the error code is then read from the
                // result intent rather than from the server.
                ServerResponse response = UafClient.sendRegistrationResponse(data, rpUrl + "/uaf/response", context, this);
                print("registration: " + (response == null ? "failed, error " + UafClient.getErrorCode(data)
                        : "server status " + response.getStatusCode()));
                UafClient.processAuthenticationRequest(this, AUTHENTICATE,
                        uafMessage(UafClient.getAuthenticationRequest(rpUrl + "/uaf/request", context)));
                break;
            }
            case AUTHENTICATE: {
                ServerResponse response = UafClient.sendAuthenticationResponse(data, rpUrl + "/uaf/response", context, this);
                print("authentication: " + (response == null ? "failed, error " + UafClient.getErrorCode(data)
                        : "server status " + response.getStatusCode()));
                UafClient.processDeregistrationRequest(this, DEREGISTER,
                        uafMessage(UafClient.getDeregistrationRequest(rpUrl + "/uaf/request", context)));
                break;
            }
            case DEREGISTER: {
                print("deregistration: " + (UafClient.getDeregistrationResponse(data) ? "done" : "failed"));
                // The check reuses a registration request, so it is the registration policy that
                // gets checked, after the key has been deregistered.
                UafClient.checkPolicy(this, CHECK_POLICY,
                        uafMessage(UafClient.getRegistrationRequest(rpUrl + "/uaf/request", context)));
                break;
            }
            case CHECK_POLICY: {
                print("policy check: " + (UafClient.getCheckPolicyResponse(data) ? "an authenticator fits"
                        : "no authenticator fits, error " + UafClient.getErrorCode(data)));
                break;
            }
            // Unknown request codes are ignored, which also stops the chain.
            default:
                break;
        }
    }

    /**
     * request must not be null: a bad URL makes the get call return null, and getUafRequest would
     * then throw a NullPointerException.
     */
    private static String uafMessage(ReturnUafRequest request) {
        return UafMessage.newBuilder(request.getUafRequest()).build().toJson();
    }

    /**
     * Records the outcome for tests and echoes it to standard output with a fixed prefix.
     */
    private void print(String outcome) {
        outcomes.add(outcome);
        System.out.println("[example] " + outcome);
    }
}
