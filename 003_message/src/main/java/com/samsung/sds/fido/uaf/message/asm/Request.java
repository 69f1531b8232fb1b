/*
 * Defines the six ASM request names as string constants and keeps them in a set, so contains can
 * tell whether a received name is one of them.
 */
package com.samsung.sds.fido.uaf.message.asm;

import java.util.HashSet;
import java.util.Set;

/**
 * ASM request types
 */
public final class Request
{
	private Request()
	{
		throw new AssertionError();
	}

	public static final String GET_INFO = "GetInfo";
	public static final String REGISTER = "Register";
	public static final String AUTHENTICATE = "Authenticate";
	public static final String DEREGISTER = "Deregister";
	public static final String GET_REGISTRATIONS = "GetRegistrations";
	public static final String OPEN_SETTINGS = "OpenSettings";

	private static Set<String> request = new HashSet<>();

	static
	{
		request.add(GET_INFO);
		request.add(REGISTER);
		request.add(AUTHENTICATE);
		request.add(DEREGISTER);
		request.add(GET_REGISTRATIONS);
		request.add(OPEN_SETTINGS);
	}

	public static boolean contains(String value)
	{
		// Exact, case-sensitive lookup: "GetInfo" returns true, "getinfo" returns false.
		return request.contains(value);
	}
}
