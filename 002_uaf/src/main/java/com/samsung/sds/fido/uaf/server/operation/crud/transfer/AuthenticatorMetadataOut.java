/*
 * Setters for an authenticator metadata reply, each returning this interface so calls chain before
 * toJson() produces the output.
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

public interface AuthenticatorMetadataOut {
  public AuthenticatorMetadataOut setId(String id);

  public AuthenticatorMetadataOut setAaid(String aaid);

  public AuthenticatorMetadataOut setMetadata(String metadata);

  public AuthenticatorMetadataOut setStatus(String status);

  public String toJson();
}
