/*
 * Serves every path on a loopback port. The handler overwrites the recorded method, path, headers
 * and body on each request. It answers with whatever reply() last set, or status 200 with an empty
 * body until then.
 */
package com.samsung.sds.fido.uaf.server.sdk;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: an HTTP server on localhost that records the last request and answers with the
 * reply the test sets.
 */
public class FakeFidoServer implements AutoCloseable {
    public static final String OXYGEN = "application/oxygen+uaf; charset=utf-8";

    private final HttpServer server;
    /**
     * These fields are volatile because the server's handler thread writes them and the test
     * thread reads them after its call returns.
     */
    public volatile String method;
    public volatile String path;
    public volatile Headers headers;
    public volatile String body;
    private volatile int status = 200;
    private volatile String contentType = OXYGEN;
    private volatile String reply = "";

    public FakeFidoServer() throws IOException {
        // Port 0 lets the system pick a free port, so no fixed port can clash. uri() reads the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            // The request body is read fully and recorded before any reply is sent.
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // With the JDK server, -1 means no response body, while 0 would mean a chunked body of
            // unknown length. An empty reply is therefore sent as -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    /**
     * Returns this, so a test can create and configure the server in one expression.
     */
    public FakeFidoServer reply(int status, String contentType, String reply) {
        this.status = status;
        this.contentType = contentType;
        this.reply = reply;
        return this;
    }

    public String uri() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        // Stops at once, with no delay for open exchanges to finish.
        server.stop(0);
    }
}
