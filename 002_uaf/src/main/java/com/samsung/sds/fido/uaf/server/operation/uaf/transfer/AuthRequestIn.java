/*
 * Read-only view of an incoming authentication request, built from JSON by
 * UafTransferFactory.newAuthRequestIn: operation, user ID, transactions, server data and contexts.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.transport.context.OxygenContext;

import java.util.List;

public interface AuthRequestIn {

    String getOp();

    String getUserId();

    List<Transaction> getTransactions();

    String getServerData();

    List<OxygenContext> getO2Context();
}
