package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.samsung.sds.fido.uaf.server.sdk.http.HttpClient;

import java.net.ConnectException;
import java.util.List;

/**
 * Interface for creating a {@link UafRequestResult} to get a Request Message(JSON Syntax) for registration,
 * authentication or deregistration from FIDO Server.
 */
public interface UafRequest {
    /**
     * Setters return a UafRequest so that calls can be chained before execute().
     */
    OperationType getOperationType();

    String getContext();

    UafRequest setUserName(String userName);

    UafRequest setUserId(String userId);

    UafRequest setRegistrationIds(List<String> regIds);

    UafRequest addTransaction(String contentType, String content);

    UafRequest setServerData(String serverData);

    UafRequest setHttpClient(HttpClient httpClient);

    /**
     * Calls the FIDO Server API through the HTTP protocol to get a Request Message for registration/authentication
     * or deregistration.
     *
     * @return a {@link UafRequestResult} containing a Request Message that is JSON string
     * @throws ConnectException
     */
    UafRequestResult execute() throws ConnectException;
}
