/*
 * Wraps a list of TrustedFacets as one message, built from a list or parsed from JSON, with each
 * path running validate() before returning. Validation requires the list to exist and calls each
 * entry's own validate() in order, so the first bad entry stops the check; an empty list passes.
 */
package com.samsung.sds.fido.uaf.message.protocol;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class TrustedFacetsList implements Message {

	private final List<TrustedFacets> trustedFacets;

	private TrustedFacetsList(final Builder builder) {
		this.trustedFacets = builder.trustedFacets;
	}

	public static Builder newBuilder(final List<TrustedFacets> trustedFacets) {
		return new Builder(trustedFacets);
	}

	public List<TrustedFacets> getTrustedFacetsList() {
		// Returns an immutable copy and relies on validate having ruled out a null list and null
		// entries, since ImmutableList.copyOf rejects nulls.
		return ImmutableList.copyOf(trustedFacets);
	}

	public static TrustedFacetsList fromJson(final String json) {
		TrustedFacetsList result;
		try {
			result = GsonHelper.fromJson(json, TrustedFacetsList.class);
		} catch (JsonSyntaxException ex) {
			throw new IllegalArgumentException(ex);
		} catch (NullPointerException ex) {
			throw new IllegalArgumentException(ex);
		} catch (ClassCastException ex) {
			throw new IllegalArgumentException(ex);
		} catch (JsonIOException ex) {
			throw new IllegalArgumentException(ex);
		}
		// Reached only when Gson threw nothing; a null result becomes IllegalArgumentException
		// before validate can dereference it.
		checkArgument(null != result, "gson.fromJson() return NULL");
		result.validate();
		return result;
	}

	@Override
	public String toJson() {
		return GsonHelper.toJson(this);
	}

	@Override
	public void validate() {
		checkState(null != this.trustedFacets, "trustedFacets is NULL");
		for (final TrustedFacets facets : this.trustedFacets) {
			checkState(null != facets, "trustedFacets has NULL");
			facets.validate();
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("TrustedFacetsList{");
		sb.append("trustedFacets=").append(trustedFacets);
		sb.append('}');
		return sb.toString();
	}

	public static final class Builder implements Message.Builder {

		private List<TrustedFacets> trustedFacets;

		public Builder(final List<TrustedFacets> trustedFacets) {
			if (null != trustedFacets) {
				// Copies the caller's list so later changes to it do not reach the built message;
				// a null argument leaves the field null and build() then fails.
				this.trustedFacets = new ArrayList<TrustedFacets>(trustedFacets);
			}
		}

		@Override
		public TrustedFacetsList build() {
			final TrustedFacetsList result = new TrustedFacetsList(this);
			result.validate();
			return result;
		}
	}
}
