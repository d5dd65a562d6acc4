package com.alterel.android.opensea.util;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public class DebugLog
{
	/** Navigation trace: logs msg under the simple class name of the caller object. */
	public static void nav(Object caller, String msg)
	{
		Log.d(caller == null ? "Nav" : caller.getClass().getSimpleName(), msg);
	}

	public static int d(String tag, String msg)
	{
		return Log.d(tag, msg);
	}

	public static int e(String tag, String msg)
	{
		return Log.e(tag, msg);
	}
}
