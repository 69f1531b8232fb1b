/*
 * Holds a protocol version and a list of trusted facet id strings as one message, created either
 * through Builder or by parsing JSON. Both paths end in validate(), so a returned instance has a
 * non-null version that passes its own check and a non-empty list of non-empty ids accepted by
 * TypeValidator.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.common.Version;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

import java.util.ArrayList;
import java.util.List;

public class TrustedFacets implements Message {

	private final Version version;
	private final List<String> ids;

	private TrustedFacets(final Builder builder) {
		this.version = builder.version;
		// The builder already copied the caller's list, so the instance shares only that private
		// copy.
		this.ids = builder.ids;
	}

	public static Builder newBuilder(final Version version,
									 final List<String> ids) {
		return new Builder(version, ids);
	}

	/**
	 * Gson errors and a null result become IllegalArgumentException, while a parsed object that
	 * breaks the rules fails validate with IllegalStateException instead.
	 */
	public static TrustedFacets fromJson(final String json) {
		TrustedFacets result;
		try {
			result = GsonHelper.fromJson(json, TrustedFacets.class);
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

	public Version getVersion() {
		return version;
	}

	public List<String> getIdList() {
		// Returns a fresh immutable copy, so callers cannot change the stored ids through it.
		return null == ids ? null : ImmutableList.copyOf(ids);
	}

	@Override
	public String toJson() {
		return GsonHelper.toJson(this);
	}

	@Override
	public void validate() {
		checkState(null != this.version, "version is null");
		this.version.validate();

		checkState(null != this.ids, "ids is null");
		// An empty id list is rejected here, unlike the outer list in TrustedFacetsList.
		checkState(0 < this.ids.size(), "ids is EMPTY");
		for (String id : this.ids) {
			checkState(null != id, "ids has null");
			checkState(0 < id.length(), "ids has EMPTY");
			checkState(TypeValidator.isValidTrustedFacetId(id),
					"id is not valid TrustedFacetId");
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("TrustedApps{");
		sb.append("version=").append(version);
		sb.append(", ids=").append(ids);
		sb.append('}');
		return sb.toString();
	}

	public static final class Builder implements Message.Builder {

		private final Version version;
		private List<String> ids;

		private Builder(final Version version, final List<String> ids) {
			this.version = version;
			// A null list stays null, and build() then fails on the null check in validate.
			if (null != ids) {
				this.ids = new ArrayList<String>(ids);
			}
		}

		@Override
		public TrustedFacets build() {
			final TrustedFacets result = new TrustedFacets(this);
			result.validate();
			return result;
		}
	}
}
