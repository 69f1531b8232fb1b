/*
 * Guice module that binds the two transfer-factory interfaces to this package's implementations.
 * Injecting CrudTransferFactory yields a CrudOperationTransferFactory, and injecting
 * UafTransferFactory yields a UafOperationTransferFactory.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import com.google.inject.AbstractModule;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.CrudTransferFactory;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.UafTransferFactory;

public class OperationTransportModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(UafTransferFactory.class).to(UafOperationTransferFactory.class);
        bind(CrudTransferFactory.class).to(CrudOperationTransferFactory.class);
    }
}
