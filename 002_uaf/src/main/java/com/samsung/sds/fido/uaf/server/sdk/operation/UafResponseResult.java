/*
 * Result of handling a UAF response: a success check, the registration ids, user id, server data
 * and extra values returned by the server, plus chainable setters that shape the server response
 * sent back through getResponse.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;

import java.util.List;
import java.util.Properties;

public interface UafResponseResult {

    public boolean isSuccess();

    public String getServerData();

    public Properties getExtendValues();

    public List<String> getRegistrationIds();

    public String getUserId();

    public UafResponseResult setDescription(String description);

    public UafResponseResult addToken(TokenType type, String value);

    public UafResponseResult setLocation(String location);

    public UafResponseResult setPostData(String postData);

    public UafResponseResult setNewUafRequest(String newUafRequest);

    public HttpResponse getResponse();
}
