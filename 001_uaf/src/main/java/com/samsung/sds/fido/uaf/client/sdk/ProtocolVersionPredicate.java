/*
 * Guava predicate over protocol messages that keeps only those whose operation header version
 * equals a newly built message-layer Version. The comparison relies on that Version's equals.
 * apply forwards to matchesUpv, so both always agree.
 */
package com.samsung.sds.fido.uaf.client.sdk;

import com.google.common.base.Predicate;
import com.samsung.sds.fido.uaf.message.protocol.ProtocolMessage;

class ProtocolVersionPredicate implements Predicate<ProtocolMessage> {
    final SDKActivity activity;

    ProtocolVersionPredicate(SDKActivity activity) {
        this.activity = activity;
    }

    // Accepts only messages whose protocol version is exactly 1.0
    public boolean matchesUpv(ProtocolMessage protocolMessage) {
        return protocolMessage.getOperationHeader().getUpv()
                .equals(com.samsung.sds.fido.uaf.message.common.Version.newBuilder(1, 0).build());
    }

    @Override
    public boolean apply(ProtocolMessage protocolMessage) {
        return matchesUpv(protocolMessage);
    }
}
