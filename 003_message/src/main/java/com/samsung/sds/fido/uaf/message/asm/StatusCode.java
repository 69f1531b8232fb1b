package com.samsung.sds.fido.uaf.message.asm;

import java.util.HashMap;
import java.util.Map;

/**
 * ASM status codes and their names.
 */
public final class StatusCode
{
	private StatusCode()
	{
		throw new AssertionError();
	}

	/*
	 * Successful operation.
	 */
	public static final short UAF_ASM_STATUS_OK = 0x00;
	/*
	 * Unspecified failure to process the request.
	 */
	public static final short UAF_ASM_STATUS_ERROR = 0x01;
	/*
	 * The caller was not allowed to use the ASM.
	 */
	public static final short UAF_ASM_STATUS_ACCESS_DENIED = 0x02;
	/*
	 * The user cancelled the operation.
	 */
	public static final short UAF_ASM_STATUS_USER_CANCELLED = 0x03;

	/**
	 * The keys are boxed Short values, so lookups must pass a Short. An Integer holding the same
	 * number never matches.
	 */
	private static Map<Short, String> sStatusCode = new HashMap<>();

	static
	{
		sStatusCode.put(UAF_ASM_STATUS_OK, "UAF_ASM_STATUS_OK");
		sStatusCode.put(UAF_ASM_STATUS_ERROR, "UAF_ASM_STATUS_ERROR");
		sStatusCode.put(UAF_ASM_STATUS_ACCESS_DENIED, "UAF_ASM_STATUS_ACCESS_DENIED");
		sStatusCode.put(UAF_ASM_STATUS_USER_CANCELLED, "UAF_ASM_STATUS_USER_CANCELLED");
	}

	public static boolean contains(Short value)
	{
		return (null != value && sStatusCode.containsKey(value));
	}

	/**
	 * Returns the constant's name, or an empty string for null or an unknown code, and never null.
	 * Example: 0x02 gives "UAF_ASM_STATUS_ACCESS_DENIED".
	 */
	public static String stringValueOf(Short value)
	{
		return (null != value && contains(value)) ? sStatusCode.get(value) : "";
	}
}
