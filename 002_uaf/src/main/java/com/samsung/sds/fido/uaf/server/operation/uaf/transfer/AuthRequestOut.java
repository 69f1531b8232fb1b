/*
 * Outgoing authentication request: set the UAF request, then serialize with toJson.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

public interface AuthRequestOut {

    AuthRequestOut setUafRequest(String uafRequest);

    String toJson();
}
