/*
 * Outgoing registration request: set the UAF request, then serialize it with toJson.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

public interface RegRequestOut {

    RegRequestOut setUafRequest(String uafRequest);

    String toJson();
}
