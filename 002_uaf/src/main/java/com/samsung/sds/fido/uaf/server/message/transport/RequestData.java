/*
 * Holds a request whose op must be accepted by Operation.contains, together with user identity,
 * registration ids, transactions, server data, context entries and supplementary properties.
 * Instances come from the Builder or from Gson in fromJson, and both paths end in validate(), so a
 * returned object has passed every rule there. Some rules depend on op: Reg needs a user name and
 * a user id of 1 to 128 characters, and Dereg needs a user id or a registration id list. List
 * getters hand out immutable copies, so callers cannot change the stored lists.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Transaction;
import com.samsung.sds.fido.uaf.message.protocol.Operation;
import com.samsung.sds.fido.uaf.message.transport.context.OxygenContext;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.DeregRequestIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegRequestIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RequestData implements Message, RegRequestIn, AuthRequestIn, DeregRequestIn {
	private final String op;
    private final String userName;
    private final String userId;
    private final List<String> registrationIds;
    private final List<Transaction> transactions;
    private final String serverData;
    private final List<OxygenContext> o2Context;
	// used to store supplementary data
	private final Properties extendValues;

	private RequestData(Builder builder) {
		op = builder.op;
		userName = builder.userName;
		userId = builder.userId;
		registrationIds = builder.registrationIds;
		transactions = builder.transactions;
		serverData = builder.serverData;
		o2Context = builder.o2Context;
		extendValues = builder.extendValues;
	}

	public static Builder newBuilder(String op) {
		return new Builder(op);
	}

	/**
	 * Gson sets the fields directly, without the builder's filtering, so empty names or empty
	 * lists can arrive here. validate() then rejects them instead of having them silently dropped.
	 * Parse errors and a null result become IllegalArgumentException.
	 */
	public static RequestData fromJson(String json) {
		RequestData requestData;

		try {
			requestData = new Gson().fromJson(json, RequestData.class);
			checkArgument(null != requestData, "gson.fromJson() return NULL");
		} catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
			throw new IllegalArgumentException(e);
		}

		requestData.validate();

		return requestData;
	}

	@Override
	public String getOp() {
		return op;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public List<String> getRegistrationIds() {
		// A missing list stays null for the caller. A present one is returned as an immutable
		// copy, so changes by the caller cannot reach this object.
		if (null == registrationIds) {
			return null;
		}
		return ImmutableList.copyOf(registrationIds);
	}

	@Override
	public List<Transaction> getTransactions() {
		if (null == transactions) {
			return null;
		}
		return ImmutableList.copyOf(transactions);
	}

	@Override
	public String getServerData() {
		return serverData;
	}

	@Override
	public List<OxygenContext> getO2Context() {
		if (null == o2Context) {
			return null;
		}
		return ImmutableList.copyOf(o2Context);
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
		// op is checked first because every later branch calls op.equals. An unknown op fails with
		// IllegalArgumentException via checkArgument, while most other rules throw
		// IllegalStateException.
		checkState(null != op, "op is NULL");
		checkArgument(Operation.contains(op), "Invalid operation: " + op);

		// Both user fields must be present. Each length must fall in the closed range [1,128]; for
		// example, a userName of 129 characters fails with a message showing cur:129.
		if (op.equals("Reg")) {
			checkState(null != userName, "userName is NULL");
			checkState(null != userId, "userId is NULL");
			checkState(!userName.isEmpty(), "userName is EMPTY");
			checkState(Range.closed(1, 128).contains(userName.length()), "Length of username is invalid(cur:%s, max:128)", userName.length());
			checkState(Range.closed(1, 128).contains(userId.length()), "Length of userId is invalid(cur:%s, max:128)", userId.length());
			if (null != userId) {
				checkState(!userId.isEmpty(), "userId is EMPTY");
			}
		} else if (op.equals("Dereg")) {
			// For Dereg either identity suffices: a null userId is allowed only when
			// registrationIds is present, and a present userId must not be empty.
			if (null == userId) {
				checkState(null != registrationIds, "userId and registrationIds are NULL");
			} else {
				checkState(!userId.isEmpty(), "userId is EMPTY");
			}
		}

		// Applies to every op: a present list must hold at least one entry and no null or empty
		// id.
		if (null != registrationIds) {
			checkState(!registrationIds.isEmpty(), "registrationIds is EMPTY");
			for (String registrationId : registrationIds) {
				checkState(null != registrationId, "registrationIds has NULL");
				checkState(!registrationId.isEmpty(), "registrationIds has EMPTY");
			}
		}

		// Each transaction also runs its own validate(), so one bad entry fails the whole request.
		if (null != transactions) {
			checkState(!transactions.isEmpty(), "transactions is EMPTY");
			for (Transaction transaction : transactions) {
				checkState(null != transaction, "transactions has NULL");
				transaction.validate();
			}
		}

		// A present serverData must be 1 to 1536 characters long; a zero-length value fails the
		// range.
		if (null != serverData) {
			checkState(Range.closed(1, 1536).contains(serverData.length()),
					"Length of serverData is invalid(cur:%s, max:1536)", serverData.length());
		}

		// Unlike the other list checks, an empty context list throws IllegalArgumentException
		// because it uses checkArgument.
		if (null != o2Context) {
			checkArgument(!o2Context.isEmpty(), "o2ContextList is EMPTY");
			for (OxygenContext context : o2Context) {
				checkState(null != context, "o2ContextList has NULL");
				context.validate();
			}
		}

		// The builder skips sets that are empty when passed in, but it keeps the caller's
		// Properties object itself. An empty set here therefore comes from JSON or from the caller
		// emptying the set after passing it.
		if (null != extendValues) {
			checkState(!extendValues.isEmpty(), "extendValues is EMPTY");
		}
	}

	@Override
	public String toString() {
		return "RequestData{" +
				"op='" + op + '\'' +
				", userName='" + userName + '\'' +
				", userId='" + userId + '\'' +
				", registrationIds=" + registrationIds +
				", transactions=" + transactions +
				", serverData='" + serverData + '\'' +
				", o2Context=" + o2Context +
				", extendValues=" + extendValues +
				'}';
	}

	public static final class Builder implements Message.Builder {

		private final String op;
		private String userName;
		private String userId;
		private List<String> registrationIds;
		private List<Transaction> transactions;
		private String serverData;
		private List<OxygenContext> o2Context;
		private Properties extendValues;

		private Builder(String op) {
			this.op = op;
		}

		/**
		 * Null or empty names are ignored and any earlier value is kept. For Reg, a name that
		 * never got stored then fails validate() as NULL at build.
		 */
		public Builder setUserName(String userName) {
			if (userName != null && !userName.isEmpty()) {
				this.userName = userName;
			}
			return this;
		}

		public Builder setUserId(String userId) {
			if (userId != null && !userId.isEmpty()) {
				this.userId = userId;
			}
			return this;
		}

		/**
		 * Copies the list, so later changes to the caller's list do not affect the request; null
		 * leaves the previous value.
		 */
		public Builder setRegistrationIds(List<String> registrationIds) {
			if (null != registrationIds) {
				this.registrationIds = new ArrayList<>(registrationIds);
			}
			return this;
		}

		public Builder setTransactions(List<Transaction> transactions) {
			if (null != transactions) {
				this.transactions = new ArrayList<>(transactions);
			}
			return this;
		}

		public Builder setServerData(String serverData) {
			this.serverData = serverData;
			return this;
		}

		public Builder setO2Context(List<OxygenContext> o2Context) {
			if (null != o2Context) {
				this.o2Context = new ArrayList<>(o2Context);
			}
			return this;
		}

		/**
		 * Keeps the caller's Properties object itself, not a copy, and ignores null or empty sets.
		 */
		public Builder setExtendValues(Properties extendValues) {
			if (extendValues != null && !extendValues.isEmpty()) {
				this.extendValues = extendValues;
			}
			return this;
		}

		@Override
		public RequestData build() {
			RequestData requestData = new RequestData(this);
			requestData.validate();
			return requestData;
		}
	}
}
