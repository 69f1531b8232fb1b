/*
 * Carries the result of a request: a status code that UafStatusCode must accept, an optional
 * uafRequest string and optional supplementary properties. The Builder serves as the Reg, Auth and
 * Dereg request output and fixes the status code when it is created. build() and fromJson() both
 * finish with validate(), so an invalid code, an empty request string or an empty property set
 * throws IllegalStateException.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.transport.UafStatusCode;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthRequestOut;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.DeregRequestOut;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegRequestOut;

import java.util.Properties;

public class RequestResultData implements Message {

	private final Integer statusCode;
	private final String uafRequest;
	// used to store supplementary data
	private final Properties extendValues;

	private RequestResultData(Builder builder) {
		statusCode = builder.statusCode;
		uafRequest = builder.uafRequest;
		extendValues = builder.extendValues;
	}

	public static Builder newBuilder(int statusCode) {
		return new Builder(statusCode);
	}
	
	/**
	 * Passing an empty Properties here makes the later build() fail. This setter, unlike the one
	 * in RequestData, stores empty sets.
	 */
	public static Builder newBuilder(int statusCode, Properties extendValues) {
		return new Builder(statusCode).setExtendValues(extendValues);
	}

	public static RequestResultData fromJson(String json) {
		RequestResultData requestResultData;
		try {
			requestResultData = new Gson().fromJson(json, RequestResultData.class);
			checkArgument(null != requestResultData, "gson.fromJson() return NULL");
		} catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
			throw new IllegalArgumentException(e);
		}

		requestResultData.validate();

		return requestResultData;
	}

	/**
	 * Unboxes the stored Integer; validate() guarantees it is non-null on built or parsed objects.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public String getUafRequest() {
		return uafRequest;
	}


	public Properties getExtendValues() {
		return extendValues;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	@Override
	public void validate() {
		// Needed for parsed JSON, where a missing statusCode leaves the Integer null. Built
		// objects always get a value from the int passed to the Builder.
		checkState(null != statusCode, "statusCode is NULL");
		checkState(UafStatusCode.contains(statusCode), "statusCode is invalid(" + statusCode + ").");

		if (null != uafRequest) {
			checkState(!uafRequest.isEmpty(), "uafRequest is EMPTY");
		}

		if (null != extendValues) {
			checkState(!extendValues.isEmpty(), "extendValues is EMPTY");
		}
	}
	
	@Override
	public String toString() {
		return "RequestResultData{" +
				"statusCode=" + statusCode +
				", uafRequest='" + uafRequest + '\'' +
				", extendValues=" + extendValues +
				'}';
	}

	public static final class Builder implements Message.Builder, RegRequestOut, AuthRequestOut, DeregRequestOut {

		private final int statusCode;
		private String uafRequest;
		private Properties extendValues;

		private Builder(int statusCode) {
			this.statusCode = statusCode;
		}

		@Override
		public Builder setUafRequest(String uafRequest) {
			this.uafRequest = uafRequest;
			return this;
		}
		
		/**
		 * Builds and validates on every call, so serializing a builder with an invalid status code
		 * throws instead of producing JSON.
		 */
		@Override
		public String toJson() {
			return build().toJson();
		}

		public Builder setExtendValues(Properties extendValues) {
			this.extendValues = extendValues;
			return this;
		}

		@Override
		public RequestResultData build() {
			RequestResultData requestResultData = new RequestResultData(this);
			requestResultData.validate();
			return requestResultData;
		}
	}
}
