/*
 * Holds a licence's stored fields as a plain bean, with no field checked or derived from another.
 * Each field is written only through its setter, and only the licence text can be read back here.
 * status starts at 0 and the other fields stay null until they are set.
 */
package com.samsung.sds.fido.uaf.server.data.transfer;

import java.util.Date;

/**
 * A server licence as it is stored: the licence text, and what LicenseUtil.parseLicenseCert reads
 * out of its verified certificate.
 */
public class License {
    private String licenseBinaryText;
    private String customerName;
    private String serverLicenseId;
    private String serverIp;
    /**
     * The Date objects are kept by reference, so a caller that changes one later also changes the
     * stored range.
     */
    private Date availableStartDate;
    private Date availableEndDate;
    /**
     * An int, so a licence never given a status reads as 0 rather than null.
     */
    private int status;
    private String createUserId;
    private String updateUserId;
    /**
     * Not computed from licenseBinaryText here; setting one leaves the other unchanged.
     */
    private String licenseBinaryTextHash;
    private String revocationList;

    public String getLicenseBinaryText() {
        return licenseBinaryText;
    }

    public void setLicenseBinaryText(String licenseBinaryText) {
        this.licenseBinaryText = licenseBinaryText;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setServerLicenseId(String serverLicenseId) {
        this.serverLicenseId = serverLicenseId;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setAvailableStartDate(Date availableStartDate) {
        this.availableStartDate = availableStartDate;
    }

    public void setAvailableEndDate(Date availableEndDate) {
        this.availableEndDate = availableEndDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    public void setLicenseBinaryTextHash(String licenseBinaryTextHash) {
        this.licenseBinaryTextHash = licenseBinaryTextHash;
    }

    public void setRevocationList(String revocationList) {
        this.revocationList = revocationList;
    }
}
