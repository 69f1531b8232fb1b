/*
 * Result of a UAF request operation: success check, lifetime setting and the HTTP response to
 * return.
 */
package com.samsung.sds.fido.uaf.server.sdk.operation;

import com.samsung.sds.fido.uaf.server.sdk.http.HttpResponse;

public interface UafRequestResult
{
	public boolean isSuccess();

	public UafRequestResult setLifetimeMillis(long lifetimeMillis);

	public HttpResponse getResponse();
}
