package com.samsung.sds.fido.uaf.message.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the FIDO UAF status code constants and a reverse lookup from each code to its constant
 * name.
 */
public final class UafStatusCode {
    /**
     * Throwing here makes even a reflective instantiation fail, so the class is reachable only
     * through its static members.
     */
    private UafStatusCode() { throw new AssertionError(); }

    // OK 1200 The operation was successful.
    public static final int OK = 1200;
    // ACCEPTED 1202 The request has been accepted for processing, but the processing has not been completed.
    public static final int ACCEPTED = 1202;
    // BAD_REQUEST 1400 The request could not be understood by the FIDO UAF Server due to malformed syntax. The FIDO UAF Client SHOULD NOT repeat the request without modifications.
    public static final int BAD_REQUEST = 1400;
    // UNAUTHORIZED Status code is 1401 The authentication method is required but not provided or the Authentication information provided is invalid.
    public static final int UNAUTHORIZED = 1401;
    // FORBIDDEN Status code 1403 is An authentication was successful but the authenticator is not allowed. The FIDO UAF User will be notified about the failure (out of band) and MUST check the operations and take action as needed.
    public static final int FORBIDDEN = 1403;
    // NOT_FOUND Status code 1404 is The FIDO UAF Server did not find the requested resource.
    public static final int NOT_FOUND = 1404;
    // REQUEST_TIMEOUT Status code is 1408 The client did not produce a request within the time that the server was prepared to wait. The client MAY repeat the request without modifications at any later time.
    public static final int REQUEST_TIMEOUT = 1408;
    // UNKNOWN_AAID  Status code is 1480 an unknown AAID received
    public static final int UNKNOWN_AAID = 1480;
    //            UNKNOWN_KEYIDStatus code is 1481 an unknown KeyIdreceived
    public static final int UNKNOWN_KEYID = 1481;
    //            CHANNEL_BINDING_REFUSED Status code is 1490 the FIDO UAF Client was unable to create an appropriate FacetID assertion in the request. This typically occurs with network or app sandbox proxies.
    public static final int CHANNEL_BINDING_REFUSED = 1490;
    //            REQUEST_INVALID Status code is 1491 The FIDO UAF Message content is found to be invalid by the FIDO UAF Server.
    public static final int REQUEST_INVALID = 1491;
    //            UNACCEPTABLE_AUTHENTICATORStatus code is 1492 Requested Authenticator cannot be provided by the client.
    public static final int UNACCEPTABLE_AUTHENTICATOR = 1492;
    //            REVOKED_AUTHENTICATORStatus code is 1493 The requested authenticator cannot be provided by the client due to being revoked at the FIDO Alliance Metadata Service.
    public static final int REVOKED_AUTHENTICATOR = 1493;
    //            UNACCEPTABLE_KEYStatus code is 1494 Requested Key(s) are not acceptable by user.
    public static final int UNACCEPTABLE_KEY = 1494;
    //            UNACCEPTABLE_ALGORITHMStatus code is 1495 One of the algorithms requested are not supported by the authenticator.
    public static final int UNACCEPTABLE_ALGORITHM = 1495;
    //            UNACCEPTABLE_ATTESTATIOStatus code is 1496 The attestation requested cannot be provided by the FIDO UAF Client. For example, full attestation was requested using TLV attestation type, but only TLV surrogate attestation or Basic FULL is supported.
    public static final int UNACCEPTABLE_ATTESTATION = 1496;
    //            UNACCEPTABLE_CLIENT_CAPABILITIESStatus code is 1497 The client is unable to fulfill the mandatory or optional requests provided.
    public static final int UNACCEPTABLE_CLIENT_CAPABILITIES = 1497;
    //            UNACCEPTABLE_CONTENTStatus code is 1498 The server does not wish to process request because it's unable or unwilling.
    public static final int UNACCEPTABLE_CONTENT = 1498;
    //            INTERNAL_SERVER_ERROR Status code is 1500 The FI DO UAF Server encountered an unexpected condition that prevented it from fulfilling the request. The FIDO UAF Server MAY display any included human-readable reason for the operation failure.
    public static final int INTERNAL_SERVER_ERROR = 1500;

    /**
     * Every constant must also be registered here, otherwise contains() returns false and
     * stringValueOf() returns "" for it. Keys are the int codes, so two constants sharing a value
     * would leave only the later name.
     */
    private static Map<Integer, String> sUafStatusCode = new HashMap<>();
    static {
        sUafStatusCode.put(OK, "OK");
        sUafStatusCode.put(ACCEPTED, "ACCEPTED");
        sUafStatusCode.put(BAD_REQUEST, "BAD_REQUEST");
        sUafStatusCode.put(UNAUTHORIZED, "UNAUTHORIZED");
        sUafStatusCode.put(FORBIDDEN, "FORBIDDEN");
        sUafStatusCode.put(NOT_FOUND, "NOT_FOUND");
        sUafStatusCode.put(REQUEST_TIMEOUT, "REQUEST_TIMEOUT");
        sUafStatusCode.put(UNKNOWN_AAID, "UNKNOWN_AAID");
        sUafStatusCode.put(UNKNOWN_KEYID, "UNKNOWN_KEYID");
        sUafStatusCode.put(CHANNEL_BINDING_REFUSED, "CHANNEL_BINDING_REFUSED");
        sUafStatusCode.put(REQUEST_INVALID, "REQUEST_INVALID");
        sUafStatusCode.put(UNACCEPTABLE_AUTHENTICATOR, "UNACCEPTABLE_AUTHENTICATOR");
        sUafStatusCode.put(REVOKED_AUTHENTICATOR, "REVOKED_AUTHENTICATOR");
        sUafStatusCode.put(UNACCEPTABLE_KEY, "UNACCEPTABLE_KEY");
        sUafStatusCode.put(UNACCEPTABLE_ALGORITHM, "UNACCEPTABLE_ALGORITHM");
        sUafStatusCode.put(UNACCEPTABLE_ATTESTATION, "UNACCEPTABLE_ATTESTATION");
        sUafStatusCode.put(UNACCEPTABLE_CLIENT_CAPABILITIES, "UNACCEPTABLE_CLIENT_CAPABILITIES");
        sUafStatusCode.put(UNACCEPTABLE_CONTENT, "UNACCEPTABLE_CONTENT");
        sUafStatusCode.put(INTERNAL_SERVER_ERROR, "INTERNAL_SERVER_ERROR");
    }

    /**
     * True only for codes registered in the map above; null returns false instead of reaching the
     * map.
     */
    public static boolean contains(final Integer value) {
        if(null != value) return sUafStatusCode.containsKey(value);
        return false;
    }

    /**
     * Returns the constant name, e.g. 1491 gives "REQUEST_INVALID". A null or unregistered code
     * such as 1999 gives an empty string. The result is never null, because every registered name
     * is a non-null literal.
     */
    public static String stringValueOf(final Integer value) {
        if(null != value && contains(value)) return sUafStatusCode.get(value);
        return "";
    }
}
