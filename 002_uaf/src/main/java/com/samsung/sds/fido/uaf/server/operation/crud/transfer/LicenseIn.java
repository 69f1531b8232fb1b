/*
 * Read view of a license record: server binding, customer, validity dates held as strings, license
 * text with its hashes, status, and audit user IDs and times. It has two validate() forms, one
 * standalone and one taking an originData instance, plus toJson().
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

import java.util.Date;

public interface LicenseIn {
  public String getServerLicenseId();

  public String getServerIp();

  public String getCustomerName();

  public String getAvailableStartDate();

  public String getAvailableEndDate();

  public String getLicenseBinaryText();

  public String getStatus();

  public String getCreateUserId();

  public Date getTime();

  public String getUpdateUserId();

  public Date getUpdateTime();

  public String getLicenseBinaryTextHash();

  public String getSignatureHash();

  public String getStatSum();

  public String getSignatureExistFlag();

  public String getRevocationList();

  public void validate();

  public void validate(LicenseIn originData);

  public String toJson();
}
