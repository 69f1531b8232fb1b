/*
 * Runs RestClient against a local HTTPS server that is started before each test and stopped after
 * it. The server's key and the client's trust both come from the same keystore, so the handshake
 * needs no other certificate. Four paths serve a plain document, a redirect, a header echo and a
 * body echo, and one test drives GET, POST, redirects and custom headers through them.
 */
package com.samsung.sds.fido.uaf.client.common.http;

import com.samsung.sds.examples.RpServerExample;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private static final String UAF = "application/fido+uaf";

    private HttpsServer server;
    private SSLContext trust;
    private String url;

    @Before
    public void start() throws Exception {
        // The keystore is used twice: its keys identify the server, and its certificates are the
        // only ones the client trusts.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = RpServerExample.class.getResourceAsStream(RpServerExample.KEYSTORE)) {
            keyStore.load(in, RpServerExample.KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, RpServerExample.KEYSTORE_PASSWORD);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(keys.getKeyManagers(), null, null);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keyStore);
        // The client context is requested as TLSv1.2, and it holds trust managers only, without a
        // client key.
        trust = SSLContext.getInstance("TLSv1.2");
        trust.init(null, trustManagers.getTrustManagers(), null);

        // Port 0 lets the system choose a free port; the actual port is read back after start to
        // build url.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        server.createContext("/doc", exchange -> send(exchange, 200, "document"));
        server.createContext("/moved", exchange -> {
            // url is read when a request arrives, after start has set it, so the redirect points
            // at /doc on the same server.
            exchange.getResponseHeaders().set("Location", url + "/doc");
            send(exchange, 302, "");
        });
        // Echoes the X-Device request header so the test can see what was sent; a request without
        // it would make send fail on a null body.
        server.createContext("/header", exchange -> send(exchange, 200, exchange.getRequestHeaders().getFirst("X-Device")));
        server.createContext("/echo", exchange ->
                send(exchange, 200, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        server.start();
        url = "https://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", UAF + "; charset=utf-8");
        // HttpExchange takes -1 as no body and 0 as chunked, so an empty body is sent with length
        // -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void getAndPostOverHttps() {
        RestClient client = RestClient.newRestClient(trust, RestClient.USER_AGENT_RP);

        assertEquals("document", client.get(url + "/doc", UAF));
        // The echo path returns the request body as received, so equality shows that POST
        // delivered it intact.
        assertEquals("{\"op\":\"Reg\"}", client.post(url + "/echo", "{\"op\":\"Reg\"}", UAF + "; charset=utf-8", UAF));
        // Only getFollowingRedirects follows a redirect; get returns the redirect's empty body.
        assertEquals("", client.get(url + "/moved", UAF));
        assertEquals("document", client.getFollowingRedirects(url + "/moved", UAF));

        // Headers set after a request go with the next one.
        assertTrue(client.setRequestHeader(Collections.singletonMap("X-Device", "d-1")));
        assertEquals("d-1", client.get(url + "/header", UAF));
    }
}
