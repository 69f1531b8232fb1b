/*
 * Wraps android.util.Log so that messages below a level shared by the whole process are dropped;
 * that level is ERROR until setLogLevel or setLogEnabled changes it. Every e, w, d, i and v
 * overload passes its priority into log(), which checks the level and then prints the message, the
 * cause's message and the throwable's message as separate lines, adding up the counts that println
 * returns.
 */
package com.samsung.sds.fido.uaf.client.common;

public final class Log {

	private static int sLogLevel = android.util.Log.ERROR;

	private Log() {
		// Throwing here also stops the class being built through reflection, not just through
		// ordinary code.
		throw new AssertionError();
	}

	public static int e(String tag, String msg) {
		return log(android.util.Log.ERROR, tag, msg, null);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return log(android.util.Log.ERROR, tag, msg, tr);
	}

	public static int e(String tag, Throwable tr) {
		return log(android.util.Log.ERROR, tag, "", tr);
	}

	public static int w(String tag, String msg) {
		return log(android.util.Log.WARN, tag, msg, null);
	}

	public static int w(String tag, String msg, Throwable tr) {
		return log(android.util.Log.WARN, tag, msg, tr);
	}

	public static int w(String tag, Throwable tr) {
		return log(android.util.Log.WARN, tag, "", tr);
	}

	public static int d(String tag, String msg) {
		return log(android.util.Log.DEBUG, tag, msg, null);
	}

	public static int d(String tag, String msg, Throwable tr) {
		return log(android.util.Log.DEBUG, tag, msg, tr);
	}

	public static int d(String tag, Throwable tr) {
		return log(android.util.Log.DEBUG, tag, "", tr);
	}

	public static int i(String tag, String msg) {
		return log(android.util.Log.INFO, tag, msg, null);
	}

	public static int i(String tag, String msg, Throwable tr) {
		return log(android.util.Log.INFO, tag, msg, tr);
	}

	public static int i(String tag, Throwable tr) {
		return log(android.util.Log.INFO, tag, "", tr);
	}

	public static int v(String tag, String msg) {
		return log(android.util.Log.VERBOSE, tag, msg, null);
	}

	public static int v(String tag, String msg, Throwable tr) {
		return log(android.util.Log.VERBOSE, tag, msg, tr);
	}

	public static int v(String tag, Throwable tr) {
		return log(android.util.Log.VERBOSE, tag, "", tr);
	}

	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}

	public static void setLogLevel(int logLevel) {
		sLogLevel = logLevel;
	}

	/**
	 * True lets every priority through; false goes back to the ERROR-only default.
	 */
	public static void setLogEnabled(boolean enabled) {
		if (enabled) {
			sLogLevel = android.util.Log.VERBOSE;
		} else {
			sLogLevel = android.util.Log.ERROR;
		}
	}

	private static int log(int priority, String tag, String msg, Throwable tr) {
		// Android priorities rise from VERBOSE (2) to ERROR (6), so with the level set to WARN (5)
		// a DEBUG (3) call returns 0 and prints nothing.
		if (sLogLevel > priority) {
			return 0;
		}

		int length = 0;
		// The throwable-only overloads pass "", so no message line is printed for them. A null msg
		// is still printed, as "null".
		if (!"".equals(msg)) {
			length = android.util.Log.println(priority, tag, String.valueOf(msg));
		}

		// Only the messages are printed, not the stack trace; use getStackTraceString to get the
		// trace.
		if (null != tr) {
			String cause = null;
			if (null != tr.getCause()) {
				cause = tr.getCause().getMessage();
				length += android.util.Log.println(priority, tag, String.valueOf(cause));
			}

			String message = tr.getMessage();
			length += android.util.Log.println(priority, tag, String.valueOf(message));
		}

		return length;
	}
}
