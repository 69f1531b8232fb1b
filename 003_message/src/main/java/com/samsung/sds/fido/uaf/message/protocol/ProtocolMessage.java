package com.samsung.sds.fido.uaf.message.protocol;

import com.samsung.sds.fido.uaf.message.Message;

/**
 * A UAF protocol message: a request or response that carries an operation header.
 */
public interface ProtocolMessage extends Message {
    OperationHeader getOperationHeader();
}
