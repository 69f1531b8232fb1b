/*
 * Read view of authenticator metadata input; validate() receives another instance of the same type
 * as originData.
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

public interface AuthenticatorMetadataIn {
  public String getAaid();

  public String getMetadata();

  public String getStatus();

  public void validate(AuthenticatorMetadataIn originData);
}
