/*
 * Outgoing registration result: set user ID, server data and registration IDs through chainable
 * setters, then serialize with toJson.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

import java.util.List;

public interface RegResponseOut {

    RegResponseOut setUserId(String userId);

    RegResponseOut setServerData(String serverData);

    RegResponseOut setRegistrationIds(List<String> registrationIds);

    String toJson();
}
