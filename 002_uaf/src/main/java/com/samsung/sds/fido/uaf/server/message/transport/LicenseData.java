/*
 * Carries one license record between JSON transport and the CRUD layer, readable through
 * LicenseIn. Instances come from fromJson, which parses with Gson, or from the Builder, which is
 * also the LicenseOut writer; both paths call validate() before returning. Required-field rules
 * are enforced separately by validate(LicenseIn), which checks eleven fields on whatever LicenseIn
 * is passed to it. All fields are final and set once, so a change means building a new instance.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.LicenseIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.LicenseOut;

import java.util.Date;

public class LicenseData implements Message, LicenseIn {
    private final String serverLicenseId;
    private final String serverIp;
    private final String customerName;
    private final String availableStartDate;
    private final String availableEndDate;
    private final String licenseBinaryText;
    private final String status;
    private final String createUserId;
    /**
     * time and updateTime are Dates, while the start and end dates are plain strings with no
     * format check in this class.
     */
    private final Date time;
    private final String updateUserId;
    private final Date updateTime;
    private final String licenseBinaryTextHash;
    /**
     * licenseType and licenseCount have no getter here and the Builder has no setter for them.
     * They are set only when fromJson reads them and leave the object only through toJson and
     * toString.
     */
    private final String licenseType;
    private final String licenseCount;
    private final String signatureHash;
    private final String statSum;
    private final String signatureExistFlag;
    private final String revocationList;


    private LicenseData(final Builder builder) {
    	// Copies every builder field except statusCode, which stays in the builder. A field added
    	// to both classes must also be copied here, or it is always null.
    	serverLicenseId = builder.serverLicenseId;
    	serverIp = builder.serverIp;
    	customerName = builder.customerName;
    	availableStartDate = builder.availableStartDate;
    	availableEndDate = builder.availableEndDate;
    	licenseBinaryText = builder.licenseBinaryText;
    	status = builder.status;
    	createUserId = builder.createUserId;
    	time = builder.time;
    	updateUserId = builder.updateUserId;
    	updateTime = builder.updateTime;
    	licenseBinaryTextHash = builder.licenseBinaryTextHash;
    	licenseType = builder.licenseType;
    	licenseCount = builder.licenseCount;
    	signatureHash = builder.signatureHash;
    	statSum = builder.statSum;
    	signatureExistFlag = builder.signatureExistFlag;
    	revocationList = builder.revocationList;
    }
    
    /**
     * Puts a status code into the builder, where it also appears in Builder.toJson output.
     */
    public static Builder newBuilder(final int statusCode) {
        return new Builder(statusCode);
    }
    
    public static Builder newBuilder() {
        return new Builder();
    }

    public static LicenseData fromJson(final String json) {

        final LicenseData licenseData;
        try {
        	// Gson fills the final fields by reflection without calling the private constructor.
        	// It returns null for empty input, which the precondition below rejects.
        	licenseData = new Gson().fromJson(json, LicenseData.class);
        } catch (final JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Parse failures become IllegalArgumentException, so callers see one exception type
            // for unreadable input.
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkArgument(null != licenseData, "gson.fromJson() return NULL");

        licenseData.validate();

        return licenseData;
    }

    @Override
    public String toJson() {
        // Serializes every field, with the two Dates in Gson's default date form.
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        // Lists every field, including the full license binary text and revocation list, so the
        // string can be long.
        return "LicenseData{"
                + "serverLicenseId='" + serverLicenseId + '\''
                + ", serverIp='" + serverIp + '\''
                + ", customerName='" + customerName + '\''
                + ", availableStartDate=" + availableStartDate
                + ", availableEndDate=" + availableEndDate
                + ", licenseBinaryText='" + licenseBinaryText + '\''
                + ", status=" + status
                + ", createUserId=" + createUserId
                + ", time=" + time
                + ", updateUserId=" + updateUserId
                + ", updateTime=" + updateTime
                + ", licenseBinaryTextHash=" + licenseBinaryTextHash
                + ", licenseType=" + licenseType
                + ", licenseCount=" + licenseCount
                + ", signatureHash=" + signatureHash
                + ", statSum=" + statSum
                + ", signatureExistFlag=" + signatureExistFlag
                + ", revocationList=" + revocationList
                +'}';
    }

    @Override
    public void validate() {

    }

	@Override
	public void validate(LicenseIn licenseIn) {

        try {
            // Checks the argument rather than this instance and stops at the first failing field,
            // whose message names it. The hash, signature, statSum, signatureExistFlag,
            // revocationList, type and count fields are not checked and may be null.
            Preconditions.checkArgument(!"".equals(licenseIn.getServerLicenseId()) && (licenseIn.getServerLicenseId() != null), "SERVER LICENSE ID IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getServerIp()) && (licenseIn.getServerIp() != null), "SERVER IP IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getCustomerName()) && (licenseIn.getCustomerName() != null), "CUSTOMER NAME IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getAvailableStartDate()) && (licenseIn.getAvailableStartDate() != null), "AVAILABLE START DATE IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getAvailableEndDate()) && (licenseIn.getAvailableEndDate() != null), "AVAILABLE END DATE IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getStatus()) && (licenseIn.getStatus() != null), "STATUS IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getLicenseBinaryText()) && (licenseIn.getLicenseBinaryText() != null), "LICENSE BINARY TEXT IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getCreateUserId()) && (licenseIn.getCreateUserId() != null), "CREATE USER ID IS NULL");
            // For the two Date fields only the null test can fail, because a Date never equals an
            // empty string.
            Preconditions.checkArgument(!"".equals(licenseIn.getTime()) && (licenseIn.getTime() != null), "TIME IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getUpdateUserId()) && (licenseIn.getUpdateUserId() != null), "UPDATE USER ID IS NULL");
            Preconditions.checkArgument(!"".equals(licenseIn.getUpdateTime()) && (licenseIn.getUpdateTime() != null), "UPDATE TIME IS NULL");
        } catch (final IllegalArgumentException iareEx) {
            // Wrapping keeps the original as cause, and the outer message is the cause's toString,
            // e.g. "java.lang.IllegalArgumentException: SERVER IP IS NULL".
            throw new IllegalArgumentException(iareEx);
        }
	}

	@Override
	public String getServerLicenseId() {
		return serverLicenseId;
	}

	@Override
	public String getServerIp() {
		return serverIp;
	}

	@Override
	public String getCustomerName() {
		return customerName;
	}

	@Override
	public String getAvailableStartDate() {
		return availableStartDate;
	}

	@Override
	public String getAvailableEndDate() {
		return availableEndDate;
	}

	@Override
	public String getLicenseBinaryText() {
		return licenseBinaryText;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public String getCreateUserId() {
		return createUserId;
	}

	@Override
	public Date getTime() {
		return time;
	}

	@Override
	public String getUpdateUserId() {
		return updateUserId;
	}

	@Override
	public Date getUpdateTime() {
		return updateTime;
	}

	@Override
	public String getLicenseBinaryTextHash() {
		return this.licenseBinaryTextHash;
	}

	@Override
	public String getSignatureHash() {
		return signatureHash;
	}

	@Override
	public String getStatSum() {
		return statSum;
	}

	@Override
	public String getSignatureExistFlag() {
		return signatureExistFlag;
	}

	@Override
	public String getRevocationList() {
		return revocationList;
	}

	/**
	 * Mutable builder that also serves as the LicenseOut writer. Each setter returns this so calls
	 * chain, and nothing is checked until build().
	 */
	public static final class Builder implements Message.Builder, LicenseOut {

        /**
         * Held only by the builder and never passed to LicenseData; newBuilder() without an
         * argument leaves it at the int default of 0.
         */
        private int statusCode;
		private String status;
    	private String serverLicenseId;
    	private String serverIp;
    	private String customerName;
    	private String availableStartDate;
    	private String availableEndDate;
    	private String licenseBinaryText;
    	private String createUserId;
    	private Date time;
    	private String updateUserId;
    	private Date updateTime;
    	private String licenseBinaryTextHash;
    	private String licenseType;
    	private String licenseCount;
    	private String signatureHash;
    	private String statSum;
    	private String signatureExistFlag;
    	private String revocationList;
        
        private Builder(int statusCode) {
        	this.statusCode = statusCode;
        }
        
        private Builder() {
        }

		@Override
		public Builder setServerLicenseId(String serverLicenseId) {
			this.serverLicenseId = serverLicenseId;
			return this;
		}

		@Override
		public Builder setServerIp(String serverIp) {
			this.serverIp = serverIp;
			return this;
		}

		@Override
		public Builder setCustomerName(String customerName) {
			this.customerName = customerName;
			return this;
		}

		@Override
		public Builder setAvailableStartDate(String availableStartDate) {
			this.availableStartDate = availableStartDate;
			return this;
		}

		@Override
		public Builder setAvailableEndDate(String availableEndDate) {
			this.availableEndDate = availableEndDate;
			return this;
		}

		@Override
		public Builder setLicenseBinaryText(String licenseBinaryText) {
			this.licenseBinaryText = licenseBinaryText;
			return this;
		}

		@Override
		public Builder setStatus(String status) {
			this.status = status;
			return this;
		}

		@Override
		public Builder setCreateUserId(String createUserId) {
			this.createUserId = createUserId;
			return this;
		}

		@Override
		public Builder setTime(Date time) {
			this.time = time;
			return this;
		}

		@Override
		public Builder setUpdateUserId(String updateUserId) {
			this.updateUserId = updateUserId;
			return this;
		}

		@Override
		public Builder setUpdateTime(Date updateTime) {
			this.updateTime = updateTime;
			return this;
		}

		@Override
		public Builder setLicenseBinaryTextHash(String licenseBinaryTextHash) {
			this.licenseBinaryTextHash = licenseBinaryTextHash;
			return this;
		}

		@Override
		public Builder setSignatureHash(String signatureHash) {
			this.signatureHash = signatureHash;
			return this;
		}

		@Override
		public Builder setStatSum(String statSum) {
			this.statSum = statSum;
			return this;
		}

		@Override
		public Builder setSignatureExistFlag(String signatureExistFlag) {
			this.signatureExistFlag = signatureExistFlag;
			return this;
		}

		@Override
		public Builder setRevocationList(String revocationList) {
			this.revocationList = revocationList;
			return this;
		}

		@Override
        public String toJson() {
            // Serializes the builder's own fields, and statusCode is among them, so this JSON has
            // one key more than LicenseData.toJson for the same values.
            return new Gson().toJson(this);
        }

        @Override
        public Message build() {
            // Each call makes a new LicenseData from the current field values, so a builder can be
            // changed and built again.
            final LicenseData license = new LicenseData(this);
            license.validate();
            return license;
        }

	}

}
