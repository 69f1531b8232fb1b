/*
 * Stand-in for the test-management server that 004_staf's plugin and CLI upload to. It answers the
 * plugin settings, stores each upload's text and file parts under a folder per test job and
 * history number, and stores the upload summary beside them. It keeps no database and shows no
 * results.
 */
package com.samsung.sds.stubs.testopia;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestopiaServerStub implements AutoCloseable {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("\\bfilename=\"([^\"]*)\"");
    private static final Pattern SAFE = Pattern.compile("[A-Za-z0-9._-]+");

    private final HttpServer server;
    private final Path storage;
    private final String config;

    /**
     * Listens on localhost; config is the settings JSON that the plugin reads.
     */
    public TestopiaServerStub(int port, Path storage, String config) throws IOException {
        this.storage = storage;
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest/openapi/result-maven-plugin/config", this::config);
        server.createContext("/insert/junitresults", this::junitResults);
        server.createContext("/insert/uploadsummary", this::uploadSummary);
        server.start();
    }

    /**
     * Arguments: port, storage folder, and optionally a settings file (the shipped one otherwise).
     */
    public static void main(String[] args) throws IOException {
        String config = args.length > 2 ? new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8)
                : defaultConfig();
        TestopiaServerStub stub = new TestopiaServerStub(Integer.parseInt(args[0]), Paths.get(args[1]), config);
        System.out.println("Test-management server stand-in on http://127.0.0.1:" + stub.port() + ", storing in " + args[1]);
    }

    public static String defaultConfig() throws IOException {
        try (InputStream in = TestopiaServerStub.class.getResourceAsStream("/testopia-config.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        send(exchange, 200, config);
    }

    private void junitResults(HttpExchange exchange) throws IOException {
        Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!"POST".equals(exchange.getRequestMethod()) || !boundary.find()) {
            error(exchange, "a multipart/form-data POST is expected");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parseMultipart(exchange.getRequestBody().readAllBytes(), boundary.group(1), fields, files);

        String testJobId = fields.get("TestCycleId");
        if (testJobId == null || testJobId.isEmpty() || !SAFE.matcher(testJobId).matches()) {
            error(exchange, "TestCycleId is required");
            return;
        }
        if (files.keySet().stream().noneMatch(name -> name.startsWith("JUnit") || name.startsWith("UtgResult"))) {
            error(exchange, "no test result file");
            return;
        }
        int history;
        Path upload;
        synchronized (this) {
            Path job = storage.resolve(testJobId);
            Files.createDirectories(job);
            try (var histories = Files.list(job)) {
                history = (int) histories.count() + 1;
            }
            upload = job.resolve(String.valueOf(history));
            Files.createDirectories(upload);
        }
        Files.write(upload.resolve("fields.json"), new Gson().toJson(fields).getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            Files.write(upload.resolve(file.getKey()), file.getValue());
        }
        send(exchange, 200, "{\"history\": " + history + "}");
    }

    private void uploadSummary(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject summary;
        try {
            summary = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            error(exchange, "the summary is not JSON");
            return;
        }
        String testJobId = summary.has("testJobId") ? summary.get("testJobId").getAsString() : "";
        String history = summary.has("history") ? summary.get("history").getAsString() : "";
        Path upload = storage.resolve(testJobId).resolve(history);
        if (!SAFE.matcher(testJobId).matches() || !SAFE.matcher(history).matches() || !Files.isDirectory(upload)) {
            error(exchange, "no upload " + testJobId + "/" + history);
            return;
        }
        Files.write(upload.resolve("summary.json"), body.getBytes(StandardCharsets.UTF_8));
        send(exchange, 200, "{}");
    }

    /**
     * Text parts go to fields by name; file parts to files, as "name-filename".
     */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The body starts with the first delimiter without its leading line break.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 > data.length || (data[partStart] == '-' && data[partStart + 1] == '-')) {
                return;
            }
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            int next = indexOf(data, delimiter, partStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(data, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
            Matcher name = DISPOSITION_NAME.matcher(headers);
            Matcher file = DISPOSITION_FILE.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    files.put(safe(name.group(1)) + "-" + safe(file.group(1)), content);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void error(HttpExchange exchange, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        send(exchange, 400, body.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
