/*
 * Carries a list of AppRegistration entries, created either through the Builder or by parsing
 * JSON. Both paths run validate before returning, so every instance handed out has a non-null list
 * with no null entries. Gson parse failures reach callers as IllegalArgumentException, while
 * content failures from validate reach them as IllegalStateException.
 */
package com.samsung.sds.fido.uaf.message.asm;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class GetRegistrationsOut implements Message
{
	private final List<AppRegistration> appRegs;

	private GetRegistrationsOut(Builder builder)
	{
		appRegs = builder.appRegs;
	}

	public static Builder newBuilder(List<AppRegistration> appRegs)
	{
		return new Builder(appRegs);
	}

	public static GetRegistrationsOut fromJson(String json)
	{
		GetRegistrationsOut getRegistrationsOut;
		// Each caught parsing exception is rethrown as IllegalArgumentException, so callers handle
		// malformed input through one exception type; a null parse result is rejected the same way
		// just below.
		try
		{
			getRegistrationsOut = GsonHelper.fromJson(json, GetRegistrationsOut.class);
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

		checkArgument(null != getRegistrationsOut, "gson.fromJson() return NULL");

		getRegistrationsOut.validate();

		return getRegistrationsOut;
	}

	public List<AppRegistration> getAppRegistrationList()
	{
		// Returns a new immutable copy, so callers can neither change the stored list nor see
		// later changes to it; Guava's copyOf would throw on a null element, which validate has
		// already excluded.
		return ImmutableList.copyOf(appRegs);
	}

	@Override
	public String toJson()
	{
		return GsonHelper.toJson(this);
	}

	@Override
	public void validate()
	{
		checkState(null != appRegs, "appRegs is NULL");

		// Each entry is checked for null before its own validate call, so a single bad
		// registration fails the whole message.
		for (AppRegistration curAppReg : appRegs)
		{
			if (null == curAppReg)
			{
				throw new IllegalStateException("appRegs has NULL");
			}

			curAppReg.validate();
		}	
	}

	@Override
	public String toString()
	{
		return "GetRegistrationsOut{" + 
				"appRegs=" + appRegs + 
				'}';
	}

	public static final class Builder implements Message.Builder
	{
		private List<AppRegistration> appRegs;
		
		private Builder(List<AppRegistration> appRegs)
		{
			// A null argument leaves the field null, so build then fails in validate with "appRegs
			// is NULL"; a non-null list is copied so later edits by the caller do not reach the
			// built message.
			if (null != appRegs)
			{
				this.appRegs = new ArrayList<AppRegistration>(appRegs);
			}
		}
		
		@Override
		public GetRegistrationsOut build()
		{
			GetRegistrationsOut getRegistrationsOut = new GetRegistrationsOut(this);
			getRegistrationsOut.validate();
			return getRegistrationsOut;
		}
	}
}
