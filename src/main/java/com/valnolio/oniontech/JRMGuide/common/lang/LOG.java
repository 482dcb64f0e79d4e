package com.valnolio.oniontech.JRMGuide.common.lang;

import android.util.Log;

/**
 * Log wrapper used by the app's own classes: DEV is debug, INFO is info and ERROR is error level
 * of android.util.Log.
 */
public class LOG {

	public static void Log_DEV(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void Log_INFO(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void Log_ERROR(String tag, String msg) {
		Log.e(tag, msg);
	}
}
