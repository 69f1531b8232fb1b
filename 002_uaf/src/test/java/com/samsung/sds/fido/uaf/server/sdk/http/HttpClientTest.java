/*
 * Runs each HttpClient implementation against FakeFidoServer. It checks that the method, body and
 * headers each client sets arrive as set, and that the reply body is decoded as UTF-8. A second
 * test repeats requests on two of the clients and watches the process's open file descriptor count
 * to catch connections left open.
 */
package com.samsung.sds.fido.uaf.server.sdk.http;

import com.samsung.sds.fido.uaf.server.sdk.FakeFidoServer;
import com.sun.management.UnixOperatingSystemMXBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.management.ManagementFactory;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpClientTest {
    private FakeFidoServer fido;

    @Before
    public void start() throws Exception {
        // The reply holds a non-ASCII character, so decoding with the wrong charset makes the body
        // comparison fail.
        fido = new FakeFidoServer().reply(200, FakeFidoServer.OXYGEN, "{\"ok\":\"\u00e9\"}");
    }

    @After
    public void stop() {
        fido.close();
    }

    private void sendsHeadersAndBody(HttpClient client, boolean put) throws Exception {
        Properties values = new Properties();
        values.setProperty("device", "d-1");
        // The properties passed to setExtendValuesIn are sent as a JSON object in an extendValues
        // header, checked below.
        client.setUri(fido.uri() + "/uaf/request/registration").setAuthorization("key").setAgent("O2RPS/1.0:Test")
                .setAccept("application/oxygen+uaf").setContentType(FakeFidoServer.OXYGEN).setExtendValuesIn(values);

        HttpResponse response = put ? client.put("{\"op\":\"Reg\"}") : client.post("{\"op\":\"Reg\"}");

        // The client's class name labels each assertion, so a failure shows which implementation
        // broke.
        String name = client.getClass().getSimpleName();
        assertEquals(name, put ? "PUT" : "POST", fido.method);
        assertEquals(name, "{\"op\":\"Reg\"}", fido.body);
        assertEquals(name, "Basic QXBpS2V5OmtleQ==", fido.headers.getFirst("Authorization"));
        // Only a prefix is checked, so a client may append to the agent set here.
        assertTrue(name, fido.headers.getFirst("User-Agent").startsWith("O2RPS/1.0:Test"));
        assertEquals(name, "{\"device\":\"d-1\"}", fido.headers.getFirst("extendValues"));
        assertEquals(name, 200, response.getStatusCode());
        // trim() allows for trailing whitespace around the body as a client returns it.
        assertEquals(name, "{\"ok\":\"\u00e9\"}", response.getBody().trim());
    }

    @Test
    public void everyClientSendsItsHeadersAndBody() throws Exception {
        sendsHeadersAndBody(new DefaultHttpClient(), false);
        sendsHeadersAndBody(new TimeoutHttpClient().setTimeout(2000).setReadTimeout(2000), false);
        sendsHeadersAndBody(new PooledHttpClient(), false);
        // The pooled client is also run with PUT, the only client checked with that method here.
        sendsHeadersAndBody(new PooledHttpClient(), true);
        sendsHeadersAndBody(new RawTimeoutHttpClient(), false);

        // An empty reply makes the server send no body. The pooled client built with a base URI
        // must still report 204.
        fido.reply(204, FakeFidoServer.OXYGEN, "");
        assertEquals(204, new PooledHttpClient(fido.uri()).setAccept("application/oxygen+uaf").post("{}")
                .getStatusCode());
    }

    @Test
    public void restletClientsCloseTheirConnections() throws Exception {
        // The cast needs a JVM whose operating system bean is the Unix one; elsewhere it throws
        // ClassCastException.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long before = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 20; i++) {
            sendsHeadersAndBody(new DefaultHttpClient(), false);
            sendsHeadersAndBody(new TimeoutHttpClient().setTimeout(2000).setReadTimeout(2000), false);
        }
        // The loop makes forty requests. Growth of under twenty descriptors shows that most
        // connections were released rather than one kept per request.
        assertTrue(os.getOpenFileDescriptorCount() - before < 20);
    }
}
