/*
 * Outgoing authentication result: set user ID and server data, then call toJson.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

public interface AuthResponseOut {

    AuthResponseOut setUserId(String userId);

    AuthResponseOut setServerData(String serverData);

    String toJson();
}
