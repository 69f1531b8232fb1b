/*
 * Wraps a non-empty list of verification method descriptors and maps it to and from a bare JSON
 * array rather than a JSON object. fromJson() parses the array through a TypeToken, rejects null
 * elements and validates each descriptor, then passes the list to the Builder, whose build()
 * copies it and calls validate() again, this time including the non-empty check. toJson()
 * serializes only the list, so its output has the shape fromJson() reads.
 */
package com.samsung.sds.fido.uaf.message.metadata.statement;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * typedef NonEmptyArray<VerificationMethodAndCombinations> VerificationMethodDescriptorList;
 * 
 * dictionary VerificationMethodAndCombinations {
 * //VerificationMethodDescriptor[]
 * };
 * </pre>
 */
public class VerificationMethodAndCombinations implements Message {
	/**
	 * Shares the builder's private copy; there is no setter, so it does not change after build().
	 */
	private final List<VerificationMethodDescriptor> descriptors;

	private VerificationMethodAndCombinations(Builder builder) {
		super();
		descriptors = builder.descriptors;
	}

	public static Builder newBuilder(List<VerificationMethodDescriptor> descriptors) {
		return new Builder(descriptors);
	}

	/**
	 * Returns a fresh immutable copy on each call, so callers cannot modify the held list;
	 * ImmutableList rejects null elements, which validate() has already excluded.
	 */
	public List<VerificationMethodDescriptor> getVerificationMethodDescriptorList() {
		return ImmutableList.copyOf(descriptors);
	}

    /**
     *     typedef NonEmptyArray<VerificationMethodAndCombinations> VerificationMethodDescriptorList;
     */
	public static VerificationMethodAndCombinations fromJson(String json) {
		// The anonymous TypeToken subclass keeps the generic element type that List.class would
		// lose, so the elements deserialize as VerificationMethodDescriptor.
		Type type = new TypeToken<List<VerificationMethodDescriptor>>() {
		}.getType();
		List<VerificationMethodDescriptor> ls = null;
		try {
			ls = GsonHelper.fromJson(json, type);
		} catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
			throw new IllegalArgumentException(e);
		}
		Preconditions.checkArgument(null != ls, "gson.fromJson() return NULL");

		// An empty array passes this loop and is rejected only inside build(), so that case throws
		// IllegalStateException, not IllegalArgumentException.
		for (VerificationMethodDescriptor vmd : ls) {
			Preconditions.checkArgument(null != vmd, "Descriptor list has NULL");
			vmd.validate();
		}
		return VerificationMethodAndCombinations.newBuilder(ls).build();
	}

	/**
     *     typedef NonEmptyArray<VerificationMethodAndCombinations> VerificationMethodDescriptorList;
     */
	@Override
	public String toJson() {
		Gson gson = GsonHelper.getGson();
		// Serializes the list itself, such as [{...},{...}], with no enclosing field name.
		return gson.toJson(descriptors);
	}

	/**
	 * Check the message, if it can be processed
	 */
	@Override
	public void validate() {
		// Required
		Preconditions.checkState(null != descriptors, "mDescriptors is NULL");
		// An empty list fails here; a null list left by Builder(null) fails on the previous check.
		Preconditions.checkState(!descriptors.isEmpty(), "mDescriptors is EMPTY");

		for (VerificationMethodDescriptor vmd : descriptors) {
			Preconditions.checkState(null != vmd, "mDescriptors has NULL");
			vmd.validate();
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("VerificationMethodANDCombinations{");
		sb.append("Descriptors=").append(descriptors);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Builder for easy creation
	 */
	public static final class Builder implements Message.Builder {
		private List<VerificationMethodDescriptor> descriptors;

		/**
		 * Copies the given list so later changes by the caller do not reach the message; a null
		 * argument leaves the field null for validate() to reject.
		 */
		public Builder(List<VerificationMethodDescriptor> descriptors) {
			super();
			if (null != descriptors) {
				this.descriptors = new ArrayList<>(descriptors);
			}
		}

		/**
		 * Build this message
		 */
		@Override
		public VerificationMethodAndCombinations build() {
			VerificationMethodAndCombinations msg = new VerificationMethodAndCombinations(this);
			msg.validate();
			return msg;
		}
	}
}
