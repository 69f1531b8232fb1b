/*
 * Holds a registration request's app identifier, user name, base64url final challenge and
 * attestation type. Instances come from the Builder or from JSON, and both paths run validate
 * before returning one. Parse failures become IllegalArgumentException, while failed field checks
 * throw IllegalStateException.
 */
package com.samsung.sds.fido.uaf.message.asm;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.io.BaseEncoding;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.registry.TagType;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

public class RegisterIn implements Message
{
	private final String appID;
	private final String username;
	private final String finalChallenge;	// base64url
	/**
	 * Boxed so that a field missing from the JSON stays null and validate can report it; the
	 * builder takes a primitive short, so only parsed input can leave this null.
	 */
	private final Short attestationType;

	private RegisterIn(Builder builder)
	{
		appID = builder.appID;
		username = builder.username;
		finalChallenge = builder.finalChallenge;
		attestationType = builder.attestationType;
	}

	public static Builder newBuilder(String appID, String username, String finalChallenge, short attestationType)
	{
		return new Builder(appID, username, finalChallenge, attestationType);
	}

	public static RegisterIn fromJson(String json)
	{
		RegisterIn registerIn;
		try
		{
			registerIn = GsonHelper.fromJson(json, RegisterIn.class);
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

		checkArgument(null != registerIn, "gson.fromJson() return NULL");

		registerIn.validate();

		return registerIn;
	}
	
	public String getAppId()
	{
		return appID;
	}
	
	public String getUserName()
	{
		return username;
	}

	public String getFinalChallenge()
	{
		return finalChallenge;
	}

	public short getAttestationType()
	{
		// Unboxes the stored Short; validate, which runs on both creation paths, has already
		// ensured it is non-null.
		return attestationType;
	}

	@Override
	public String toJson()
	{
		return GsonHelper.toJson(this);
	}

	@Override
	public void validate()
	{
		// Each string is checked for null before isEmpty, so the empty check never dereferences
		// null.
		checkState(null != appID, "appID is NULL");
		checkState(!appID.isEmpty(), "appID is EMPTY");

		checkState(null != username, "username is NULL");
		checkState(!username.isEmpty(), "username is EMPTY");

		checkState(null != finalChallenge, "finalChallenge is NULL");
		checkState(!finalChallenge.isEmpty(), "finalChallenge is EMPTY");

		try
		{
			// The decoded bytes are discarded; the call only proves the text is valid base64url,
			// so text using the standard base64 characters '+' or '/' is rejected and reported as
			// IllegalStateException.
			BaseEncoding.base64Url().decode(finalChallenge);
		}
		catch (IllegalArgumentException iae)
		{
			throw new IllegalStateException("finalChallenge is NOT encoded as base64url");
		}

		checkState(null != attestationType, "attestationType is NULL");
		// Both checks take the unboxed value and so must follow the null check; the type has to
		// pass TypeValidator.isUnsignedShort and also be accepted by
		// TagType.containAttestationType.
		checkState(TypeValidator.isUnsignedShort(attestationType), "attestationType is invalid value(cur:%s)", attestationType);
		checkState(TagType.containAttestationType(attestationType), "attestationType is unsupported type");
	}

	@Override
	public String toString()
	{
		return "RegisterIn{" + 
				"appID='" + appID + '\'' + 
				", username='" + username + '\'' + 
				", finalChallenge='" + finalChallenge + '\'' + 
				", attestationType=" + attestationType + 
				'}';
	}

	public static final class Builder implements Message.Builder
	{
		private final String appID;
		private final String username;
		private final String finalChallenge;	// base64url
		private final Short attestationType;
		
		/**
		 * Arguments are stored without any checks; all checking happens once, in build through
		 * validate.
		 */
		private Builder(String appID, String username, String finalChallenge, short attestationType)
		{
			this.appID = appID;
			this.username = username;
			this.finalChallenge = finalChallenge;
			this.attestationType = attestationType;
		}
		
		@Override
		public RegisterIn build()
		{
			RegisterIn registerIn = new RegisterIn(this);
			registerIn.validate();
			return registerIn;
		}
	}
}
