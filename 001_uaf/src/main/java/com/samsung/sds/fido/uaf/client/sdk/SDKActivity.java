/*
 * Runs a FIDO UAF discovery, registration, authentication or deregistration request received as
 * intent extras, splitting the work between partner authenticators (AAID contains
 * OperationConfig.clientAaid, launched with the SDS client disabled) and authenticators reached
 * through the SDS client. Each step is an activity launch whose result returns to
 * onActivityResult, where requestCode & 0xFFF0 picks the step and the low four bits carry an index
 * or a continuation flag. Registration and authentication go through partner then SDS discovery,
 * policy filtering, one policy check per accepted authenticator, combination matching with
 * optional user selection, and one or two processing runs whose responses are merged.
 * Deregistration skips discovery and runs the split directly. Each result handler reads fields set
 * by the step before it, so the steps run strictly one after another.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.client.sdk.operation.Operation;
import com.samsung.sds.fido.uaf.client.sdk.operation.OperationConfig;
import com.samsung.sds.fido.uaf.client.sdk.operation.Operations;
import com.samsung.sds.fido.uaf.client.sdk.policy.AuthenticatorCombination;
import com.samsung.sds.fido.uaf.client.sdk.policy.AuthenticatorMatcher;
import com.samsung.sds.fido.uaf.client.sdk.policy.CriteriaMatcher;
import com.samsung.sds.fido.uaf.client.sdk.ui.AuthenticatorInfoMessage;
import com.samsung.sds.fido.uaf.client.sdk.ui.AuthenticatorSelector;
import com.samsung.sds.fido.uaf.client.sdk.util.SdkConfigLoader;
import com.samsung.sds.fido.uaf.message.asm.AuthenticatorInfo;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequest;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationResponse;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticationResponseList;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticatorRegistrationAssertion;
import com.samsung.sds.fido.uaf.message.protocol.AuthenticatorSignAssertion;
import com.samsung.sds.fido.uaf.message.protocol.ChannelBinding;
import com.samsung.sds.fido.uaf.message.protocol.DeregisterAuthenticator;
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.DeregistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.MatchCriteria;
import com.samsung.sds.fido.uaf.message.protocol.OperationHeader;
import com.samsung.sds.fido.uaf.message.protocol.Policy;
import com.samsung.sds.fido.uaf.message.protocol.ProtocolMessage;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequest;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationRequestList;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponse;
import com.samsung.sds.fido.uaf.message.protocol.RegistrationResponseList;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.tag.uafv1tlv.RegAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SDKActivity extends Activity {

    private final static String TAG = SDKActivity.class.getSimpleName();

    /**
     * Operation type that selects the flow: taken from the parsed message, or from the
     * UAFIntentType extra when no message is given, and compared against "DISCOVER", "Reg", "Auth"
     * and "Dereg".
     */
    private String uafIntentType;
    /**
     * Original request; every per-AAID narrowed message is rebuilt from its JSON, so this object
     * is read but never replaced after onCreate.
     */
    private UafMessage uafMessage;
    /**
     * Position in acceptedAuthenticators of the authenticator whose policy check is running; -1
     * until selectAcceptedAuthenticators sets it to 0, and also placed in the low four bits of the
     * 9024 request code.
     */
    private int selectedIndex = -1;
    /**
     * From the next_policy extra; when set, accepted combinations are sorted and, for
     * authentication, tried one after another on failure instead of asking the user to pick one.
     */
    private boolean nextPolicy;
    /**
     * Index into acceptedPolicies of the combination being tried; advanced only by the
     * authentication retry in the 4384 result.
     */
    private int policyIndex = 0;
    /**
     * Policy of the chosen registration or authentication request; input to both the AAID filter
     * and the combination matcher.
     */
    private Policy policy = null;
    /**
     * Authenticators reported by the non-SDS discovery, or null when that discovery gave no usable
     * response.
     */
    private List<AuthenticatorInfo> partnerAuthenticators = null;
    /**
     * Authenticators whose individual policy check returned error code 0, in the order they were
     * checked.
     */
    private List<AuthenticatorInfo> chosenAaids = null;
    /**
     * Discovered authenticators whose AAID the request policy accepts; walked one by one for the
     * policy checks.
     */
    private List<AuthenticatorInfo> acceptedAuthenticators = null;
    /**
     * Combinations built from chosenAaids by AuthenticatorMatcher; positions in this list are what
     * the selector returns and what processSelectedPolicy takes.
     */
    private List<AuthenticatorCombination> acceptedPolicies;
    /**
     * Raw non-SDS discovery response, kept to supply versions, vendor and client version when the
     * SDS discovery fails.
     */
    private DiscoveryData discoveryData;
    public static Context onActivityContext;
    /**
     * Counter used as the index of each AuthenticatorInfo built by setAuthenticatorInfo, so
     * partner and SDS entries get distinct indexes within one activity.
     */
    private int infoCount = 0;
    /**
     * Protocol message of the partner half of a split registration or authentication, waiting to
     * be merged with the SDS half; non-null also means the partner half succeeded.
     */
    private String pendingProtocolMessage;
    /**
     * Error code of the first deregistration step when it failed, 0 otherwise; lets a second
     * failure end the flow.
     */
    private short pendingErrorCode = 0;
    CriteriaMatcher policyEvaluator;
    /**
     * AAIDs left for the SDS step after the partner step of a split; read when
     * processMultipleAaids or processDeregistration is called with null.
     */
    private List<String> remainingAaids;


    /**
     * Parses the incoming request and starts the first step; no result is set here, the flow
     * continues in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        onActivityContext = SDKActivity.this;

        Intent onActivityIntent = getIntent();
        String rawMessage = onActivityIntent.getStringExtra("message");
        nextPolicy = onActivityIntent.getBooleanExtra("next_policy", false);

        // The configuration must be loaded before any AAID is tested with
        // contains(OperationConfig.clientAaid), which throws NullPointerException on a null
        // argument.
        if (OperationConfig.clientAaid == null) {
            //if null load sds config.
            initSdkConfig();
        }

        if (rawMessage != null) {
            uafMessage = UafMessage.fromJson(rawMessage);
            uafIntentType = uafMessage.getOperationType();
        }

        // The message's own type wins and the extra is only a fallback; a type still null after
        // both makes the switch below throw NullPointerException.
        if (uafIntentType == null) {
            uafIntentType = onActivityIntent.getStringExtra("UAFIntentType");
        }


        switch (uafIntentType) {
            // Discovery alone: the 21472 and 21456 result handlers assemble and return the
            // combined authenticator list.
            case "DISCOVER": {
                //Partner App Discoverable AuthenticatorInfo List Check
                if (!this.discoverPartner()) {
                    this.discoverSds();
                }
                // Returning here skips the shared discovery call at the end of the method, which
                // would otherwise start discovery a second time.
                return;
            }
            case "Reg": {
                RegistrationRequestList requestList = RegistrationRequestList.fromJson(uafMessage.getUafProtocolMessage());
                List<? extends ProtocolMessage> registrationRequestList = requestList.getRegistrationRequestList();

                // The cast result is null when no request in the list has a version
                // ProtocolVersionPredicate accepts.
                RegistrationRequest regRequest = (RegistrationRequest) this.chooseMessageAsVersion(registrationRequestList);
                this.policy = regRequest.getPolicy();

                //Get Policy Object.
                policyEvaluator = new CriteriaMatcher();
                // Breaking out falls through to discovery; the policy is applied once the
                // authenticator lists are known.
                break;
            }
            case "Auth": {
                AuthenticationRequestList requestList = AuthenticationRequestList.fromJson(uafMessage.getUafProtocolMessage());
                List<? extends ProtocolMessage> authenticationRequestList = requestList.getAuthenticationRequestList();
                AuthenticationRequest authRequest = (AuthenticationRequest) this.chooseMessageAsVersion(authenticationRequestList);
                this.policy = authRequest.getPolicy();

                //Get Policy Object.
                policyEvaluator = new CriteriaMatcher();
                break;
            }
            // Deregistration needs no discovery, since the request already names each
            // authenticator by AAID.
            case "Dereg": {
                DeregistrationRequestList requestList = DeregistrationRequestList.fromJson(uafMessage.getUafProtocolMessage());
                List<? extends ProtocolMessage> deregistrationRequestList = requestList.getDeregistrationRequestList();
                DeregistrationRequest deregRequest = (DeregistrationRequest) this.chooseMessageAsVersion(deregistrationRequestList);

                policyEvaluator = new CriteriaMatcher();

                this.processDeregistration(deregRequest);

                return;
            }
            default: {
                break;
            }
        }

        // Registration and authentication start with partner discovery; when that cannot launch,
        // SDS discovery starts directly and partnerAuthenticators stays null.
        if (!this.discoverPartner()) {
            this.discoverSds();
        }
    }

    /**
     * Launches discovery with the SDS client disabled; the result arrives as request code 21472
     * (0x53E0). Returns whether Operation.execute reported a launch.
     */
    private boolean discoverPartner() {
        return Operations.newDiscover(this)
                .setRequestCode(21472)
                .setSdsClientEnabled(false).execute();
    }

    /**
     * SDS-client discovery, whose result arrives as request code 21456 (0x53D0).
     */
    private void discoverSds() {
        // When the SDS client is not installed, go on as if its discovery had returned nothing.
        if (!Operations.newDiscover(this)
                .setRequestCode(21456)
                .setSdsClientEnabled(true)
                .execute()) {
            onActivityResult(21456, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Asks for a policy check of one authenticator by sending the original request narrowed to its
     * AAID, under request code 0x2340 (9024) ORed with selectedIndex. Only indexes 0 to 15 fit in
     * the four bits the 9024 handler masks out. Returns true in every case, and for types other
     * than Reg and Auth nothing is launched.
     */
    private boolean checkAuthenticatorPolicy(AuthenticatorInfo info) {
        String aaid = info.getAaid();

        // The low bits of the request code carry the index of the checked authenticator
        switch (uafIntentType) {
            case "Reg": {
                UafClient.checkPolicy(this, 0x2340 | selectedIndex,
                        getRegNewUafMessage(uafMessage.toJson(), aaid));
                break;
            }
            case "Auth": {
                UafClient.checkPolicy(this, 0x2340 | selectedIndex,
                        getAuthNewUafMessage(uafMessage.toJson(), aaid));
                break;
            }
            default:
                // Ignore
                break;
        }

        return true;
    }

    /**
     * Comparing by identity leaves the field alone when it already points at a newer instance.
     */
    @Override
    protected void onDestroy() {
        // The static field must not keep a finished activity.
        if (onActivityContext == this) {
            onActivityContext = null;
        }
        super.onDestroy();
    }

    /**
     * Central dispatcher: the step is requestCode & 0xFFF0, so 4401 (0x1131) lands in case 4400
     * and 9027 (0x2343) in case 9024, with the low nibble read inside each case. A missing data
     * intent is turned into error code 5 and a missing errorCode extra into 255.
     */
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        Log.v(TAG, "Enter onActivityResult("
                + Integer.toHexString(requestCode) + ", " + resultCode + ")");
        // Check which request we're responding to
        int requestType = requestCode & 0x0000FFF0;
        switch (requestType) {
            // Result of a single-authenticator operation launched by processSelectedPolicy.
            case 4384: {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                }
                // Try the next accepted policy before giving up
                if (nextPolicy
                        && uafIntentType.equals("Auth")
                        && ++policyIndex < acceptedPolicies.size()) {
                    processSelectedPolicy(policyIndex);
                    break;
                }
                setResult(Activity.RESULT_CANCELED, data);
                finish();
                break;
            }

            // Result of a processMultipleAaids run; sub-code 1 marks the partner step of a split,
            // 0 the last or only step.
            case 4400: {
                short errorCode = (null == data) ? (short) 5 : data.getShortExtra("errorCode", (short) 255);

                // Any nonzero error ends the whole operation, even when a partner step already
                // succeeded.
                if (0 != errorCode) {
                    if (pendingProtocolMessage != null && uafIntentType.equals("Reg")) {
                        // if at least one authenticator returned successful reg response,
                        // deregister authenticators that have been reg'ed
                        deregisterFromRegistrationResponse(UafMessage.newBuilder(pendingProtocolMessage).build());
                    }
                    finishWithIntentError(data, errorCode);
                    return;
                }

                switch (requestCode & 0x0000000F) {
                    case 0: {
                        // For a split, data holds only the SDS response; the partner response
                        // saved under sub-code 1 is merged in front of it.
                        String responseMessage = data.getStringExtra("message");
                        if (pendingProtocolMessage != null) {
                            UafMessage uafResponseMessage = UafMessage.fromJson(responseMessage);
                            if (uafIntentType.equals("Reg")) {
                                responseMessage = mergeRegistrationResponses(pendingProtocolMessage, uafResponseMessage.getUafProtocolMessage());
                            } else {
                                responseMessage = mergeAuthenticationResponses(pendingProtocolMessage, uafResponseMessage.getUafProtocolMessage());
                            }
                        }

                        // Null only when the data intent had no message extra and nothing was
                        // merged.
                        if (null == responseMessage) {
                            setResult(Activity.RESULT_CANCELED);
                        } else {
                            Intent dataIntent = new Intent();
                            dataIntent.putExtra("errorCode", (short) 0);
                            dataIntent.putExtra("message", responseMessage);
                            dataIntent.putExtra("UAFIntentType", data.getStringExtra("UAFIntentType"));
                            dataIntent.putExtra("componentName", data.getStringExtra("componentName"));
                            setResult(Activity.RESULT_OK, dataIntent);
                        }
                        finish();
                        break;
                    }

                    case 1: {
                        // Partner authenticators are done; keep their response and process the rest
                        pendingProtocolMessage = UafMessage.fromJson(data.getStringExtra("message")).getUafProtocolMessage();
                        processMultipleAaids(null);
                        break;
                    }

                    // Any other low nibble is never issued for this step.
                    default: {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                    }
                }

                break; // End of case
            }

            // Reply from AuthenticatorSelector, whose extra holds a position in acceptedPolicies.
            // Cancelling maps to error 3 and a reply without extras to 255.
            case 4432: {
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data && null != data.getExtras()) {
                        Bundle selectedComboBundle = data.getExtras();
                        // A missing key gives null, on which processSelectedPolicy returns without
                        // launching anything.
                        processSelectedPolicy((Integer) selectedComboBundle.get("AuthenticatorInfoSelectedIndex"));
                        break;
                    }
                    Log.w(TAG, "The argument(data or data.getExtras()) is null.");
                    finishWithError(null, null, (short) 255);
                    return;
                }

                finishWithError(null, null, (short) 3);
                break;
            }

            // Result of a deregistration step from processDeregistration; sub-code 1 is the
            // partner step of a split, 0 the last or only step.
            case 4448: {
                short errorCode = (null == data) ? (short) 5 : data.getShortExtra("errorCode", (short) 255);
                // Trace: partner step fails with error 2, so pendingErrorCode becomes 2 and the
                // SDS step still runs; if that fails too, this branch returns its error, and if it
                // succeeds the overall result is OK.
                if (pendingErrorCode != 0 && 0 != errorCode) {
                    // if both deregistration steps returned errors, return immediately
                    pendingErrorCode = 0;
                    finishWithIntentError(data, errorCode);
                    return;
                }
                if (0 != errorCode) {
                    // The first failing step is remembered so that a second failure can end the
                    // flow. A failing first step still lets the flow continue to the next step.
                    pendingErrorCode = errorCode;
                }

                switch (requestCode & 0x0000000F) {
                    case 0: {
                        // The last step's error is the result.
                        if (0 != errorCode) {
                            pendingErrorCode = 0;
                            finishWithIntentError(data, errorCode);
                            return;
                        }
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("errorCode", (short) 0);
                        dataIntent.putExtra("UAFIntentType", data.getStringExtra("UAFIntentType"));
                        dataIntent.putExtra("componentName", data.getStringExtra("componentName"));
                        setResult(Activity.RESULT_OK, dataIntent);
                        finish();
                        break;
                    }

                    // Partner step done; processDeregistration(null) runs the SDS step for
                    // remainingAaids.
                    case 1: {
                        processDeregistration(null);
                        break;
                    }

                    default: {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                    }
                }

                break;
            }

            // Policy-check result for the acceptedAuthenticators entry at the index in the low
            // four bits. Error 7 ends the flow at once, 0 records the authenticator, and any other
            // error just leaves it out.
            case 9024: {
                short errorCode = (null == data) ? (short) 5 : data.getShortExtra("errorCode", (short) 255);

                if (7 == errorCode) {
                    finishWithError("UAF_OPERATION_RESULT", data.getStringExtra("componentName"), errorCode);
                    return;
                }

                if (0 == errorCode) {
                    // The index comes from the request code rather than selectedIndex, tying the
                    // result to the authenticator actually checked.
                    chosenAaids.add(acceptedAuthenticators.get(requestCode & 0xF));
                }

                // Checks run one at a time: each result launches the next, so the list is walked
                // strictly in order.
                if (++selectedIndex < acceptedAuthenticators.size()) {
                    this.checkAuthenticatorPolicy(acceptedAuthenticators.get(selectedIndex));
                    break;
                }

                // All authenticators checked.
                if (chosenAaids != null && !chosenAaids.isEmpty()) {
                    // We have all the authenticators chosen by the user and all we have to do is get a matching policy now.
                    AuthenticatorMatcher policyEval = new AuthenticatorMatcher();
                    // Combinations are built only from authenticators that passed their own check.
                    acceptedPolicies = policyEval.getAvailableAuthenticators(ImmutableList.copyOf(chosenAaids), policy);

                    if (acceptedPolicies.isEmpty()) {
                        // No Matching Policy Found.
                        String componentName = (null == data) ? null : data.getStringExtra("componentName");
                        finishWithError("UAF_OPERATION_RESULT", componentName != null ? componentName : "", (short) 5);
                        return;
                    }

                    // Sorting happens only with nextPolicy, which is also when authentication
                    // walks this order through the 4384 retry.
                    if (nextPolicy) {
                        // Use the policy list sorting function
                        Collections.sort(acceptedPolicies, new SdsClientPolicyComparator());
                    }
                    List<AuthenticatorInfoMessage> authGroup = new ArrayList<AuthenticatorInfoMessage>();
                    for (int j = 0; j < acceptedPolicies.size(); j++) {
                        AuthenticatorInfoMessage ai = new AuthenticatorInfoMessage(acceptedPolicies.get(j).getAuthenticatorInfos());
                        authGroup.add(ai);
                    }

                    // Allow the user to choose the authenticator combination to be used during the operation.
                    if (authGroup.size() > 1 && (!uafIntentType.equals("Auth") || !nextPolicy)) {
                        showAuthenticatorSelector(authGroup);
                        break;
                    }

                    processSelectedPolicy(0);
                    break;
                }

                // Reached when no authenticator passed its check; same error 5 as an empty
                // combination list.
                String componentName = (null == data) ? null : data.getStringExtra("componentName");
                finishWithError("UAF_OPERATION_RESULT", componentName != null ? componentName : "", (short) 5);
                return;
            }

            // SDS discovery result; data may be null when discoverSds could not launch. Failure of
            // both discoveries ends with error 255, failure of only the SDS one continues with
            // partner authenticators alone.
            case 21456: {
                List<AuthenticatorInfo> authList = new ArrayList<AuthenticatorInfo>();

                DiscoveryData sdsDiscoverData = UafClient.getDiscoverResponse(data);

                if (null == sdsDiscoverData && null == discoveryData) {
                    Log.v(TAG, "discoveryData getDiscoverResponse is failed.");

                    String componentName = new ComponentName("com.samsung.sds.fido.uaf.client", "com.samsung.sds.fido.uaf.client.OxygenActivity").toString();

                    finishWithError("DISCOVER", componentName, (short) 255);

                    return;
                } else if (null == sdsDiscoverData) {
                    Log.v(TAG, "discoveryData SDS getDiscoverResponse is failed.");
                } else {
                    List<Authenticator> authenticatorList = sdsDiscoverData.getAvailableAuthenticatorList();
                    for (Authenticator authenticator : authenticatorList) {
                        authList.add(setAuthenticatorInfo(authenticator));
                    }
                }

                // For plain discovery, SDS entries come first, then partner ones; versions, vendor
                // and client version come from the SDS response when it is present.
                if ("DISCOVER".equals(uafIntentType)) {
                    if (null != partnerAuthenticators) {
                        authList.addAll(partnerAuthenticators);
                    }

                    Intent dataIntent;

                    if (null == sdsDiscoverData) {
                        dataIntent = buildDiscoveryResultIntent(authList,
                                discoveryData.getSupportedUAFVersionList(),
                                discoveryData.getClientVendor(),
                                discoveryData.getClientVersion());
                    } else {
                        dataIntent = buildDiscoveryResultIntent(authList,
                                sdsDiscoverData.getSupportedUAFVersionList(),
                                sdsDiscoverData.getClientVendor(),
                                sdsDiscoverData.getClientVersion());
                    }

                    setResult(Activity.RESULT_OK, dataIntent);
                    finish();
                    return;
                }

                // Otherwise the policy filter runs over partner and SDS authenticators and the
                // per-authenticator checks begin at index 0.
                selectAcceptedAuthenticators(authList);

                // Empty also when the policy has no accepted groups, since getAcceptedPolicy then
                // returns null.
                if (acceptedAuthenticators.isEmpty()) {
                    finishWithIntentError(data, (short) 5);
                    return;
                }

                this.checkAuthenticatorPolicy(acceptedAuthenticators.get(selectedIndex));
                break;
            }

            // Non-SDS discovery result; whatever it gives, SDS discovery follows so both lists are
            // known before filtering.
            case 21472: {
                discoveryData = UafClient.getDiscoverResponse(data);
                if (null == discoveryData) {
                    Log.d(TAG, "discoveryData Partner getDiscoverResponse is failed.");
                } else {
                    List<Authenticator> authenticatorList = discoveryData.getAvailableAuthenticatorList();
                    partnerAuthenticators = new ArrayList<AuthenticatorInfo>();
                    for (Authenticator authenticator : authenticatorList) {
                        partnerAuthenticators.add(setAuthenticatorInfo(authenticator));
                    }
                }

                this.discoverSds();
                break;
            }

            default:
                break;
        } // End of Switch

        Log.w(TAG, "onActivityResult is end.");
    }

    /**
     * Rebuilds acceptedAuthenticators from both discovery lists and resets the check state.
     * Partner entries count only if their AAID contains clientAaid; partner entries are listed
     * before SDS ones, and within each, entries follow the order of the accepted AAIDs, which come
     * from a HashSet rather than the policy order. Two entries with the same accepted AAID are
     * both added.
     */
    private void selectAcceptedAuthenticators(List<AuthenticatorInfo> localAuthenticators) {
        List<AuthenticatorInfo> discoveredAuthenticatorInfoList = new ArrayList<>();

        if (partnerAuthenticators != null) {
            discoveredAuthenticatorInfoList.addAll(partnerAuthenticators);
        }

        if (localAuthenticators != null) {
            discoveredAuthenticatorInfoList.addAll(localAuthenticators);
        }

        List<String> acceptedPolicyByAaid = getAcceptedPolicy(discoveredAuthenticatorInfoList, policy);

        this.acceptedAuthenticators = new ArrayList<>();

        // With no accepted groups the list stays empty, and selectedIndex and chosenAaids keep
        // their earlier values.
        if (null == acceptedPolicyByAaid) {
            return;
        }

        if (partnerAuthenticators != null) {
            for (String acceptedPolicyAaid : acceptedPolicyByAaid) {
                for (AuthenticatorInfo deviceInfo : partnerAuthenticators) {
                    String deviceAaid = deviceInfo.getAaid();
                    if (deviceAaid.contains(OperationConfig.clientAaid)
                            && acceptedPolicyAaid.equals(deviceAaid)) {
                        acceptedAuthenticators.add(deviceInfo);
                    }
                }
            }
        }

        if (localAuthenticators != null) {
            for (String acceptedPolicyAaid : acceptedPolicyByAaid) {
                for (AuthenticatorInfo deviceInfo : localAuthenticators) {
                    if (acceptedPolicyAaid.equals(deviceInfo.getAaid())) {
                        acceptedAuthenticators.add(deviceInfo);
                    }
                }
            }
        }

        // Restarts the walk so the 9024 handler begins at the first accepted authenticator with an
        // empty chosen list.
        selectedIndex = 0;
        if (chosenAaids == null) {
            chosenAaids = new ArrayList<AuthenticatorInfo>();  // store authenticators that passed the policy check
        } else {
            chosenAaids.clear();
        }
    }

    /**
     * Launches AuthenticatorSelector with each combination serialized to JSON; the reply arrives
     * as 4432 (0x1150) carrying a list position, which matches acceptedPolicies because the caller
     * builds both lists in the same order.
     */
    public void showAuthenticatorSelector(List<AuthenticatorInfoMessage> acceptedAuthenticatorInfos) {
        Intent intent = new Intent();
        intent.setClass(this.getApplicationContext(), AuthenticatorSelector.class);


        ArrayList<String> acceptedAuthenticatorInfoArray = new ArrayList<>();
        for (AuthenticatorInfoMessage acceptedAuthenticator : acceptedAuthenticatorInfos) {
            acceptedAuthenticatorInfoArray.add(acceptedAuthenticator.toJson());
        }
        intent.putStringArrayListExtra("AuthenticatorInfoList", acceptedAuthenticatorInfoArray);
        startActivityForResult(intent, 4432);
    }

    /**
     * First message accepted by ProtocolVersionPredicate in list order, or null when none is.
     */
    protected ProtocolMessage chooseMessageAsVersion(
            List<? extends ProtocolMessage> messages) {

        return Iterables.find(messages, new ProtocolVersionPredicate(this), null);
    }

    /**
     * Collects the AAIDs of the given authenticators that match the policy's accepted groups.
     *
     * @return the distinct matching AAIDs, or null if the policy has no accepted groups
     */
    public List<String> getAcceptedPolicy(List<AuthenticatorInfo> acceptedEnvironment,
                                          Policy acceptedGroup) {

        List<String> selectableAuthenticators;

        if (null == acceptedGroup) {
            return null;
        } else {
            List<List<MatchCriteria>> acceptableGroups = acceptedGroup.getAcceptedGroups();

            if (acceptableGroups == null || acceptableGroups.isEmpty()) {
                return null;
            }

            selectableAuthenticators = new ArrayList<>();
            for (List<MatchCriteria> listElement : acceptableGroups) {
                if (listElement.isEmpty()) {
                    Log.v(TAG, "listElement is empty");
                } else {
                    // Per criterion only the first matching authenticator is taken; e.g. two
                    // discovered authenticators with different AAIDs that both satisfy one
                    // criterion yield only the first one's AAID.
                    for (MatchCriteria element : listElement) {
                        AuthenticatorInfo filter = Iterables.find(acceptedEnvironment,
                                new MatchCriteriaPredicate(this, element), null);

                        if (null != filter) {
                            selectableAuthenticators.add(filter.getAaid());
                        }
                    }
                }
            }

            // remove duplicates
            Set<String> hs = new HashSet<>();
            // Passing through a HashSet drops duplicates and also loses the group order.
            hs.addAll(selectableAuthenticators);
            selectableAuthenticators.clear();
            selectableAuthenticators.addAll(hs);

            return selectableAuthenticators;
        }

    }

    /**
     * Converts a discovery Authenticator into the AuthenticatorInfo form used by policy matching,
     * copying versions and PNG descriptors into the message-package types. The four literal false
     * arguments are fixed values, not read from the authenticator. Each call consumes one
     * infoCount value.
     */
    public AuthenticatorInfo setAuthenticatorInfo(Authenticator auth) {
        List<com.samsung.sds.fido.uaf.message.common.Version> versionList = new ArrayList<>();

        // A null version list gives an empty one.
        if (null != auth.getSupportedUafVersionList()) {
            for (Version version : auth.getSupportedUafVersionList()) {
                com.samsung.sds.fido.uaf.message.common.Version messageVersion =
                        com.samsung.sds.fido.uaf.message.common.Version.newBuilder(version.getMajor(), version.getMinor()).build();
                versionList.add(messageVersion);
            }
        }

        List<DisplayPngCharacteristicsDescriptor> charDescList = auth.getTcDisplayPNGCharacteristicList();
        List<com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor> statementList = new ArrayList<>();
        for (DisplayPngCharacteristicsDescriptor statement : charDescList) {
            com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor messageDescriptor =
                    com.samsung.sds.fido.uaf.message.metadata.statement.DisplayPngCharacteristicsDescriptor
                            .newBuilder(
                                    statement.getWidth(),
                                    statement.getHeight(),
                                    statement.getBitDepth(),
                                    statement.getColourType(),
                                    statement.getCompression(),
                                    statement.getFilter(),
                                    statement.getInterlace()
                            )
                            .build();
            statementList.add(messageDescriptor);
        }

        AuthenticatorInfo authInfo = AuthenticatorInfo.newBuilder(
                infoCount,
                versionList,
                false,
                false,
                auth.getAaid(),
                auth.getAssertionScheme(),
                auth.getAuthenticationAlgorithm(),
                auth.getAttestationTypeList(),
                auth.getUserVerification(),
                auth.getKeyProtection(),
                auth.getMatcherProtection(),
                auth.getAttachmentHint(),
                false,
                false,
                auth.getSupportedExtensionIdList(),
                auth.getTcDisplay()
        )
                .setTcDisplayContentType(auth.getTcDisplayContentType())
                .setTcDisplayPngCharacteristicList(statementList)
                .setTitle(auth.getTitle())
                .setDescription(auth.getDescription())
                .setIcon(auth.getIcon())
                .build();

        infoCount++;

        return authInfo;
    }

    /**
     * Builds a registration request narrowed to the given AAIDs: each criterion of each accepted
     * group becomes an AAID-only criterion listing the given authenticators it matches, groups
     * left with nothing are dropped, and disallowed criteria concerning any given AAID are kept.
     * Only the first request in the list is read. Returns null when either argument is null.
     */
    public String getRegNewUafMessage(String rawUafMsg, String... strings) {
        if (null == rawUafMsg || null == strings) {
            return null;
        }
        UafMessage uafMsg = UafMessage.fromJson(rawUafMsg);

        RegistrationRequestList requestList = RegistrationRequestList.fromJson(uafMsg.getUafProtocolMessage());
        RegistrationRequest request = requestList.getRegistrationRequestList().get(0);

        Policy policy = request.getPolicy();
        List<List<MatchCriteria>> acceptedGroups = policy.getAcceptedGroups();
        List<List<MatchCriteria>> newAcceptedGroups = new ArrayList<>();
        List<MatchCriteria> newDisallowed = null;

        for (List<MatchCriteria> listElement : acceptedGroups) {
            List<MatchCriteria> newCriteria = null;

            if (listElement.isEmpty()) {
                com.samsung.sds.fido.uaf.client.common.Log.v(TAG, "listElement is empty");
                continue;
            }

            for (MatchCriteria criteria : listElement) {
                List<String> newAaids = new ArrayList<>();
                // The given AAIDs are looked up in acceptedAuthenticators and the found entries
                // tested with AuthenticatorMatchPredicate; e.g. a criterion that A's info
                // satisfies and B's does not becomes an AAID-only criterion listing [A].
                Iterable<AuthenticatorInfo> filterResult = Iterables.filter(findAuthenticatorsByAaids(acceptedAuthenticators, strings), new AuthenticatorMatchPredicate(this, criteria));
                for (AuthenticatorInfo info : filterResult) {
                    newAaids.add(info.getAaid());
                }

                if (!newAaids.isEmpty()) {
                    MatchCriteria aaidCriteria = MatchCriteria.newBuilder().setAaidList(newAaids).build();
                    if (null == newCriteria) newCriteria = new ArrayList<>();
                    newCriteria.add(aaidCriteria);
                }
            }

            // Carry over the disallowed criteria that apply to the requested AAIDs
            List<MatchCriteria> disallowed = policy.getDisallowedList();
            if (disallowed != null) {
                for (MatchCriteria disallowCriteria : disallowed) {
                    List<String> aaids = disallowCriteria.getAaidList();
                    List<String> vendorIds = disallowCriteria.getVendorIdList();
                    boolean hasDisallow = false;

                    // Per AAID: an AAID list in the criterion must contain it; else a vendor list
                    // must contain its first four characters, the vendor part of an AAID such as
                    // "1234#ABCD"; a criterion with neither applies to every AAID.
                    for (int j = 0; j < strings.length; j++) {
                        if (null != aaids && !aaids.isEmpty()) {
                            hasDisallow = aaids.contains(strings[j]);
                        } else if (null != vendorIds && !vendorIds.isEmpty()) {
                            hasDisallow = vendorIds.contains(strings[j].substring(0, 4));
                        } else {
                            hasDisallow = true;
                        }
                        // Each disallowed criterion is carried over once, whatever the groups and AAIDs.
                        if (hasDisallow && (null == newDisallowed || !newDisallowed.contains(disallowCriteria))) {
                            if (null == newDisallowed) newDisallowed = new ArrayList<>();
                            newDisallowed.add(disallowCriteria);

                        }
                    }
                }
            }

            // Groups where no criterion matched any given AAID are left out, so the narrowed
            // policy can have fewer groups than the original.
            if (newCriteria != null)
                newAcceptedGroups.add(newCriteria);  // newCriteria to newAcceptedGroups
        }

        // newDisallowed stays null when no disallowed criterion applies.
        Policy newPolicy = Policy.newBuilder(newAcceptedGroups)
                .setDisallowedList(newDisallowed).build();
        // Header, challenge and username carry over unchanged; only the policy differs.
        RegistrationRequest newRequest = RegistrationRequest.newBuilder(
                        request.getOperationHeader(),
                        request.getServerChallenge(),
                        request.getUsername(),
                        newPolicy).build();

        List<RegistrationRequest> newRegistrationRequestList = new ArrayList<>();
        newRegistrationRequestList.add(newRequest);
        RegistrationRequestList newRegistrationRequestMessage = RegistrationRequestList.newBuilder(newRegistrationRequestList).build();

        // The original message's additionalData is kept.
        return UafMessage.newBuilder(newRegistrationRequestMessage.toJson())
                .setAdditionalData(uafMsg.getAdditionalData())
                .build().toJson();
    }

    /**
     * Builds an authentication request narrowed to the given AAIDs. Original criteria are kept
     * whole when the first entry of their AAID list equals a given AAID; criteria with no AAID
     * list are dropped. The transaction list carries over. Returns null when either argument is
     * null.
     */
    public String getAuthNewUafMessage(String rawUafMsg, String... aaids) {
        if (null == rawUafMsg || null == aaids) {
            return null;
        }

        UafMessage uafMsg = UafMessage.fromJson(rawUafMsg);

        AuthenticationRequestList authenticationRequestList = AuthenticationRequestList.fromJson(uafMsg.getUafProtocolMessage());
        AuthenticationRequest authRequest = authenticationRequestList.getAuthenticationRequestList().get(0);
        Policy policy = authRequest.getPolicy();
        List<List<MatchCriteria>> acceptedGroups = policy.getAcceptedGroups();
        List<List<MatchCriteria>> newAcceptedGroups = new ArrayList<>();
        List<MatchCriteria> newDisallowed = null;

        for (List<MatchCriteria> listCriteria : acceptedGroups) {
            List<MatchCriteria> newCriteria = null;
            if (listCriteria.isEmpty()) {
                com.samsung.sds.fido.uaf.client.common.Log.v(TAG, "listElement is empty");
                continue;
            }

            for (MatchCriteria criteria : listCriteria) {
                List<String> authCriteriaAaids = criteria.getAaidList();
                for (int i = 0; i < aaids.length; i++) {
                    if (null != authCriteriaAaids && !authCriteriaAaids.isEmpty()) {
                        // Only the first listed AAID is compared; e.g. a criterion listing [X, A]
                        // is not kept for A.
                        String aaid = authCriteriaAaids.get(0);
                        if (aaid.equals(aaids[i])) {
                            if (null == newCriteria) {
                                newCriteria = new ArrayList<>();
                            }
                            newCriteria.add(criteria);
                            break;
                        }
                    }
                }
            }

            // Carry over the disallowed criteria that apply to the requested AAIDs
            List<MatchCriteria> disallowed = policy.getDisallowedList();
            if (disallowed != null) {
                for (MatchCriteria disallowCriteria : disallowed) {
                    List<String> disallowAaids = disallowCriteria.getAaidList();
                    List<String> disallowVendorIds = disallowCriteria.getVendorIdList();
                    boolean hasDisallow = false;

                    for (int j = 0; j < aaids.length; j++) {
                        if (null != disallowAaids && !disallowAaids.isEmpty()) {
                            hasDisallow = disallowAaids.contains(aaids[j]);
                        } else if (null != disallowVendorIds && !disallowVendorIds.isEmpty()) {
                            hasDisallow = disallowVendorIds.contains(aaids[j].substring(0, 4));
                        } else {
                            hasDisallow = true;
                        }
                        // No duplicate check here: each applicable criterion is added once per
                        // matching AAID in each non-empty group, e.g. 2 AAIDs and 3 groups add it
                        // 6 times.
                        if (hasDisallow) {
                            if (null == newDisallowed) {
                                newDisallowed = new ArrayList<>();
                            }
                            newDisallowed.add(disallowCriteria);
                        }
                    }
                }
            }


            // A group is added only if it has kept criteria and none of them equals, by
            // anyCriteriaMatch, a criterion of a group already added; criteria without key IDs
            // never count as equal.
            if (newCriteria != null && !anyCriteriaMatch(newAcceptedGroups, newCriteria)) {
                newAcceptedGroups.add(newCriteria);  // newCriteria to newAcceptedGroups
            }
        }

        Policy newPolicy = Policy.newBuilder(newAcceptedGroups)
                .setDisallowedList(newDisallowed).build();

        AuthenticationRequest newAuthRequest = AuthenticationRequest.newBuilder(
                authRequest.getOperationHeader(),
                authRequest.getServerChallenge(),
                newPolicy).setTransactionList(authRequest.getTransactionList()).build();

        List<AuthenticationRequest> newAuthRequestList = new ArrayList<>();
        newAuthRequestList.add(newAuthRequest);
        AuthenticationRequestList newAuthRequestMessage = AuthenticationRequestList.newBuilder(newAuthRequestList).build();

        return UafMessage.newBuilder(newAuthRequestMessage.toJson())
                .setAdditionalData(uafMsg.getAdditionalData())
                .build().toJson();

    }

    /**
     * Restricts the deregistration request to the authenticators with the given AAIDs.
     */
    public static String getDeregNewUafMessage(String rawUafMsg, String... aaids) {
        if (null == rawUafMsg || null == aaids) {
            return null;
        }

        UafMessage uafMsg = UafMessage.fromJson(rawUafMsg);
        DeregistrationRequestList requestList = DeregistrationRequestList.fromJson(uafMsg.getUafProtocolMessage());
        // Only the first deregistration request is read.
        DeregistrationRequest request = requestList.getDeregistrationRequestList().get(0);

        List<DeregisterAuthenticator> dAuths = request.getDeregAuthenticatorList();
        List<DeregisterAuthenticator> newDeregAuths = null;

        // Keeps each listed authenticator whose AAID equals a given one, in the request's order;
        // the break stops at the first equal AAID so no entry is added twice.
        for (DeregisterAuthenticator deregAuth : dAuths) {
            for (String aaid : aaids) {
                if (deregAuth.getAaid().equals(aaid)) {
                    if (null == newDeregAuths) {
                        newDeregAuths = new ArrayList<DeregisterAuthenticator>();
                    }
                    newDeregAuths.add(deregAuth);
                    break;
                }
            }
        }

        // When nothing matches, the original message is returned whole, still naming every
        // authenticator.
        if (null == newDeregAuths) {
            return uafMsg.toJson();
        } else {
            DeregistrationRequest newRequest = DeregistrationRequest.newBuilder(request.getOperationHeader(), newDeregAuths).build();
            List<DeregistrationRequest> newRequestList = new ArrayList<>();
            newRequestList.add(newRequest);

            DeregistrationRequestList newRequestMessage = DeregistrationRequestList.newBuilder(newRequestList).build();
            return UafMessage.newBuilder(newRequestMessage.toJson())
                    .setAdditionalData(uafMsg.getAdditionalData())
                    .build().toJson();
        }
    }

    /**
     * Joins partner and SDS registration responses: the assertions of the first response in each
     * list, partner ones first, under the partner response's header and fcParams. Other responses
     * in either list and any additionalData are not carried over.
     */
    private String mergeRegistrationResponses(String partnerResults, String sdsResults) {

        RegistrationResponseList registrationResponseList1
                = RegistrationResponseList.fromJson(partnerResults);
        RegistrationResponseList registrationResponseList2
                = RegistrationResponseList.fromJson(sdsResults);
        List<RegistrationResponse> regResponses1 = registrationResponseList1.getRegistrationResponseList();
        List<RegistrationResponse> regResponses2 = registrationResponseList2.getRegistrationResponseList();

        RegistrationResponse regResponse1 = regResponses1.get(0);
        RegistrationResponse regResponse2 = regResponses2.get(0);

        List<AuthenticatorRegistrationAssertion> regAssertions1 = regResponse1.getAuthRegAssertionList();
        List<AuthenticatorRegistrationAssertion> regAssertions2 = regResponse2.getAuthRegAssertionList();

        List<AuthenticatorRegistrationAssertion> newRegAssertions = new ArrayList<AuthenticatorRegistrationAssertion>();
        newRegAssertions.addAll(regAssertions1);
        newRegAssertions.addAll(regAssertions2);

        List<RegistrationResponse> newRegResponses = new ArrayList<>();

        RegistrationResponse newRegResponse = RegistrationResponse.newBuilder(
                regResponse1.getOperationHeader(),
                regResponse1.getFcParams(),
                newRegAssertions).build();
        newRegResponses.add(newRegResponse);

        RegistrationResponseList newRegResponseListMessage
                = RegistrationResponseList.newBuilder(newRegResponses).build();

        return UafMessage.newBuilder(newRegResponseListMessage.toJson()).build().toJson();
    }

    /**
     * Same merge for authentication: partner sign assertions followed by SDS ones under the
     * partner header and fcParams.
     */
    private String mergeAuthenticationResponses(String partnerResults, String sdsResults) {

        AuthenticationResponseList authenticationResponseList1
                = AuthenticationResponseList.fromJson(partnerResults);
        AuthenticationResponseList authenticationResponseList2
                = AuthenticationResponseList.fromJson(sdsResults);
        List<AuthenticationResponse> authResponses1 = authenticationResponseList1.getAuthenticationResponseList();
        List<AuthenticationResponse> authResponses2 = authenticationResponseList2.getAuthenticationResponseList();

        AuthenticationResponse authResponse1 = authResponses1.get(0);
        AuthenticationResponse authResponse2 = authResponses2.get(0);

        List<AuthenticatorSignAssertion> authAssertions1 = authResponse1.getAuthSignAssertionList();
        List<AuthenticatorSignAssertion> authAssertions2 = authResponse2.getAuthSignAssertionList();

        List<AuthenticatorSignAssertion> newAuthAssertions = new ArrayList<>();
        newAuthAssertions.addAll(authAssertions1);
        newAuthAssertions.addAll(authAssertions2);

        List<AuthenticationResponse> newAuthResponses = new ArrayList<>();

        AuthenticationResponse newAuthResponse = AuthenticationResponse.newBuilder(
                authResponse1.getOperationHeader(),
                authResponse1.getFcParams(),
                newAuthAssertions).build();
        newAuthResponses.add(newAuthResponse);

        AuthenticationResponseList newAuthResponseListMessage
                = AuthenticationResponseList.newBuilder(newAuthResponses).build();

        return UafMessage.newBuilder(newAuthResponseListMessage.toJson()).build().toJson();
    }

    /**
     * Runs the chosen combination. Several authenticators go through processMultipleAaids; a
     * single one gets the request narrowed to its AAID, launched as 4384 on the non-SDS side if
     * the AAID contains clientAaid and on the SDS client otherwise. A null position does nothing.
     */
    private void processSelectedPolicy(Integer position) {
        if (null == position) {
            return;
        }

        AuthenticatorCombination policy = acceptedPolicies.get(position);
        Set<AuthenticatorInfo> authSet = policy.getAuthenticatorInfos();

        if (authSet.size() > 1) {
            processMultipleAaids(authSet);
        } else {
            String singleAaid = "";

            // The set has one element here; the loop just reads it.
            for (AuthenticatorInfo info : authSet) {
                singleAaid = info.getAaid();
            }

            ChannelBinding channelBinding = ChannelBinding.newBuilder().build();
            String newRegUafMessage = "";

            switch (uafIntentType) {
                case "Reg": {
                    newRegUafMessage = getRegNewUafMessage(uafMessage.toJson(), singleAaid);
                    break;
                }
                case "Auth": {
                    newRegUafMessage = getAuthNewUafMessage(uafMessage.toJson(), singleAaid);
                    break;
                }
                default: {
                    // Other types send the original message unchanged.
                    newRegUafMessage = uafMessage.toJson();
                    break;
                }
            }

            Operation uafOperation = Operations.newProcessUafOperationInternal(this, UafMessage.fromJson(newRegUafMessage), channelBinding.toJson())
                    .setRequestCode(4384);

            if (singleAaid.contains(OperationConfig.clientAaid)) {
                uafOperation.setSdsClientEnabled(false);
            } else {
                uafOperation.setSdsClientEnabled(true);
            }

            uafOperation.execute();
        }
    }

    /**
     * Runs one step of a split operation. With a set, it sorts AAIDs into partner ones (containing
     * clientAaid) and remainingAaids and runs the partner ones first; with null, as after the 4401
     * result, it runs remainingAaids on the SDS client. Example: {P1, S1, S2} with P1 partner
     * launches [P1] as 4401, then [S1, S2] as 4400, and the two responses are merged.
     */
    private void processMultipleAaids(Set<AuthenticatorInfo> authSet) {
        boolean hasPartner = false;
        List<String> aaids = new ArrayList<>();
        if (authSet != null) {
            remainingAaids = new ArrayList<>();

            for (AuthenticatorInfo info : authSet) {
                if (info.getAaid().contains(OperationConfig.clientAaid)) {
                    hasPartner = true;
                    aaids.add(info.getAaid());
                } else {
                    remainingAaids.add(info.getAaid());
                }
            }
        }
        // No partner AAIDs, or a null set: the remaining ones are processed at once.
        if (aaids.isEmpty()) {
            aaids = remainingAaids;
        }

        ChannelBinding channelBinding = ChannelBinding.newBuilder().build();
        String newRegUafMessage = "";

        switch (uafIntentType) {
            case "Reg": {
                newRegUafMessage = getRegNewUafMessage(uafMessage.toJson(), aaids.toArray(new String[aaids.size()]));
                break;
            }
            case "Auth": {
                newRegUafMessage = getAuthNewUafMessage(uafMessage.toJson(), aaids.toArray(new String[aaids.size()]));
                break;
            }
            case "Dereg": {
                newRegUafMessage = getDeregNewUafMessage(uafMessage.toJson(), aaids.toArray(new String[aaids.size()]));
                break;
            }
            default: {
                return;
            }
        }

        Operation uafOperation = Operations.newProcessUafOperationInternal(this, UafMessage.fromJson(newRegUafMessage), channelBinding.toJson())
                .setRequestCode(4400);

        // Partner authenticators go first; the low bit marks that the remaining ones still have to be processed
        if (hasPartner) {
            uafOperation.setSdsClientEnabled(false);
            // 4401 masks to 4400 with sub-code 1, so the result handler keeps the partner response
            // and calls processMultipleAaids(null) for the AAIDs still in remainingAaids. Without
            // any, 4400 finishes the flow after this step.
            if (!remainingAaids.isEmpty()) {
                uafOperation.setRequestCode(4401);
            }
        } else {
            uafOperation.setSdsClientEnabled(true);
        }

        uafOperation.execute();
    }

    /**
     * Ends with RESULT_CANCELED and the error code, copying UAFIntentType and componentName from
     * the step's result when present.
     */
    private void finishWithIntentError(Intent data, short errorCode) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("errorCode", errorCode);

        if (data != null && data.getStringExtra("UAFIntentType") != null) {
            dataIntent.putExtra("UAFIntentType", data.getStringExtra("UAFIntentType"));
        }

        if (data != null && data.getStringExtra("componentName") != null) {
            dataIntent.putExtra("componentName", data.getStringExtra("componentName"));
        }

        setResult(Activity.RESULT_CANCELED, dataIntent);
        finish();
    }

    /**
     * Same ending as finishWithIntentError but with type and component given by the caller; null
     * ones are omitted.
     */
    private void finishWithError(String uafIntentType, String componentName, short errorCode) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("errorCode", errorCode);

        if (uafIntentType != null) {
            dataIntent.putExtra("UAFIntentType", uafIntentType);
        }

        if (componentName != null) {
            dataIntent.putExtra("componentName", componentName);
        }

        setResult(Activity.RESULT_CANCELED, dataIntent);
        finish();
    }

    /**
     * Looks up each AAID in order with AaidMatchPredicate; an AAID with no match adds null, so the
     * result has one entry per AAID.
     */
    private List<AuthenticatorInfo> findAuthenticatorsByAaids(
            List<AuthenticatorInfo> authenticators, String[] aaids) {
        List<AuthenticatorInfo> result = new ArrayList<>();

        for (String aaid : aaids) {
            AuthenticatorInfo found = Iterables.find(authenticators, new AaidMatchPredicate(this, aaid), null);
            result.add(found);
        }

        return result;
    }

    /**
     * Deregistration counterpart of processMultipleAaids: with a request, splits its
     * authenticators into partner AAIDs and remainingAaids and runs the partner part first, as
     * 4449 when SDS AAIDs remain and 4448 otherwise; with null, runs remainingAaids on the SDS
     * client as 4448. Each part is the original message narrowed by getDeregNewUafMessage.
     */
    private void processDeregistration(DeregistrationRequest deregRequest) {
        ChannelBinding channelBinding = ChannelBinding.newBuilder().build();
        boolean hasPartner = false;
        List<String> aaids = null;

        if (null != deregRequest) {
            aaids = new ArrayList<>();
            List<DeregisterAuthenticator> dAuths = deregRequest.getDeregAuthenticatorList();
            remainingAaids = new ArrayList<>();

            // Same precondition as in onCreate: the contains test below needs a non-null
            // clientAaid.
            if (OperationConfig.clientAaid == null) {
                initSdkConfig();
            }

            for (DeregisterAuthenticator deregAuth : dAuths) {
                if (deregAuth.getAaid().contains(OperationConfig.clientAaid)) {
                    hasPartner = true;
                    aaids.add(deregAuth.getAaid());
                } else {
                    remainingAaids.add(deregAuth.getAaid());
                }
            }
        }

        if (null == aaids || aaids.isEmpty()) {
            aaids = remainingAaids;
        }

        if (aaids != null) {
            Operation uafOperation = Operations.newProcessUafOperationInternal(this, UafMessage.fromJson(getDeregNewUafMessage(uafMessage.toJson(), aaids.toArray(new String[aaids.size()]))), channelBinding.toJson())
                    .setRequestCode(4448);

            if (hasPartner) {
                uafOperation.setSdsClientEnabled(false);

                if (!remainingAaids.isEmpty()) {
                    uafOperation.setRequestCode(4449);
                }
            } else {
                uafOperation.setSdsClientEnabled(true);
            }

            uafOperation.execute();
        }
    }

    /**
     * Undoes the registrations of a partner step when the SDS step fails: each assertion is
     * base64url-decoded and parsed as a RegAssertion, and the AAID and key ID from its KRD form a
     * DeregisterAuthenticator. The request reuses upv and appId from the original registration
     * request. Returns true in every case.
     */
    private boolean deregisterFromRegistrationResponse(UafMessage uafMessage) {
        boolean hasPartner = false;
        List<DeregisterAuthenticator> dAuths = new ArrayList<>();

        // get upv and appId from registration request
        RegistrationRequestList registrationRequestList = RegistrationRequestList
                .fromJson(this.uafMessage.getUafProtocolMessage());
        RegistrationRequest registrationRequest
                = (RegistrationRequest) chooseMessageAsVersion(registrationRequestList.getRegistrationRequestList());

        // get aaids and key ids from registration response
        RegistrationResponseList registrationResponseList = RegistrationResponseList
                .fromJson(uafMessage.getUafProtocolMessage());
        for (Object protocolMessage : registrationResponseList.getRegistrationResponseList()) {
            RegistrationResponse registrationResponse = (RegistrationResponse) protocolMessage;
            for (Object obj : registrationResponse.getAuthRegAssertionList()) {
                AuthenticatorRegistrationAssertion assertion =
                        (AuthenticatorRegistrationAssertion) obj;
                byte[] assertionBytes = BaseEncoding.base64Url().decode(assertion.getAssertion());
                RegAssertion regAssertion;
                try {
                    // Assertions that fail to parse are logged and skipped, so the request can
                    // list fewer authenticators than were registered.
                    regAssertion = new RegAssertion(assertionBytes);
                } catch (IllegalStateException e) {
                    com.samsung.sds.fido.uaf.client.common.Log.w(TAG, "new RegAssertion(" + Arrays.toString(assertionBytes) + ") is failed", e);
                    continue;
                }
                String aaid = regAssertion.getKrd().getAaid();
                String keyId = regAssertion.getKrd().getEncodedKeyId();
                // One partner AAID sends the whole request to the non-SDS side.
                if (aaid.contains(OperationConfig.clientAaid)) hasPartner = true;

                dAuths.add(DeregisterAuthenticator.newBuilder(aaid, keyId).build());
            }
        }

        // build new uafMessage with dereg_request message
        OperationHeader oh = OperationHeader.newBuilder(registrationRequest.getOperationHeader().getUpv(), "Dereg").
                setAppId(registrationRequest.getOperationHeader().getAppId()).build();
        DeregistrationRequest deregisterRequest
                = DeregistrationRequest.newBuilder(oh, dAuths).build();

        List<DeregistrationRequest> deregistrationRequest = new ArrayList<>();
        deregistrationRequest.add(deregisterRequest);
        DeregistrationRequestList requestListMessage
                = DeregistrationRequestList.newBuilder(deregistrationRequest).build();
        UafMessage deregUafMessage = UafMessage.newBuilder(requestListMessage.toJson()).build();

        ChannelBinding channelBinding = ChannelBinding.newBuilder().build();

        // No request code is set for this launch, unlike the other steps.
        Operation uafOperation = Operations.newProcessUafOperationInternal(this, deregUafMessage, channelBinding.toJson());

        if (hasPartner) {
            uafOperation.setSdsClientEnabled(false);
        } else {
            uafOperation.setSdsClientEnabled(true);
        }

        uafOperation.execute();
        return true;
    }

    /**
     * True when any candidate criterion equals any criterion of any existing group per
     * criteriaMatch; false for null or empty input. The break leaves only the innermost loop, but
     * result stays true once set.
     */
    private boolean anyCriteriaMatch(List<List<MatchCriteria>> criteriaSet,
                                     List<MatchCriteria> newCriteria) {

        if (isNullOrEmpty(criteriaSet) || isNullOrEmpty(newCriteria)) {
            return false;
        }

        boolean result = false;

        for (List<MatchCriteria> existingCriteriaList : criteriaSet) {
            for (MatchCriteria existingCriteria : existingCriteriaList) {
                for (MatchCriteria candidateCriteria : newCriteria) {
                    if (criteriaMatch(existingCriteria, candidateCriteria)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Equal only when both AAID lists and both key ID lists are non-empty and hold the same
     * elements in the same order; e.g. [A] with key IDs [k1] on both sides matches, while missing
     * key IDs on either side never match.
     */
    private boolean criteriaMatch(MatchCriteria one, MatchCriteria another) {
        List<String> oneAaid = one.getAaidList();
        List<String> anotherAaid = another.getAaidList();

        if (isNullOrEmpty(oneAaid)) return false;
        if (isNullOrEmpty(anotherAaid)) return false;
        if (!Iterables.elementsEqual(oneAaid, anotherAaid)) return false;

        List<String> oneKeyId = one.getKeyIdList();
        List<String> anotherKeyId = another.getKeyIdList();

        if (isNullOrEmpty(oneKeyId)) return false;
        if (isNullOrEmpty(anotherKeyId)) return false;
        if (!Iterables.elementsEqual(oneKeyId, anotherKeyId)) return false;

        return true;
    }

    /**
     * Packs discovered authenticators, versions and vendor into the client-common DiscoveryData
     * JSON and returns it in a success intent typed DISCOVER_RESULT with the SDS client's
     * component name.
     */
    private Intent buildDiscoveryResultIntent(List<AuthenticatorInfo> discoveredAuthenticatorList,
                                              List<Version> availableUafVersionList,
                                              String discoveredClientVendor,
                                              Version localClientVersion) {

        List<com.samsung.sds.fido.uaf.client.common.message.Authenticator> availableAuthenticatorList
                = new ArrayList<com.samsung.sds.fido.uaf.client.common.message.Authenticator>();

        for (AuthenticatorInfo authenticatorInfo : discoveredAuthenticatorList) {
            com.samsung.sds.fido.uaf.client.common.message.Authenticator availableAuthenticator =
                    com.samsung.sds.fido.uaf.client.common.message.Authenticator.newBuilder(
                            authenticatorInfo.getTitle(),
                            authenticatorInfo.getAaid(),
                            authenticatorInfo.getDescription(),
                            authenticatorInfo.getAsmVersionList(),
                            authenticatorInfo.getAssertionScheme(),
                            authenticatorInfo.getAuthenticationAlgorithm(),
                            authenticatorInfo.getAttestationTypeList(),
                            authenticatorInfo.getUserVerification(),
                            authenticatorInfo.getKeyProtection(),
                            authenticatorInfo.getMatcherProtection(),
                            authenticatorInfo.getAttachmentHint(),
                            authenticatorInfo.isSecondFactorOnly(),
                            authenticatorInfo.getTcDisplay(),
                            authenticatorInfo.getTcDisplayContentType(),
                            authenticatorInfo.getTcDisplayPngCharacteristicList(),
                            authenticatorInfo.getIcon(),
                            authenticatorInfo.getSupportedExtensionIdList())
                            .build();

            availableAuthenticatorList.add(availableAuthenticator);
        }

        List<com.samsung.sds.fido.uaf.message.common.Version> supportedUafVersionList
                = new ArrayList<com.samsung.sds.fido.uaf.message.common.Version>();
        for (Version compactVersion : availableUafVersionList) {
            supportedUafVersionList.add(com.samsung.sds.fido.uaf.message.common.Version.newBuilder(
                    compactVersion.getMajor(),
                    compactVersion.getMinor()).build());
        }

        com.samsung.sds.fido.uaf.client.common.message.DiscoveryData compactDiscoveryData =
                com.samsung.sds.fido.uaf.client.common.message.DiscoveryData
                .newBuilder(supportedUafVersionList,
                        discoveredClientVendor,
                        com.samsung.sds.fido.uaf.message.common.Version.newBuilder(localClientVersion.getMajor(), localClientVersion.getMinor()).build(),
                        availableAuthenticatorList)
                .build();

        Intent dataIntent = new Intent();
        dataIntent.putExtra("errorCode", (short) 0);
        dataIntent.putExtra("componentName",
                new ComponentName(
                        "com.samsung.sds.fido.uaf.client",
                        "com.samsung.sds.fido.uaf.client.OxygenActivity")
                        .toString());
        dataIntent.putExtra("UAFIntentType", "DISCOVER_RESULT");
        dataIntent.putExtra("discoveryData", compactDiscoveryData.toJson());

        return dataIntent;
    }


    private boolean isNullOrEmpty(List<?> col) {
        return null == col || col.isEmpty();
    }

    /**
     * Loads the SDK configuration and copies client ID, client version and client AAID into
     * OperationConfig's static fields, which every later partner-or-SDS decision reads.
     */
    private void initSdkConfig() {
        SdkConfigLoader.getInstance().init(this);
        OperationConfig.sdsClientId = SdkConfigLoader.getInstance().getConfig().getClientId();
        OperationConfig.sdsClientVersion = SdkConfigLoader.getInstance().getConfig().getClientVersion();
        OperationConfig.clientAaid = SdkConfigLoader.getInstance().getConfig().getClientAaid();
    }
}
