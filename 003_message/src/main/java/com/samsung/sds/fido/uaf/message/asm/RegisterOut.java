/*
 * Holds the result of a registration: a base64url assertion and the name of its assertion scheme.
 * Instances come from the Builder or from JSON, and each path calls validate before returning.
 * Validate rejects an assertion that is missing, empty or not base64url, and any scheme that
 * AssertionSchemes.contains does not accept. Parse errors are rethrown as IllegalArgumentException
 * and failed field checks as IllegalStateException.
 */
package com.samsung.sds.fido.uaf.message.asm;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.registry.AssertionSchemes;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

public class RegisterOut implements Message
{
	private final String assertion;	// base64url
	private final String assertionScheme;

	private RegisterOut(Builder builder)
	{
		assertion = builder.assertion;
		assertionScheme = builder.assertionScheme;
	}

	public static Builder newBuilder(String assertion, String assertionScheme)
	{
		return new Builder(assertion, assertionScheme);
	}

	public static RegisterOut fromJson(String json)
	{
		RegisterOut registerOut;
		// Any of these four Gson or parsing exceptions becomes IllegalArgumentException, so
		// malformed JSON and a null parse result fail with the same type.
		try
		{
			registerOut = GsonHelper.fromJson(json, RegisterOut.class);
		}
		catch (JsonSyntaxException jse)
		{
			throw new IllegalArgumentException(jse);
		}
		catch (NullPointerException npe)
		{
			throw new IllegalArgumentException(npe);
		}
		catch (ClassCastException cce)
		{
			throw new IllegalArgumentException(cce);
		}
		catch (JsonIOException jioe)
		{
			throw new IllegalArgumentException(jioe);
		}

		checkArgument(null != registerOut, "gson.fromJson() return NULL");

		registerOut.validate();

		return registerOut;
	}
	
	public String getAssertion()
	{
		return assertion;
	}
	
	public String getAssertionScheme()
	{
		return assertionScheme;
	}

	@Override
	public String toJson()
	{
		return GsonHelper.toJson(this);
	}

	@Override
	public void validate()
	{
		checkState(null != assertion, "assertion is NULL");
		checkState(!assertion.isEmpty(), "assertion is EMPTY");

		try
		{
			// Only decodability matters here and the bytes are dropped; the decoder's
			// IllegalArgumentException is turned into IllegalStateException so that every field
			// failure shares one type.
			BaseEncoding.base64Url().decode(assertion);
		}
		catch (IllegalArgumentException iae)
		{
			throw new IllegalStateException("assertion is NOT encoded as base64url");
		}

		// No separate empty check here; an empty scheme name passes or fails only through
		// AssertionSchemes.contains.
		checkState(null != assertionScheme, "assertionScheme is NULL");
		checkState(AssertionSchemes.contains(assertionScheme), "assertionScheme is unsupported");
	}

	@Override
	public String toString()
	{
		return "RegisterOut{" + 
				"assertion='" + assertion + '\'' + 
				", assertionScheme='" + assertionScheme + '\'' + 
				'}';
	}

	public static final class Builder implements Message.Builder
	{
		private final String assertion;	// base64url
		private final String assertionScheme;
		
		private Builder(String assertion, String assertionScheme)
		{
			// Values are kept unchecked until build runs validate.
			this.assertion = assertion;
			this.assertionScheme = assertionScheme;
		}
		
		@Override
		public RegisterOut build()
		{
			RegisterOut registerOut = new RegisterOut(this);
			registerOut.validate();
			return registerOut;
		}
	}
}
