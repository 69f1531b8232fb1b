/*
 * Carries one relying-party record as an immutable message that can be built in code, parsed from
 * JSON or written back to JSON. Instances come only from the nested Builder or from Gson in
 * fromJson, and both paths end in validate(). That check only rejects a status other than enabled
 * or disabled, in any letter case. The Builder also serves as the output shape and can serialize
 * itself. validate(RelyingPartyIn) is a separate, stricter check that requires name, description,
 * status and admin on another object.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.RelyingPartyIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.RelyingPartyOut;

public class RelyingPartyData implements Message, RelyingPartyIn{

	// private values
	private final String id;
    private final String apiKey;
    private final String name;
    private final String description;
    private final String status;
    private final Boolean admin;
    private final Boolean newApiKey;

    /**
     * Compared case-insensitively in validate(), so "ENABLED" or "Disabled" also pass.
     */
    private static final String STATUS_ENABLED = "enabled";
    private static final String STATUS_DISABLED = "disabled";

    private RelyingPartyData(Builder builder) {
    	id = builder.id;
    	apiKey = builder.apiKey;
        name = builder.name;
        description = builder.description;
        status = builder.status;
        admin = builder.admin;
        newApiKey = builder.newApiKey;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Gson fills the fields by reflection and bypasses the private constructor, so validate() is
     * called afterwards to apply the status rule. Gson parse errors are rethrown as
     * IllegalArgumentException with the Gson error as cause. A null result from Gson fails the
     * checkArgument with its own IllegalArgumentException, which passes through the catch
     * unchanged.
     */
    public static RelyingPartyData fromJson(String json) {
        RelyingPartyData relyingParty;

        try {
            relyingParty = new Gson().fromJson(json, RelyingPartyData.class);
            checkArgument(null != relyingParty, "gson.fromJson() return NULL");
        } catch (JsonSyntaxException|NullPointerException|ClassCastException|JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        relyingParty.validate();

        return relyingParty;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return "RelyingParty{" +
        		"id='" + id + '\'' +
        		", apiKey='" + apiKey + '\'' +
                ", name='" + name + '\'' +
                ", description=" + description +
                ", status=" + status +
                ", admin='" + admin + '\'' +
                ", newApiKey=" + newApiKey +
                '}';
    }

    @Override
    public void validate() {
        // A null status is accepted; only a present value is restricted.
        if (null != status) {
            if (!(status.equalsIgnoreCase(STATUS_ENABLED)
            		|| status.equalsIgnoreCase(STATUS_DISABLED))) {
                throw new IllegalStateException("Invalid Status value");
            }
        }
    }

    @Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public Boolean getAdmin() {
		return admin;
	}

    @Override
	public Boolean getNewApiKey() {
		return newApiKey;
	}

    public String getId() {
		return id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public static final class Builder implements Message.Builder, RelyingPartyOut {

		private String id;
	    private String apiKey;
	    private String name;
	    private String description;
	    private String status;
	    private Boolean admin;
	    /**
	     * Marked transient, so Gson leaves it out of the builder's toJson output while the other
	     * fields are written.
	     */
	    private transient Boolean newApiKey;

	    private Builder() {
	    }

	    @Override
	    public Builder setId(String id) {
			this.id = id;
			return this;
		}

		@Override
		public Builder setApiKey(String apiKey) {
			this.apiKey = apiKey;
			return this;
		}

	    @Override
	    public Builder setName(String name) {
			this.name = name;
			return this;
		}

	    @Override
		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

	    @Override
		public Builder setStatus(String status) {
			this.status = status;
			return this;
		}

	    @Override
		public Builder setAdmin(Boolean admin) {
			this.admin = admin;
			return this;
		}

		public Builder setNewApiKey(Boolean newApiKey) {
			this.newApiKey = newApiKey;
			return this;
		}

		@Override
	    public String toJson() {
	        return new Gson().toJson(this);
	    }

	    /**
	     * Validation happens here, so an invalid status surfaces as IllegalStateException at build
	     * time rather than later when the object is used.
	     */
	    @Override
	    public Message build() {
	    	RelyingPartyData rp = new RelyingPartyData(this);
	    	rp.validate();
	        return rp;
	    }
	}

	/**
	 * Checks the given input object, not this instance's fields. Each value must be non-null and
	 * non-empty. "".equals(...) is evaluated first but returns false for null, so no
	 * NullPointerException arises. For admin only the null test can fail, since a Boolean never
	 * equals a String. The first failure is rethrown wrapped in a new IllegalArgumentException.
	 */
	@Override
	public void validate(RelyingPartyIn relyingPartyIn) {
		// default RelyingPartyIn checker
		try {
			checkArgument(!"".equals(relyingPartyIn.getName()) && relyingPartyIn.getName() != null, "NAME IS NULL");
			checkArgument(!"".equals(relyingPartyIn.getDescription())
					&& relyingPartyIn.getDescription() != null, "DESCRIPTION IS NULL");
			checkArgument(!"".equals(relyingPartyIn.getStatus()) && relyingPartyIn.getStatus() != null, "STATUS IS NULL");
			checkArgument(!"".equals(relyingPartyIn.getAdmin()) && relyingPartyIn.getAdmin() != null, "ADMIN IS NULL");
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
