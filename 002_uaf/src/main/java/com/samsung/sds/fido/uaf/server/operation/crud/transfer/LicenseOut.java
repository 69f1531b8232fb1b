/*
 * Chainable setters that match LicenseIn's sixteen getters one for one, so a license reply can be
 * filled field by field before toJson() serializes it.
 */
package com.samsung.sds.fido.uaf.server.operation.crud.transfer;

import java.util.Date;

public interface LicenseOut {
	public LicenseOut setServerLicenseId(String licenseId);
	public LicenseOut setServerIp(String IP);
	public LicenseOut setCustomerName(String customerName);
	public LicenseOut setAvailableStartDate(String availableStartDate);
	public LicenseOut setAvailableEndDate(String availableEndDate);
	public LicenseOut setLicenseBinaryText(String licenseBinaryText);
	public LicenseOut setStatus(String status);
	public LicenseOut setCreateUserId(String createUserId);
	/**
	 * Creation and update times are Date values while the availability dates are strings, the same
	 * as in LicenseIn.
	 */
	public LicenseOut setTime(Date time);
	public LicenseOut setUpdateUserId(String updateUserId);
	public LicenseOut setUpdateTime(Date updateTime);
	public LicenseOut setLicenseBinaryTextHash(String licenseBinaryTextHash);
	public LicenseOut setSignatureHash(String signatureHash);
	public LicenseOut setStatSum(String statSum);
	public LicenseOut setSignatureExistFlag(String signatureExistFlag);
	public LicenseOut setRevocationList(String revocationList);
    public String toJson();
}
