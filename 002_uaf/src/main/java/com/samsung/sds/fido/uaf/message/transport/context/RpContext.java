/*
 * Immutable relying-party context holding user name, device id, policy id, registration and
 * transaction data, an optional token and an optional AAID list. Instances come from
 * Builder.build() or from fromJson(), and both paths end in validate(), so a returned object has
 * its token validated and each AAID checked for format. getAaids() hands out copies, so callers
 * cannot change the stored list.
 */
package com.samsung.sds.fido.uaf.message.transport.context;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.transport.Token;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.List;

public class RpContext implements Message {
	private final String userName;
	private final String deviceId;
	private final String policyId;
	private final String registrationData;
	private final String transactionData;
	private final Token token;
	/**
	 * Null when no AAID list was set; otherwise the builder's own copy, with entries checked by
	 * validate().
	 */
	private final List<String> aaids;

	private RpContext(Builder builder) {
		this.userName = builder.userName;
		this.deviceId = builder.deviceId;
		this.policyId = builder.policyId;
		this.registrationData = builder.registrationData;
		this.transactionData = builder.transactionData;
		this.token = builder.token;
		this.aaids = builder.aaids;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getUserName() {
		return this.userName;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public String getPolicyId() {
		return policyId;
	}

	public String getRegistrationData() {
		return registrationData;
	}
	
	/**
	 * Returns null rather than an empty list when unset, so callers must tell "no list" from
	 * "empty list"; otherwise a fresh immutable copy, which works because validate() has already
	 * refused null entries.
	 */
	public List<String> getAaids() {
		if (null == aaids) {
			return null;
		}
		
		return ImmutableList.copyOf(this.aaids);
	}

	public String getTransactionData() {
		return transactionData;
	}

	public Token getToken() {
		return token;
	}

	/**
	 * Null results and Gson failures surface as IllegalArgumentException; JSON that parses but
	 * fails validate() throws IllegalStateException instead.
	 */
	public static RpContext fromJson(String json) {
		RpContext rpContext;
		try {
			rpContext = GsonHelper.fromJson(json, RpContext.class);

			Preconditions.checkArgument(null != rpContext, "gson.fromJson() return NULL");
		} catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
			throw new IllegalArgumentException(e);
		}

		// The parsed object does not pass through Builder.build(), so the same checks run here.
		rpContext.validate();

		return rpContext;
	}

	public String toJson() {
		return GsonHelper.getGson().toJson(this);
	}

	@Override
	public void validate() {
		if (null != this.token) {
			Preconditions.checkState(null != this.token, "token has NULL");
			this.token.validate();
		}

		if (null != this.aaids) {
			// Example: ["a", null] fails at the null entry with "Illegal AAID format!", as does
			// any entry TypeValidator rejects.
			Preconditions.checkState(Iterables.all(this.aaids, new Predicate<String>() {
				
				@Override
				public boolean apply(String aaid) {
					if (null==aaid) {
						return false;
					}
					
					return TypeValidator.isValidAaid(aaid);
				}
			}), "Illegal AAID format!");
		}
	}

	public String toString() {
		return "RpContext{" +
				"userName='" + this.userName + '\'' +
				", deviceId='" + this.deviceId + '\'' +
				", policyId='" + this.policyId + '\'' +
				", registrationData='" + this.registrationData + '\'' +
				", aaids='" + this.aaids + '\'' +
				", transactionData='" + this.transactionData + '\'' +
				", token=" + this.token +
				'}';
	}

	public static final class Builder implements Message.Builder {
		private String userName;
		private String deviceId;
		private String policyId;
		private String registrationData;
		private String transactionData;
		private Token token;
		private List<String> aaids;

		@Override
		public RpContext build() {
			RpContext rpContext = new RpContext(this);
			rpContext.validate();
			return rpContext;
		}

		public Builder setUserName(String userName) {
			this.userName = userName;
			return this;
		}

		/**
		 * Keeps only the string taken from the DeviceIdInfo; a null argument throws
		 * NullPointerException.
		 */
		public Builder setDeviceId(DeviceIdInfo deviceIdInfo) {
			this.deviceId = deviceIdInfo.getDeviceIdInfo();
			return this;
		}

		public Builder setPolicyId(String policyId) {
			this.policyId = policyId;
			return this;
		}

		public Builder setRegistrationData(String registrationData) {
			this.registrationData = registrationData;
			return this;
		}
		
		/**
		 * Copies the list so later changes to the caller's list do not reach the builder; a null
		 * argument keeps any list set earlier.
		 */
		public Builder setAaids(List<String> aaids) {
			if (null!=aaids) {
				this.aaids = new ArrayList<String>(aaids);
			}
			return this;
		}

		public Builder setTransactionData(String transactionData) {
			this.transactionData = transactionData;
			return this;
		}

		public Builder setToken(Token token) {
			this.token = token;
			return this;
		}
	}
}
