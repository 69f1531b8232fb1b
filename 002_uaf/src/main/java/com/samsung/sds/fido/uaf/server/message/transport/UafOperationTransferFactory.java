/*
 * Turns incoming JSON strings into typed input objects, and supplies result builders for outgoing
 * replies in the registration, authentication and deregistration flows. RequestData parses the
 * request inputs for all three flows, and ResponseData parses the response inputs. Every outgoing
 * result is a RequestResultData or ResponseResultData builder, seen through that flow's interface.
 * Each method turns IllegalArgumentException or IllegalStateException into a null return, so
 * callers must check for null rather than catch.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthRequestOut;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthResponseIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthResponseOut;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.DeregRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.DeregRequestOut;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegRequestOut;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegResponseIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegResponseOut;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.UafTransferFactory;

/**
 * JSON 포맷의 데이터 Wrapper 클래스를 생성하는 Factory
 *
 */
public class UafOperationTransferFactory implements UafTransferFactory {

  @Override
  public RegRequestIn newRegRequestIn(String jsonString) {
    // Malformed or invalid JSON yields null instead of an exception, so the cause of the failure
    // does not reach the caller.
    try {
      return RequestData.fromJson(jsonString);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  /**
   * Registration and authentication responses use the same ResponseData parser.
   */
  @Override
  public RegResponseIn newRegResponseIn(String jsonString) {
    try {
      return ResponseData.fromJson(jsonString);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  @Override
  public AuthRequestIn newAuthRequestIn(String jsonString) {
    try {
      return RequestData.fromJson(jsonString);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  @Override
  public AuthResponseIn newAuthResponseIn(String jsonString) {
    try {
      return ResponseData.fromJson(jsonString);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  /**
   * Deregistration has only a request input, parsed the same way as the other requests.
   */
  @Override
  public DeregRequestIn newDeregRequestIn(String jsonString) {
    try {
      return RequestData.fromJson(jsonString);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  /**
   * The same RequestResultData builder is returned as RegRequestOut, AuthRequestOut and
   * DeregRequestOut, so its type implements all three.
   */
  @Override
  public RegRequestOut newRegRequestOut(int statusCode) {
    try {
      return RequestResultData.newBuilder(statusCode);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  /**
   * Creating a ResponseResultData builder does not check the status code. An invalid code only
   * fails later, at build() or toJson(), outside this catch.
   */
  @Override
  public RegResponseOut newRegResponseOut(int statusCode) {
    try {
      return ResponseResultData.newBuilder(statusCode);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  @Override
  public AuthRequestOut newAuthRequestOut(int statusCode) {
    try {
      return RequestResultData.newBuilder(statusCode);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  @Override
  public AuthResponseOut newAuthResponseOut(int statusCode) {
    try {
      return ResponseResultData.newBuilder(statusCode);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

  @Override
  public DeregRequestOut newDeregRequestOut(int statusCode) {
    try {
      return RequestResultData.newBuilder(statusCode);
    } catch (IllegalArgumentException | IllegalStateException e) {
      return null;
    }
  }

}
