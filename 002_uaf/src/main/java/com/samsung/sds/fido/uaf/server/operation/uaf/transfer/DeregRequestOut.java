/*
 * Outgoing deregistration request: set the UAF request, then serialize it with toJson.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

public interface DeregRequestOut {

    DeregRequestOut setUafRequest(String uafRequest);
    
    String toJson();
}
