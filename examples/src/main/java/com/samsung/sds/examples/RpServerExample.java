/*
 * Runs a loopback HTTPS server with three POST endpoints. Each endpoint builds one SDK operation
 * from the HTTP request, executes it against the FIDO server address and API key given at
 * construction, and writes the SDK's HTTP response back. Handling reads the body once and wraps it
 * with the headers in the SDK's HttpRequest. When the SDK returns no operation or throws one of
 * the caught exceptions, the reply is the SDK's error response. The server starts in the
 * constructor and stops in close, so try-with-resources bounds its life.
 */
package com.samsung.sds.examples;

import com.samsung.sds.fido.uaf.message.transport.context.RpContext;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpRequest;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;
import com.samsung.sds.fido.uaf.server.sdk.operation.OperationType;
import com.samsung.sds.fido.uaf.server.sdk.operation.TrustedFacet;
import com.samsung.sds.fido.uaf.server.sdk.operation.UafOperations;
import com.samsung.sds.fido.uaf.server.sdk.operation.UafRequest;
import com.samsung.sds.fido.uaf.server.sdk.operation.UafResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * A small relying-party server over HTTPS: its endpoints hand a client's GetUafRequest and
 * SendUafResponse to the server SDK, which relays them to the FIDO server, and answer with the
 * SDK's reply. The user name comes from the request's RP context.
 * Arguments: FIDO server URI, API key, port (8443 when left out).
 */
public class RpServerExample implements AutoCloseable {
    /**
     * Classpath resource of the PKCS12 store that holds the server's TLS key; the tests also load
     * it as their trust store.
     */
    public static final String KEYSTORE = "/rp-keystore.p12";
    public static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final String fidoUri;
    private final String apiKey;

    /**
     * Port 0 binds a free port, which port() reports afterwards.
     */
    public RpServerExample(int port, String fidoUri, String apiKey) throws IOException, GeneralSecurityException {
        this.fidoUri = fidoUri;
        this.apiKey = apiKey;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = RpServerExample.class.getResourceAsStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given, so the server presents its certificate without asking the
        // client for one, and the null trust managers and null random source select the defaults.
        tls.init(keys.getKeyManagers(), null, null);

        // The server binds to the loopback address only, and a backlog of 0 lets the system choose
        // its default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Each handler is wrapped, so refused input and an unreachable FIDO server still get a
        // reply.
        server.createContext("/uaf/request", replying(this::request));
        server.createContext("/uaf/response", replying(this::response));
        server.createContext("/uaf/trustedfacets", replying(this::trustedFacets));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        // args[0] and args[1] are required; without them this line throws
        // ArrayIndexOutOfBoundsException.
        RpServerExample rp = new RpServerExample(args.length > 2 ? Integer.parseInt(args[2]) : 8443, args[0], args[1]);
        System.out.println("RP server on https://localhost:" + rp.port() + " (POST /uaf/request, /uaf/response)");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    private void request(HttpExchange exchange) throws IOException {
        // The SDK returns null when it can't build an operation from this request, and that case
        // is answered with 400.
        UafRequest operation = UafOperations.newUafRequest(httpRequest(exchange), fidoUri, apiKey);
        if (operation == null) {
            send(exchange, UafOperations.getErrorResponse(400));
            return;
        }
        String user = userName(operation.getContext());
        // The user name from the RP context is set as the user name only for registration, but as
        // the user id for every operation type.
        if (operation.getOperationType() == OperationType.REGISTRATION) {
            operation.setUserName(user);
        }
        // execute sends the operation to the FIDO server, and the response of its result is
        // written back unchanged.
        send(exchange, operation.setUserId(user).execute().getResponse());
    }

    private void response(HttpExchange exchange) throws IOException {
        UafResponse operation = UafOperations.newUafResponse(httpRequest(exchange), fidoUri, apiKey);
        send(exchange, operation == null ? UafOperations.getErrorResponse(400) : operation.execute().getResponse());
    }

    private void trustedFacets(HttpExchange exchange) throws IOException {
        TrustedFacet operation = UafOperations.newTrustedFacet(httpRequest(exchange), fidoUri, apiKey);
        send(exchange, operation == null ? UafOperations.getErrorResponse(400) : operation.execute().getResponse());
    }

    /**
     * Answers what the handler leaves unanswered: 400 when the SDK refuses the client's input, 500
     * when the FIDO server can't be reached.
     */
    private static HttpHandler replying(HttpHandler handler) {
        // Exceptions of any other type than the three caught here pass on to the HTTP server.
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (IllegalArgumentException | IllegalStateException e) {
                send(exchange, UafOperations.getErrorResponse(400));
            } catch (ConnectException e) {
                send(exchange, UafOperations.getErrorResponse(500));
            }
        };
    }

    private static String userName(String rpContext) {
        // A missing RP context yields a null user name without any parsing.
        return rpContext == null ? null : RpContext.fromJson(rpContext).getUserName();
    }

    private static HttpRequest httpRequest(HttpExchange exchange) throws IOException {
        // The body stream can be read only once, so it is read here eagerly, while headers are
        // looked up on each call and getFirst gives null for an absent header.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new HttpRequest() {
            public String getContentType() {
                return exchange.getRequestHeaders().getFirst("Content-Type");
            }

            public String getAccept() {
                return exchange.getRequestHeaders().getFirst("Accept");
            }

            public String getUserAgent() {
                return exchange.getRequestHeaders().getFirst("User-Agent");
            }

            public String getBody() {
                return body;
            }
        };
    }

    private static void send(HttpExchange exchange, HttpResponse response) throws IOException {
        // A null body is sent as zero bytes.
        byte[] bytes = response.getBody() == null ? new byte[0] : response.getBody().getBytes(StandardCharsets.UTF_8);
        if (response.getContentType() != null) {
            exchange.getResponseHeaders().set("Content-Type", response.getContentType());
        }
        // A length of -1 tells the server that no body follows; 0 would instead announce a chunked
        // body.
        exchange.sendResponseHeaders(response.getStatusCode(), bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        // Closing the exchange completes the reply.
        exchange.close();
    }
}
