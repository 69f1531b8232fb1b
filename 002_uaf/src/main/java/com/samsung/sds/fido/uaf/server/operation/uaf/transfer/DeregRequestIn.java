/*
 * Read-only view of an incoming deregistration request parsed from JSON: operation, user ID,
 * registration IDs, server data and contexts.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

import com.samsung.sds.fido.uaf.message.transport.context.OxygenContext;

import java.util.List;

public interface DeregRequestIn {

    String getOp();

    String getUserId();

    List<String> getRegistrationIds();

    String getServerData();

    List<OxygenContext> getO2Context();
}
