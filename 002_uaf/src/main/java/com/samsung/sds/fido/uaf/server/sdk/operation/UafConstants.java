/*
 * Shared endpoint paths, media types, header values and configuration keys used by the UAF server
 * SDK operations.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

public final class UafConstants {
    /**
     * Paths are appended to the base URI after its trailing slashes are removed, so each path
     * keeps its leading slash.
     */
    public static final String REG_REQUEST_URI = "/uaf/request/registration";
    public static final String AUTH_REQUEST_URI = "/uaf/request/authentication";
    public static final String DEREG_REQUEST_URI = "/uaf/request/deregistration";
    public static final String REG_RESPONSE_URI = "/uaf/response/registration";
    public static final String AUTH_RESPONSE_URI = "/uaf/response/authentication";
    public static final String TRUSTED_FACETS_URI = "/uaf/trustedfacets";
    /**
     * Outgoing requests carry the oxygen content type and accept values, and a successful response
     * with a non-empty body must carry exactly this content type, compared ignoring case.
     */
    public static final String OXYGEN_CONTENT_TYPE = "application/oxygen+uaf; charset=utf-8";
    public static final String OXYGEN_ACCEPT = "application/oxygen+uaf";
    public static final String OXYGEN_AGENT = "O2RPS/1.0";
    public static final String OXYGEN_UNKNOWN_AGENT = "Unknown";
    /**
     * Incoming FIDO content types are checked part by part against the accept value and the
     * charset keyword and value below, not compared as one string.
     */
    public static final String FIDO_CONTENT_TYPE = "application/fido+uaf; charset=utf-8";
    public static final String FIDO_ACCEPT = "application/fido+uaf";
    public static final String FIDO_CHARACTER_SET_KEYWORD = "charset";
    public static final String FIDO_CHARACTER_SET_VALUE = "utf-8";
    public static final String TRUSTED_FACET_CONTENT_TYPE = "application/fido.trusted-apps+json";
    public static final String API_KEY = "ApiKey";
    public static final String UAF_SERVER_SDK_TIMEOUT = "uaf.server.sdk.timeout";
    public static final String UAF_SERVER_SDK_READTIMEOUT = "uaf.server.sdk.readTimeout";
    public static final String UAF_CONNECTION_POOL_MAX_TOTAL = "uaf.server.pool.maxTotal";
    public static final String UAF_CONNECTION_POOL_MAX_PER_ROUTE = "uaf.server.pool.maxPerRoute";
}
