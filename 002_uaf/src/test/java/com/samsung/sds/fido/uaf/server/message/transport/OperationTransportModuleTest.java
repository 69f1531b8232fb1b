/*
 * Uses Guice to build the operation transport module, then checks that the transfer factories it
 * binds read JSON into transfer objects and write them back. It also checks that TrustedFacets
 * refuses an id that is valid only in part. The first test takes both factories from one injector.
 * The second needs no injector and calls the message library's builder directly.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import com.google.common.collect.ImmutableList;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.protocol.TrustedFacets;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.AuthenticatorMetadataIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.CrudTransferFactory;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.RelyingPartyIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.UafTransferFactory;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class OperationTransportModuleTest {

    @Test
    public void factoriesFromTheModuleReadAndWriteTransferObjects() {
        Injector injector = Guice.createInjector(new OperationTransportModule());
        UafTransferFactory uaf = injector.getInstance(UafTransferFactory.class);

        // userName and userId are both given, so the factory returns a filled object. The next
        // line drops userId and gets null instead of an exception.
        RegRequestIn in = uaf.newRegRequestIn("{\"op\":\"Reg\",\"userName\":\"alice\",\"userId\":\"u-1\"}");
        assertEquals("alice", in.getUserName());
        assertNull(uaf.newRegRequestIn("{\"op\":\"Reg\",\"userName\":\"alice\"}"));
        // Round trip: the output object for status 1200 is written with toJson and read back by
        // RequestResultData, which must yield the same 1200.
        assertEquals(1200, RequestResultData.fromJson(uaf.newRegRequestOut(1200).setUafRequest("[]").toJson())
                .getStatusCode());

        CrudTransferFactory crud = injector.getInstance(CrudTransferFactory.class);
        // The metadata field is itself a JSON string, so its quotes are escaped twice: once for
        // the outer JSON and once for the Java literal.
        AuthenticatorMetadataIn metadata = crud.newAuthenticatorMetadataIn("{\"aaid\":\"0015#0001\",\"status\":"
                + "\"enabled\",\"metadata\":\"{\\\"aaid\\\":\\\"0015#0001\\\",\\\"keyProtection\\\":6,"
                + "\\\"matcherProtection\\\":2,\\\"attachmentHint\\\":1,\\\"userVerificationDetails\\\":"
                + "[[{\\\"userVerification\\\":2}]]}\"}");
        assertEquals("0015#0001", metadata.getAaid());
        try {
            // This input has no status and a metadata statement with only keyProtection. The call
            // must throw IllegalArgumentException rather than return an object.
            crud.newAuthenticatorMetadataIn("{\"aaid\":\"0015#0001\",\"metadata\":\"{\\\"keyProtection\\\":5}\"}");
            fail();
        } catch (IllegalArgumentException expected) {
            // the metadata statement is validated
        }

        // a relying party read without newApiKey is built on without it
        RelyingPartyIn relyingParty = crud.newRelyingPartyIn("{\"name\":\"rp\"}");
        // Passing the null from getNewApiKey into setNewApiKey must leave the built object's key
        // null. The cast gives access to the getter on the built type.
        assertNull(((RelyingPartyData) RelyingPartyData.newBuilder().setName(relyingParty.getName())
                .setNewApiKey(relyingParty.getNewApiKey()).build()).getNewApiKey());
    }

    /**
     * The timeout fails the test if judging the ids takes more than five seconds, which the long
     * id below exercises.
     */
    @Test(timeout = 5000)
    public void trustedFacetIdsAreJudgedWhole() {
        // TrustedFacets checks each id with this module's TypeValidator
        assertTrue(TypeValidator.isValidTrustedFacetId("android:apk-key-hash:AQID"));
        // A valid https id builds without throwing, so the failures below come from the ids and
        // not from the builder.
        TrustedFacets.newBuilder(Version.UPV10, ImmutableList.of("https://example.com/app")).build();
        // The first id puts a valid id after a newline. The second is 40000 characters of "a/"
        // after the host, ending in "!". Both must be refused as a whole.
        for (String id : new String[]{"not a facet\nandroid:apk-key-hash:AQID",
                "https://example.com/" + "a/".repeat(20000) + "!"}) {
            try {
                // build() validates, so an id that fails validation surfaces here as
                // IllegalStateException.
                TrustedFacets.newBuilder(Version.UPV10, ImmutableList.of(id)).build();
                fail(id);
            } catch (IllegalStateException expected) {
                // not a trusted facet id
            }
        }
    }
}
