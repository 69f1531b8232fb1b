/*
 * Builds the fixed TLS settings for this package's HTTPS clients once, at class load: one protocol
 * name and a list of cipher suite names. The AES-256 and GCM suites are added only when the
 * running Java specification version compares at or above "1.8". The same values are then packed
 * into a Restlet parameter series with one enabledProtocols entry and one enabledCipherSuites
 * entry per suite. Accessors return the shared lists, fresh arrays for socket setup, or the shared
 * parameter series.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import java.util.ArrayList;
import java.util.List;

import org.restlet.data.Parameter;
import org.restlet.util.Series;

/**
 * Create enabled cipher suites and set it to {@link org.restlet.Client}'s parameters
 *
 */
public class SSLSocketFactoryContextHelper {

    private static final String S_TLS_VERSION = "TLSv1.2";

    private static final String JAVA_SPEC_VERSION = "1.8";

    private static final String S_ENABLED_PROTOCOLS = "enabledProtocols";

    private static final String S_CIPHER = "enabledCipherSuites";

    /**
     * Filled only by the static initializer, and getCipherSuites returns this same instance, so
     * the insertion order here is the order later set on sockets.
     */
    private static final List<String> S_CIPHER_SUITES = new ArrayList<>();

    private static final List<String> S_PROTOCOL_SUITES = new ArrayList<>();

    /**
     * Holds repeated entries under the same name, one per suite, and is built only after both
     * lists are complete.
     */
    private static final Series<Parameter> S_PARAMETERS = new Series<Parameter>(Parameter.class);

    static {

        S_PROTOCOL_SUITES.add("TLSv1.2");

        S_CIPHER_SUITES.add("TLS_RSA_WITH_AES_128_CBC_SHA");
        S_CIPHER_SUITES.add("TLS_DHE_DSS_WITH_AES_128_CBC_SHA256");
        S_CIPHER_SUITES.add("TLS_DHE_RSA_WITH_AES_128_CBC_SHA256");
        S_CIPHER_SUITES.add("TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256");
        S_CIPHER_SUITES.add("TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256");
        S_CIPHER_SUITES.add("TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256");
        S_CIPHER_SUITES.add("TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256");
        S_CIPHER_SUITES.add("TLS_RSA_WITH_AES_128_CBC_SHA256");

        // these suites are only added on Java 1.8 or later
        if (JAVA_SPEC_VERSION.compareTo(System.getProperty("java.specification.version")) <= 0) {
            S_CIPHER_SUITES.add("TLS_DHE_DSS_WITH_AES_256_CBC_SHA256");
            S_CIPHER_SUITES.add("TLS_DHE_RSA_WITH_AES_256_CBC_SHA256");
            S_CIPHER_SUITES.add("TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384");
            S_CIPHER_SUITES.add("TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384");
            S_CIPHER_SUITES.add("TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384");
            S_CIPHER_SUITES.add("TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384");
            S_CIPHER_SUITES.add("TLS_RSA_WITH_AES_256_CBC_SHA256");

            S_CIPHER_SUITES.add("TLS_DHE_DSS_WITH_AES_128_GCM_SHA256");
            S_CIPHER_SUITES.add("TLS_DHE_DSS_WITH_AES_256_GCM_SHA384");
            S_CIPHER_SUITES.add("TLS_DHE_RSA_WITH_AES_128_GCM_SHA256");
            S_CIPHER_SUITES.add("TLS_DHE_RSA_WITH_AES_256_GCM_SHA384");
            S_CIPHER_SUITES.add("TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256");
            S_CIPHER_SUITES.add("TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384");
            S_CIPHER_SUITES.add("TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256");
            S_CIPHER_SUITES.add("TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384");
            S_CIPHER_SUITES.add("TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256");
            S_CIPHER_SUITES.add("TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384");
            S_CIPHER_SUITES.add("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
            S_CIPHER_SUITES.add("TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384");
            S_CIPHER_SUITES.add("TLS_RSA_WITH_AES_128_GCM_SHA256");
            S_CIPHER_SUITES.add("TLS_RSA_WITH_AES_256_GCM_SHA384");
        }

        // Built from S_TLS_VERSION rather than from S_PROTOCOL_SUITES, so both must be changed
        // together to keep the parameters and the socket protocols in step.
        S_PARAMETERS.add(new Parameter(S_ENABLED_PROTOCOLS, S_TLS_VERSION));

        for (final String cipherSuites : S_CIPHER_SUITES) {
            S_PARAMETERS.add(new Parameter(S_CIPHER, cipherSuites));
        }
    }

    static final List<String> getCipherSuites() {
        return S_CIPHER_SUITES;
    }

    /**
     * Each call allocates a new array, so writing into the result leaves the shared list
     * unchanged.
     */
    static final String[] getCipherSuitesAsArray() {
        return S_CIPHER_SUITES.toArray(new String[S_CIPHER_SUITES.size()]);
    }

    static final List<String> getProtocolSuites() {
        return S_PROTOCOL_SUITES;
    }

    static final String[] getProtocolSuitesAsArray() {
        return S_PROTOCOL_SUITES.toArray(new String[S_PROTOCOL_SUITES.size()]);
    }

    static final Series<Parameter> getCipherSuitesAsParameters() {
        return S_PARAMETERS;
    }

    static final String getTlsVersion() {
        return S_TLS_VERSION;
    }
}
