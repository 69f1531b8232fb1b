/*
 * Read view of relying party input; the admin and new-API-key flags are boxed Booleans, so null is
 * possible.
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

public interface RelyingPartyIn {
  public String getName();

  public String getDescription();

  public String getStatus();

  public Boolean getAdmin();

  public Boolean getNewApiKey();

  public void validate(RelyingPartyIn originData);
}
