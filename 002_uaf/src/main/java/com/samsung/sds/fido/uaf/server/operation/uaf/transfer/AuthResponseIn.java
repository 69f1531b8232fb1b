/*
 * Read-only view of an incoming authentication response parsed from JSON: the UAF response, its
 * channel binding and the context list.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf.transfer;

import com.samsung.sds.fido.uaf.message.protocol.ChannelBinding;
import com.samsung.sds.fido.uaf.message.transport.context.OxygenContext;

import java.util.List;

public interface AuthResponseIn {

    String getUafResponse();

    ChannelBinding getChannelBinding();

    List<OxygenContext> getO2Context();
}
