/*
 * Entry view for handling a client's UAF response: reports operation and context, takes an
 * HttpClient and extra values, then execute yields the result.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.samsung.sds.fido.uaf.server.sdk.http.HttpClient;

import java.net.ConnectException;
import java.util.Properties;

public interface UafResponse {

    public OperationType getOperationType();

    public String getContext();

    public UafResponse setHttpClient(HttpClient client);

    public UafResponse setExtendValues(Properties values);

    public UafResponseResult execute() throws ConnectException;
}
