/*
 * Read-only view of an incoming registration request parsed from JSON: operation, user name, user
 * ID, server data and contexts.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

import com.samsung.sds.fido.uaf.message.transport.context.OxygenContext;

import java.util.List;

public interface RegRequestIn {

    String getOp();

    String getUserName();

    String getUserId();

    String getServerData();

    List<OxygenContext> getO2Context();
}
