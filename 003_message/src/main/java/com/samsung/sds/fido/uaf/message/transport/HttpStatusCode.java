package com.samsung.sds.fido.uaf.message.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP status code constants and a reverse lookup from each code to its constant name.
 */
public final class HttpStatusCode {
    private HttpStatusCode() { throw new AssertionError(); }

    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int PAYMENT_REQUIRED = 402;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int METHOD_NOT_ALLOWED = 405;
    public static final int NOT_ACCEPTABLE = 406;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int UNSUPPORTED_MEDIA_TYPE = 415;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int SERVICE_UNAVAILABLE = 503;

    /**
     * Every constant must also be registered here, otherwise contains() returns false and
     * stringValueOf() returns "" for it.
     */
    private static Map<Integer, String> sHttpStatusCode = new HashMap<>();
    static {
        sHttpStatusCode.put(OK, "OK");
        sHttpStatusCode.put(BAD_REQUEST, "BAD_REQUEST");
        sHttpStatusCode.put(UNAUTHORIZED, "UNAUTHORIZED");
        sHttpStatusCode.put(PAYMENT_REQUIRED, "PAYMENT_REQUIRED");
        sHttpStatusCode.put(FORBIDDEN, "FORBIDDEN");
        sHttpStatusCode.put(NOT_FOUND, "NOT_FOUND");
        sHttpStatusCode.put(METHOD_NOT_ALLOWED, "METHOD_NOT_ALLOWED");
        sHttpStatusCode.put(NOT_ACCEPTABLE, "NOT_ACCEPTABLE");
        sHttpStatusCode.put(REQUEST_TIMEOUT, "REQUEST_TIMEOUT");
        sHttpStatusCode.put(UNSUPPORTED_MEDIA_TYPE, "UNSUPPORTED_MEDIA_TYPE");
        sHttpStatusCode.put(INTERNAL_SERVER_ERROR, "INTERNAL_SERVER_ERROR");
        sHttpStatusCode.put(SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE");
    }

    /**
     * True only for codes registered in the map above; null returns false.
     */
    public static boolean contains(final Integer value) {
        if(null != value) return sHttpStatusCode.containsKey(value);
        return false;
    }

    /**
     * Returns the constant name, e.g. 200 gives "OK"; a null or unregistered code gives "".
     */
    public static String stringValueOf(final Integer value) {
        if(null != value && contains(value)) return sHttpStatusCode.get(value);
        return "";
    }
}
