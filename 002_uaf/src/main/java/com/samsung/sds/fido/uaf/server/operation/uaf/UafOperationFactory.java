/*
 * Creates a UafOperation for each UAF step: registration request and response, authentication
 * request and response, and deregistration request. Each method takes the call's parameters as a
 * map and returns an operation whose execute runs that step. Each method carries the annotation
 * named for its step.
 */
package com.samsung.sds.fido.uaf.server.operation.uaf;

import com.samsung.sds.fido.uaf.server.service.type.AuthenticationRequest;
import com.samsung.sds.fido.uaf.server.service.type.AuthenticationResponse;
import com.samsung.sds.fido.uaf.server.service.type.DeregistrationRequest;
import com.samsung.sds.fido.uaf.server.service.type.RegistrationRequest;
import com.samsung.sds.fido.uaf.server.service.type.RegistrationResponse;

import java.util.Map;

public interface UafOperationFactory {
    @RegistrationRequest
    UafOperation createRegRequest(Map<String, Object> params);
    @RegistrationResponse
    UafOperation createRegResponse(Map<String, Object> params);
    @AuthenticationRequest
    UafOperation createAuthRequest(Map<String, Object> params);
    @AuthenticationResponse
    UafOperation createAuthResponse(Map<String, Object> params);
    @DeregistrationRequest
    UafOperation createDeregRequest(Map<String, Object> params);
}
