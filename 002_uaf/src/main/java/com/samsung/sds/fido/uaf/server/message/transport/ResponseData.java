/*
 * Wraps a response string with its channel binding, an optional user id, optional context entries
 * and supplementary properties. The response string and the channel binding are fixed when the
 * Builder is created. validate(), run by both build() and fromJson(), requires both of them: the
 * response must parse as a UafMessage and the binding must pass its own validate(). The Builder
 * copies the context list in, and getO2Context hands it out as an immutable copy.
 */
package com.samsung.sds.fido.uaf.server.message.transport;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.protocol.ChannelBinding;
import com.samsung.sds.fido.uaf.message.protocol.UafMessage;
import com.samsung.sds.fido.uaf.message.transport.context.OxygenContext;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.AuthResponseIn;
import com.samsung.sds.fido.uaf.server.operation.uaf.transfer.RegResponseIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ResponseData implements Message, RegResponseIn, AuthResponseIn {

	private final String uafResponse;
    /**
     * Set through the Builder and written by toJson, but validate() places no rule on it and
     * toString leaves it out.
     */
    private final String userId;
    private final ChannelBinding channelBinding;
    private final List<OxygenContext> o2Context;
    // used to store supplementary data
	private final Properties extendValues;


    private ResponseData(Builder builder) {
    	uafResponse = builder.uafResponse;
        userId = builder.userId;
        channelBinding = builder.channelBinding;
        extendValues = builder.extendValues;
        o2Context = builder.o2Context;
    }

    public static Builder newBuilder(String uafResponse, ChannelBinding channelBinding) {
        return new Builder(uafResponse, channelBinding);
    }

    public static ResponseData fromJson(String json) {
        ResponseData responseData;
        try {
            // Gson fills the fields directly, so a JSON object lacking uafResponse or
            // channelBinding parses successfully. It is then rejected by validate() with
            // IllegalStateException.
            responseData = new Gson().fromJson(json, ResponseData.class);
            checkArgument(null != responseData, "gson.fromJson() return NULL");
        } catch (JsonSyntaxException|NullPointerException|ClassCastException|JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        responseData.validate();

        return responseData;
    }

    @Override
	public String getUafResponse() {
		return uafResponse;
	}

    @Override
	public ChannelBinding getChannelBinding() {
		return channelBinding;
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
		checkState(null != uafResponse, "uafResponse is NULL");
		// Checks the text by building a UafMessage from it. An IllegalStateException from that
		// build is replaced by one with a fixed message and without the original as cause; other
		// exception types pass through.
		checkState(!uafResponse.isEmpty(), "uafResponse is EMPTY");
		try {
			UafMessage.newBuilder(uafResponse).build();
		} catch (IllegalStateException e) {
			throw new IllegalStateException("uafResponse is invalid message");
		}

		checkState(null != channelBinding, "channelBinding is NULL");
		// The binding checks its own contents, and its exceptions propagate unchanged.
		channelBinding.validate();

		// A present context list must be non-empty with no null entries, and each entry is
		// validated in turn.
		if (null != o2Context) {
			checkState(!o2Context.isEmpty(), "o2ContextList is EMPTY");
			for (OxygenContext context : o2Context) {
				checkState(null != context, "o2ContextList has NULL");
				context.validate();
			}
		}

		if (null != extendValues) {
			checkState(!extendValues.isEmpty(), "extendValues is EMPTY");
		}
	}

	@Override
	public String toString() {
		return "ResponseData{" +
				"uafResponse='" + uafResponse + '\'' +
				", channelBinding=" + channelBinding +
				", o2Context=" + o2Context +
				", extendValues=" + extendValues +
				'}';
	}

	public static final class Builder implements Message.Builder {

		private final String uafResponse;
		private final ChannelBinding channelBinding;
		private String userId;
		private Properties extendValues;
		private List<OxygenContext> o2Context;

		private Builder(String uafResponse, ChannelBinding channelBinding) {
			this.uafResponse = uafResponse;
			this.channelBinding = channelBinding;
		}

		public Builder setUserId(String userId) {
			this.userId = userId;
			return this;
		}

		/**
		 * Null leaves the list unset; otherwise a copy is stored so the caller's later edits do
		 * not leak in.
		 */
		public Builder setO2Context(List<OxygenContext> o2Context) {
			if (null != o2Context) {
				this.o2Context = new ArrayList<>(o2Context);
			}
			return this;
		}

		/**
		 * Unlike setO2Context, stores the given Properties as is, so an empty set passes here but
		 * fails validate() at build().
		 */
		public Builder setExtendValues(Properties extendValues) {
			this.extendValues = extendValues;
			return this;
		}

		@Override
		public ResponseData build() {
			ResponseData responseData = new ResponseData(this);
			responseData.validate();
			return responseData;
		}
	}
}
