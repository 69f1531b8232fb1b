/*
 * Represents a protocol version as a major and minor pair, with UPV10 and UPV11 as predefined
 * values. Instances come from the Builder or from JSON, and both paths run validate before
 * returning. equals, hashCode and compareTo all rest on the two fields, and compareTo orders by
 * major first, then by minor.
 */
package com.samsung.sds.fido.uaf.message.common;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.sds.fido.uaf.message.Message;
import com.samsung.sds.fido.uaf.message.util.GsonHelper;
import com.samsung.sds.fido.uaf.message.util.TypeValidator;

public final class Version implements Message, Comparable<Version>
{
	/**
	 * These constants go through the Builder at class load, so they pass validate like any other
	 * instance; compare versions with equals or compareTo, not by reference.
	 */
	public static final Version UPV10 = Version.newBuilder(1, 0).build();
	public static final Version UPV11 = Version.newBuilder(1, 1).build();
	
	private final Short major;
	private final Short minor;
	
	private Version(Builder builder)
	{
		major = builder.major;
		minor = builder.minor;
	}
	
	public static Builder newBuilder(int major, int minor)
	{
		return new Builder(major, minor);
	}
	
	public static Version fromJson(String json)
	{
		Version version;
		try
		{
			version = GsonHelper.fromJson(json, Version.class);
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

		checkArgument(null != version, "gson.fromJson() return NULL");
		
		version.validate();
		
		return version;
	}
	
	public short getMajor()
	{
		return major;
	}
	
	public short getMinor()
	{
		return minor;
	}
	
	@Override
	public String toJson()
	{
		return GsonHelper.toJson(this);
	}

	@Override
	public void validate()
	{
		// Null is checked before TypeValidator.isUnsignedShort for each field, because that check
		// takes the unboxed value.
		checkState(null != major, "major is NULL");
		checkState(TypeValidator.isUnsignedShort(major), "major is invalid value", major);
		checkState(null != minor, "minor is NULL");
		checkState(TypeValidator.isUnsignedShort(minor), "minor is invalid value", minor);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		else if (null == o || !(o instanceof Version))
		{
			return false;
		}
		else
		{
			Version v = (Version) o;
			// Compares the boxed values with equals, so instances with the same numbers match even
			// when their Short objects differ.
			return v.major.equals(major) && v.minor.equals(minor);
		}
	}

	@Override
	public int hashCode()
	{
		// For version 1.0: 17 * 31 + 1 = 528, then 528 * 31 + 0 = 16368; equal versions get equal
		// hashes because the same two fields are used.
		int result = 17;
		result = 31 * result + major;
		result = 31 * result + minor;
		return result;
	}
	
	@Override
	public int compareTo(Version version)
	{
		// The Shorts unbox to int before subtracting, so the difference cannot overflow; for 1.1
		// against 1.0, majorDiff is 0 and 1 - 0 = 1 is returned, so 1.1 sorts after 1.0.
		int majorDiff = major - version.major; 
		if (0 != majorDiff)
		{
			return majorDiff;
		}
		
		return minor - version.minor;		
	}
	
	@Override
	public String toString()
	{
		return "Version{" + 
				"major=" + major + 
				", minor=" + minor + 
				'}';
	}
	
	public static final class Builder implements Message.Builder
	{
		private final Short major;
		private final Short minor;
		
		private Builder(int major, int minor)
		{
			// The narrowing cast keeps only the low 16 bits, so 70000 becomes 4464 and 65535
			// becomes -1 before validate sees them.
			this.major = (short) major;
			this.minor = (short) minor;
		}
		
		@Override
		public Version build()
		{
			Version version = new Version(this);
			version.validate();
			return version;
		}
	}
}
