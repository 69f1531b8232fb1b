package com.samsung.sds.fido.uaf.server.message.transport;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.AuthenticatorMetadataIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.CrudTransferFactory;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.UafTransferFactory;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class OperationTransportModuleTest {

    @Test
    public void factoriesFromTheModuleReadAndWriteTransferObjects() {
        Injector injector = Guice.createInjector(new OperationTransportModule());
        UafTransferFactory uaf = injector.getInstance(UafTransferFactory.class);

        RegRequestIn in = uaf.newRegRequestIn("{\"op\":\"Reg\",\"userName\":\"alice\",\"userId\":\"u-1\"}");
        assertEquals("alice", in.getUserName());
        assertNull(uaf.newRegRequestIn("{\"op\":\"Reg\",\"userName\":\"alice\"}"));
        assertEquals(1200, RequestResultData.fromJson(uaf.newRegRequestOut(1200).setUafRequest("[]").toJson())
                .getStatusCode());

        CrudTransferFactory crud = injector.getInstance(CrudTransferFactory.class);
        AuthenticatorMetadataIn metadata = crud.newAuthenticatorMetadataIn("{\"aaid\":\"0015#0001\",\"status\":"
                + "\"enabled\",\"metadata\":\"{\\\"aaid\\\":\\\"0015#0001\\\",\\\"keyProtection\\\":6,"
                + "\\\"matcherProtection\\\":2,\\\"attachmentHint\\\":1,\\\"userVerificationDetails\\\":"
                + "[[{\\\"userVerification\\\":2}]]}\"}");
        assertEquals("0015#0001", metadata.getAaid());
        try {
            crud.newAuthenticatorMetadataIn("{\"aaid\":\"0015#0001\",\"metadata\":\"{\\\"keyProtection\\\":5}\"}");
            fail();
        } catch (IllegalArgumentException expected) {
            // the metadata statement is validated
        }
    }
}
