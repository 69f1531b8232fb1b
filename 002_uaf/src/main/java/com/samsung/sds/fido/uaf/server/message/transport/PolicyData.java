/*
 * Policy message from the relying party, carrying policy id, relying-party id, name, body,
 * description and status as strings. It is built through Builder, which also serves as the
 * PolicyOut setter view, or read from JSON with a plain Gson instance, and toJson writes it back
 * the same way. validate() with no argument checks nothing, so required fields are checked only
 * when a caller passes a PolicyIn to validate(PolicyIn), which may be this object itself.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.PolicyIn;
import com.samsung.sds.fido.uaf.server.operation.crud.transfer.PolicyOut;

/**
 * Policy creation Message from rp
 *
 */
public class PolicyData implements Message, PolicyIn {

	private final String policyId;
	private final String relyingPartyId;
	private final String policyName;
	private final String policy;
	private final String policyDesc;
    private final String status;
    
	
	private PolicyData(Builder builder){
		
			this.policyId = builder.policyId;
			this.relyingPartyId = builder.relyingPartyId;
			this.policyName = builder.policyName;
			this.policy = builder.policy;
			this.policyDesc = builder.policyDesc;
			this.status = builder.status;
		
	}
	
	/**
	 * The status code stays on the builder: Builder.toString and Builder.toJson print it, but it
	 * is never copied into PolicyData.
	 */
	public static Builder newBuilder(int statusCode) {
		
		return new Builder(statusCode);
	}

	public static Builder newBuilder() {
		
		return new Builder();
	}
	
	public static PolicyData fromJson(String json) {
		PolicyData policyData;
		try {
			// Gson returns null for null or empty input, which checkArgument turns into
			// IllegalArgumentException; malformed JSON is wrapped into the same type.
			policyData = new Gson().fromJson(json, PolicyData.class);
			Preconditions.checkArgument(null != policyData, "gson.fromJson() return NULL");
		} catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
			throw new IllegalArgumentException(e);
		}

		policyData.validate();

		return policyData;
	}

	@Override
	public void validate() {
		
	}

	@Override
    public String toJson() {
		return new Gson().toJson(this);
	}

	@Override
	public String toString() {
		return "PolicyData [policyId=" + policyId + ", relyingPartyId=" + relyingPartyId + ", policyName="
				+ policyName + ", policy=" + policy + ", policyDesc=" + policyDesc + ", status=" + status + "]";
	}

	@Override
	public void validate(PolicyIn polcyIn) {
				try {
					Preconditions.checkArgument((!"".equals(polcyIn.getPolicyId())) && polcyIn.getPolicyId() != null,
							"POLICY ID IS NULL");
					Preconditions.checkArgument((!"".equals(polcyIn.getRelyingPartyId())) && polcyIn.getRelyingPartyId() != null,
							"RELYINGPARTY ID IS NULL");
					Preconditions.checkArgument((!"".equals(polcyIn.getPolicyName())) && polcyIn.getPolicyName() != null,
							"POLICY NAME IS NULL");
					Preconditions.checkArgument((!"".equals(polcyIn.getStatus())) && polcyIn.getStatus() != null,
							"POLICY STATUS IS NULL");
			} catch (IllegalArgumentException e) {
				// The failing check's exception becomes the cause of the rethrown
				// IllegalArgumentException, so its message appears wrapped inside the new one.
				throw new IllegalArgumentException(e);
			}			 
	}
	
	@Override
	public String getPolicyId() {
		return policyId;
	}
	
	@Override
	public String getRelyingPartyId() {
		return relyingPartyId;
	}
	
	@Override
	public String getPolicyName() {
		return policyName;
	}
	@Override
	public String getPolicy() {
		return policy;
	}
	@Override
	public String getPolicyDesc() {
		return policyDesc;
	}
	@Override
	public String getStatus() {
		return status;
	}
	
	
	/**
	 * Setters return the builder for chaining and satisfy PolicyOut; build() returns the result
	 * typed as Message, so callers cast it to reach PolicyData getters.
	 */
	public static final class Builder implements Message.Builder, PolicyOut {
		private int statusCode;
		private String policyId;
		private String relyingPartyId;
		private String policyDesc;
		private String policyName;
		private String policy;
		private String status;
		
		private Builder(){
			//NOP
		}
		
		private Builder(int statusCode) {
			this.statusCode = statusCode;
		}
		
		@Override
		public Builder setPolicyId(String policyId) {
			this.policyId = policyId;

			return this;
		}

		@Override
		public Builder setRelyingPartyId(String relyingPartyId) {
			this.relyingPartyId = relyingPartyId;

			return this;
		}
		
		@Override
		public Builder setPolicyName(String policyName) {
			this.policyName = policyName;

			return this;
		}
		
		@Override
		public Builder setPolicy(String policy) {
			this.policy = policy;

			return this;
		}
		
		@Override
		public Builder setPolicyDesc(String policyDesc) {
			this.policyDesc = policyDesc;

			return this;
		}
		
		@Override
		public Builder setStatus(String status) {
			this.status = status;

			return this;
		}
		
		@Override
		public String toString() {
			return "Builder [statusCode=" + statusCode + ", policyId=" + policyId + ", relyingPartyId=" + relyingPartyId
					+ ", policyDesc=" + policyDesc + ", policyName=" + policyName + ", policy=" + policy + ", status="
					+ status + "]";
		}

		@Override
		public String toJson() {
			 // Serializes the builder itself, so the output includes statusCode, which
			 // PolicyData.toJson does not contain.
			 return new Gson().toJson(this);
			
		}

		@Override
		public Message build() {
			PolicyData pd = new PolicyData(this);
			pd.validate();
			return pd;
		}

	}
	

}
