/*
 * Drives UafOperations against FakeFidoServer. Each test sets the server's reply, builds an
 * operation from a fake client HttpRequest and runs it. It then checks both what was forwarded
 * (path, body, headers) and the HttpResponse shaped for the client. Covered cases are registration
 * requests and responses, trusted facet fetches, inputs that yield no operation, and how server
 * failures map to client status codes.
 */
package com.samsung.sds.fido.uaf.server.sdk;

import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.samsung.sds.fido.uaf.message.transport.GetUafRequest;
import com.samsung.sds.fido.uaf.message.transport.ReturnUafRequest;
import com.samsung.sds.fido.uaf.message.transport.SendUafResponse;
import com.samsung.sds.fido.uaf.message.transport.ServerResponse;
import com.samsung.sds.fido.uaf.server.message.transport.RequestData;
import com.samsung.sds.fido.uaf.server.message.transport.RequestResultData;
import com.samsung.sds.fido.uaf.server.message.transport.ResponseData;
import com.samsung.sds.fido.uaf.server.message.transport.ResponseResultData;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpRequest;
import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;
import com.samsung.sds.fido.uaf.server.sdk.operation.TokenType;
import com.samsung.sds.fido.uaf.server.sdk.operation.UafOperations;
import com.samsung.sds.fido.uaf.server.sdk.operation.UafRequestResult;
import com.samsung.sds.fido.uaf.server.sdk.operation.UafResponseResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UafOperationsTest {
    /**
     * The content type the client must send. Passing application/json in its place yields no
     * operation.
     */
    static final String FIDO = "application/fido+uaf; charset=utf-8";
    static final String API_KEY = "secret-key";
    /**
     * A template response: OP is replaced with Reg, Auth or Dereg to pick the operation and so the
     * server path.
     */
    static final String REG_RESPONSE = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"OP\"}}]";

    private FakeFidoServer fido;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh server, so the recorded fields start null.
        // refusedTransactionStopsTheRequest relies on path staying null.
        fido = new FakeFidoServer();
    }

    @After
    public void stop() {
        fido.close();
    }

    static HttpRequest request(String contentType, String accept, String body) {
        // A minimal client request. The user agent is fixed, and the other three values come from
        // the arguments, nulls included.
        return new HttpRequest() {
            public String getContentType() { return contentType; }
            public String getAccept() { return accept; }
            public String getUserAgent() { return "TestAgent"; }
            public String getBody() { return body; }
        };
    }

    static String getUafRequest(String op) {
        return GetUafRequest.newBuilder().setOperation(op).build().toJson();
    }

    @Test
    public void registrationRequestIsRelayedAndShaped() throws Exception {
        fido.reply(200, FakeFidoServer.OXYGEN, RequestResultData.newBuilder(1200).setUafRequest("[{\"reg\":1}]").toJson());

        // The base URI ends in a slash, yet the forwarded path asserted below starts with a single
        // slash, not two.
        UafRequestResult result = UafOperations.newUafRequest(request(FIDO, "application/fido+uaf",
                getUafRequest("Reg")), fido.uri() + "/", API_KEY).setUserName("alice").setUserId("u-1").execute();

        assertEquals("/uaf/request/registration", fido.path);
        RequestData sent = RequestData.fromJson(fido.body);
        assertEquals("Reg", sent.getOp());
        assertEquals("alice", sent.getUserName());
        // The expected header is the Basic scheme over the text ApiKey: followed by the key,
        // base64-encoded from its UTF-8 bytes.
        assertEquals("Basic " + BaseEncoding.base64().encode(("ApiKey:" + API_KEY).getBytes(StandardCharsets.UTF_8)),
                fido.headers.getFirst("Authorization"));
        assertTrue(result.isSuccess());
        HttpResponse response = result.getResponse();
        assertEquals(200, response.getStatusCode());
        ReturnUafRequest returned = ReturnUafRequest.fromJson(response.getBody());
        // Status 1200 and the uafRequest string pass from the server's reply into the client's
        // ReturnUafRequest unchanged.
        assertEquals(1200, returned.getStatusCode());
        assertEquals("[{\"reg\":1}]", returned.getUafRequest());
    }

    @Test
    public void registrationResponseIsRelayedWithServerData() throws Exception {
        fido.reply(200, FakeFidoServer.OXYGEN, ResponseResultData.newBuilder(1200).setUserId("u-1")
                .setRegistrationIds(ImmutableList.of("r-1")).setServerData("sd").toJson());
        String body = SendUafResponse.newBuilder(REG_RESPONSE.replace("OP", "Reg")).build().toJson();

        // Here the base URI has no trailing slash. The op Reg in the message header picks the
        // registration response path.
        UafResponseResult result = UafOperations.newUafResponse(request(FIDO, "application/fido+uaf", body),
                fido.uri(), API_KEY).execute();

        assertEquals("/uaf/response/registration", fido.path);
        assertEquals(REG_RESPONSE.replace("OP", "Reg"), ResponseData.fromJson(fido.body).getUafResponse());
        assertEquals("u-1", result.getUserId());
        assertEquals(ImmutableList.of("r-1"), result.getRegistrationIds());
        assertEquals("sd", result.getServerData());
        // addToken with TokenType.JWT puts a token into the reply's additional token list whose
        // type is the enum's value string, JWT.
        ServerResponse reply = ServerResponse.fromJson(result.addToken(TokenType.JWT, "jwt-value").getResponse().getBody());
        assertEquals(1200, reply.getStatusCode());
        assertEquals("JWT", reply.getAdditionalTokenList().get(0).getType());
    }

    @Test
    public void trustedFacetsAreFetched() throws Exception {
        String facets = "{\"trustedFacets\":[{\"version\":{\"major\":1,\"minor\":0},\"ids\":[\"https://rp\"]}]}";
        fido.reply(200, FakeFidoServer.OXYGEN, facets);

        // A trusted facet fetch needs no client content type, accept or body, so all three are
        // null. It is sent as GET.
        HttpResponse response = UafOperations.newTrustedFacet(request(null, null, null), fido.uri(), API_KEY)
                .execute().getResponse();

        assertEquals("GET", fido.method);
        assertEquals("/uaf/trustedfacets", fido.path);
        assertEquals(facets, response.getBody());
        // The body is passed through as received, but the content type the client sees is replaced
        // with the trusted apps type.
        assertEquals("application/fido.trusted-apps+json", response.getContentType());
    }

    @Test
    public void invalidRequestsGiveNoOperation() {
        // Each of the first three calls returns null instead of an operation: wrong content type,
        // wrong accept, and a body that is not valid JSON.
        assertNull(UafOperations.newUafRequest(request("application/json", "application/fido+uaf",
                getUafRequest("Reg")), fido.uri(), API_KEY));
        assertNull(UafOperations.newUafRequest(request(FIDO, "application/json", getUafRequest("Reg")),
                fido.uri(), API_KEY));
        assertNull(UafOperations.newUafRequest(request(FIDO, "application/fido+uaf", "{"), fido.uri(), API_KEY));
        // Deregistration has no response step.
        assertNull(UafOperations.newUafResponse(request(FIDO, "application/fido+uaf",
                SendUafResponse.newBuilder(REG_RESPONSE.replace("OP", "Dereg")).build().toJson()), fido.uri(), API_KEY));
    }

    @Test
    public void refusedTransactionStopsTheRequest() throws Exception {
        // The server would accept this request, but it must never reach the server.
        fido.reply(200, FakeFidoServer.OXYGEN, RequestResultData.newBuilder(1200).setUafRequest("[]").toJson());
        // a transaction belongs to authentication only
        UafRequestResult result = UafOperations.newUafRequest(request(FIDO, "application/fido+uaf",
                getUafRequest("Reg")), fido.uri(), API_KEY).setUserName("alice").setUserId("u-1")
                .addTransaction("text/plain", "Pay 10").execute();

        // path is still null, which shows nothing was sent, and the client gets 500.
        assertNull(fido.path);
        assertEquals(500, result.getResponse().getStatusCode());
    }

    @Test
    public void fidoServerFailuresAreMapped() throws Exception {
        // A 200 reply carrying statusCode 1999 still yields 500 for the client.
        fido.reply(200, FakeFidoServer.OXYGEN, "{\"statusCode\":1999,\"uafRequest\":\"[]\"}");
        UafRequestResult unknown = UafOperations.newUafRequest(request(FIDO, "application/fido+uaf",
                getUafRequest("Auth")), fido.uri(), API_KEY).execute();
        assertEquals(500, unknown.getResponse().getStatusCode());

        // An HTTP 402 with an empty body is passed to the client as 402.
        fido.reply(402, FakeFidoServer.OXYGEN, "");
        UafRequestResult unpaid = UafOperations.newUafRequest(request(FIDO, "application/fido+uaf",
                getUafRequest("Dereg")), fido.uri(), API_KEY).setUserId("u-1").execute();
        assertEquals(402, unpaid.getResponse().getStatusCode());

        // A 200 reply with a text/plain content type is not taken as a result and yields 500.
        fido.reply(200, "text/plain", "{}");
        UafResponseResult wrongType = UafOperations.newUafResponse(request(FIDO, "application/fido+uaf",
                SendUafResponse.newBuilder(REG_RESPONSE.replace("OP", "Auth")).build().toJson()), fido.uri(), API_KEY)
                .execute();
        assertEquals(500, wrongType.getResponse().getStatusCode());
    }
}
