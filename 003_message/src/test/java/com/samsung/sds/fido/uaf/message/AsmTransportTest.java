/*
 * Round-trips ASM and transport messages through JSON. Each check builds a message with its
 * builder, serializes it with toJson, parses it back with the same type's fromJson, and compares
 * one field. Inner payloads travel as JSON text inside outer messages. Reading a nested value
 * therefore takes a second fromJson on the string that the outer getter returns.
 */
package com.samsung.sds.fido.uaf.message;

import com.google.common.collect.ImmutableList;
import com.samsung.sds.fido.uaf.message.asm.AsmRequest;
import com.samsung.sds.fido.uaf.message.asm.AsmResponse;
import com.samsung.sds.fido.uaf.message.asm.RegisterIn;
import com.samsung.sds.fido.uaf.message.asm.RegisterOut;
import com.samsung.sds.fido.uaf.message.asm.StatusCode;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.transport.GetUafRequest;
import com.samsung.sds.fido.uaf.message.transport.ReturnUafRequest;
import com.samsung.sds.fido.uaf.message.transport.SendUafResponse;
import com.samsung.sds.fido.uaf.message.transport.ServerResponse;
import com.samsung.sds.fido.uaf.message.transport.Token;
import com.samsung.sds.fido.uaf.message.transport.TokenType;
import com.samsung.sds.fido.uaf.message.transport.UafStatusCode;
import com.samsung.sds.fido.uaf.message.transport.context.Context;
import com.samsung.sds.fido.uaf.message.transport.context.RpContext;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AsmTransportTest {

    @Test
    public void asmRegisterRequestAndResponseRoundTrip() {
        // The args are a RegisterIn, and after parsing the test casts getArgs() back to
        // RegisterIn. The check therefore needs fromJson to rebuild the args as that type for a
        // "Register" request.
        AsmRequest request = AsmRequest.newBuilder("Register").setAsmVersion(Version.UPV10)
                .setAuthenticatorIndex((short) 0)
                .setArgs(RegisterIn.newBuilder("https://rp.example.com", "alice", "AQIDBAUGBwg",
                        TagType.TAG_ATTESTATION_BASIC_SURROGATE).build())
                .build();
        AsmRequest back = AsmRequest.fromJson(request.toJson());
        assertEquals("alice", ((RegisterIn) back.getArgs()).getUserName());

        AsmResponse response = AsmResponse.newBuilder(StatusCode.UAF_ASM_STATUS_OK)
                .setResponseData(RegisterOut.newBuilder("AQID", "UAFV1TLV").build()).build();
        AsmResponse parsed = AsmResponse.fromJson(response.toJson());
        assertEquals(StatusCode.UAF_ASM_STATUS_OK, parsed.getStatusCode());
        // Response data is not returned as a typed object. It is parsed a second time with
        // RegisterOut.fromJson to reach the assertion.
        assertEquals("AQID", RegisterOut.fromJson(parsed.getResponseData()).getAssertion());
    }

    @Test
    public void transportBodiesRoundTrip() {
        String rpContext = RpContext.newBuilder().setUserName("alice")
                .setToken(Token.newBuilder(TokenType.JWT, "abc").build()).build().toJson();
        // The RpContext is put into the Context as its JSON text, with null for the first builder
        // argument. The check below then needs two fromJson calls to reach the user name.
        String context = Context.newBuilder(null, rpContext).build().toJson();
        assertEquals("alice", RpContext.fromJson(Context.fromJson(context).getRpContext()).getUserName());

        GetUafRequest get = GetUafRequest.fromJson(
                GetUafRequest.newBuilder().setOperation("Reg").setContext(context).build().toJson());
        assertEquals("Reg", get.getOperation());

        ReturnUafRequest ret = ReturnUafRequest.fromJson(ReturnUafRequest.newBuilder(UafStatusCode.OK)
                .setOperation("Reg").setUafRequest("[]").setLifetimeMillis(60000L).build().toJson());
        // getLifetimeMillis returns a boxed Long. Boxing the expected value keeps the call on
        // assertEquals(Object, Object) and avoids an ambiguous overload between the long and
        // Object versions.
        assertEquals(Long.valueOf(60000L), ret.getLifetimeMillis());

        SendUafResponse send = SendUafResponse.fromJson(SendUafResponse.newBuilder("[{}]").setContext(context)
                .build().toJson());
        assertEquals("[{}]", send.getUafResponse());

        ServerResponse server = ServerResponse.fromJson(ServerResponse.newBuilder(UafStatusCode.OK)
                .setAdditionalTokenList(ImmutableList.of(Token.newBuilder(TokenType.HTTP_COOKIE, "s=1").build()))
                .build().toJson());
        assertEquals("s=1", server.getAdditionalTokenList().get(0).getValue());
        // Besides the token, the parsed status code must still be one that UafStatusCode
        // recognises.
        assertTrue(UafStatusCode.contains(server.getStatusCode()));
    }
}
