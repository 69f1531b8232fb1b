/*
 * Chainable builder for a relying party reply; unlike RelyingPartyIn, it carries the ID and API
 * key and has no new-API-key flag.
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

public interface RelyingPartyOut {
  public RelyingPartyOut setId(String id);

  public RelyingPartyOut setApiKey(String apiKey);

  public RelyingPartyOut setName(String name);

  public RelyingPartyOut setDescription(String description);

  public RelyingPartyOut setStatus(String status);

  public RelyingPartyOut setAdmin(Boolean isAdmin);

  public String toJson();
}
