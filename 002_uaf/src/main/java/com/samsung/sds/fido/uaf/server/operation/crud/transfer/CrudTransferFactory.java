/*
 * Creates input views from JSON strings and output builders for relying parties, authenticator
 * metadata and licenses. Only the license output has a variant that takes a result code.
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

public interface CrudTransferFactory {
  public RelyingPartyIn newRelyingPartyIn(String jsonString);

  public RelyingPartyOut newRelyingPartyOut();

  public AuthenticatorMetadataIn newAuthenticatorMetadataIn(String jsonString);

  public AuthenticatorMetadataOut newAuthenticatorMetadataOut();

  public LicenseIn newLicenseIn(String jsonString);

  public LicenseOut newLicenseOut(int resultCode);

  public LicenseOut newLicenseOut();
}
