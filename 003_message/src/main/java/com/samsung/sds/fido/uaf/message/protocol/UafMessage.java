/*
 * Carries a UAF protocol message as a raw JSON string plus optional free-form additional data,
 * built through Builder or parsed from JSON. validate only requires the string to be non-null and
 * non-empty, so its JSON shape is checked later by getOperationType, which parses it on each call
 * and reads the operation name from the first element's header. Parsing failures in fromJson and
 * getOperationType surface as IllegalArgumentException, while rule violations in validate throw
 * IllegalStateException.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class UafMessage implements Message {
	private final String uafProtocolMessage;
	/**
	 * Any object or null; validate places no rules on it.
	 */
	private final Object additionalData;

	private UafMessage(final Builder builder) {
		this.uafProtocolMessage = builder.uafProtocolMessage;
		this.additionalData = builder.additionalData;
	}

	public static Builder newBuilder(final String uafProtocolMessage) {
		return new Builder(uafProtocolMessage);
	}

	public static UafMessage fromJson(final String json) {
		UafMessage result;
		try {
			result = GsonHelper.fromJson(json, UafMessage.class);
		} catch (JsonSyntaxException ex) {
			throw new IllegalArgumentException(ex);
		} catch (NullPointerException ex) {
			throw new IllegalArgumentException(ex);
		} catch (ClassCastException ex) {
			throw new IllegalArgumentException(ex);
		} catch (JsonIOException ex) {
			throw new IllegalArgumentException(ex);
		}

		checkArgument(null != result, "gson.fromJson() return NULL");
		result.validate();
		return result;
	}

	public String getUafProtocolMessage() {
		return this.uafProtocolMessage;
	}

	public Object getAdditionalData() {
		return this.additionalData;
	}

	/**
	 * For the input [{"header": {"op": "Reg"}}] this returns Reg; an empty array, a first element
	 * without header, or a header without op each throw.
	 */
	public String getOperationType() throws IllegalArgumentException {
		try {
			final String op = "op";
			final String header = "header";

			final JsonArray uafMessage = new JsonParser()
					.parse(uafProtocolMessage).getAsJsonArray();

			// An empty array would make get(0) throw, so it is reported with its own message
			// first.
			if (uafMessage.size() == 0) {
				throw new IllegalArgumentException(
						"uafProtocolMessage array is emptied");
			}

			// A first element that is not a JSON object makes Gson throw IllegalStateException,
			// which is mapped below.
			final JsonObject uafMessageJsonObject = uafMessage.get(0)
					.getAsJsonObject();

			if (!uafMessageJsonObject.has(header)) {
				throw new IllegalArgumentException(
						"uafProtocolMessage doesn't contain 'header'");
			}

			// A header that is not a JSON object raises ClassCastException, also mapped below.
			final JsonObject headerJsonObject = uafMessageJsonObject
					.getAsJsonObject(header);

			if (!headerJsonObject.has(op)) {
				throw new IllegalArgumentException(
						"uafProtocolMessage doesn't contain 'header.op'");
			}

			return headerJsonObject.get(op).getAsString();
		} catch (JsonIOException ex) {
			throw new IllegalArgumentException(
					"Invalid uafProtocolMessage format", ex);
		} catch (IllegalStateException ex) {
			throw new IllegalArgumentException(
					"Invalid uafProtocolMessage format", ex);
		} catch (IllegalArgumentException ex) {
			// This also catches the exceptions thrown above for missing parts, so callers see the
			// generic message with the specific one kept as the cause.
			throw new IllegalArgumentException(
					"Invalid uafProtocolMessage format", ex);
		} catch (JsonSyntaxException ex) {
			throw new IllegalArgumentException(
					"Invalid uafProtocolMessage format", ex);
		} catch (ClassCastException ex) {
			throw new IllegalArgumentException(
					"Invalid uafProtocolMessage format", ex);
		} catch (UnsupportedOperationException ex) {
			throw new IllegalArgumentException(
					"Invalid uafProtocolMessage format", ex);
		}
	}

	@Override
	public String toJson() {
		return GsonHelper.toJson(this);
	}

	@Override
	public void validate() {
		// Only presence and length are checked; a string that is not valid JSON still passes and
		// fails later in getOperationType.
		checkState(null != uafProtocolMessage, "uafProtocolMessage is NULL");
		checkState(0 < uafProtocolMessage.length(),
				"uafProtocolMessage is EMPTY");
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("UafMessage{");
		sb.append("uafProtocolMessage='").append(uafProtocolMessage).append(
				'\'');
		sb.append(", additionalData=").append(additionalData);
		sb.append('}');
		return sb.toString();
	}

	public static final class Builder implements Message.Builder {
		private final String uafProtocolMessage;
		private Object additionalData;

		private Builder(final String uafProtocolMessage) {
			this.uafProtocolMessage = uafProtocolMessage;
		}

		/**
		 * Returns the builder itself so the call can be chained before build().
		 */
		public Builder setAdditionalData(final Object additionalData) {
			this.additionalData = additionalData;
			return this;
		}

		@Override
		public UafMessage build() {
			final UafMessage result = new UafMessage(this);
			result.validate();
			return result;
		}
	}
}
