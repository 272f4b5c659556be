/*
 * Stand-in for Google Analytics v3's Log: writes to the platform log.
 */
package com.google.analytics.tracking.android;

public class Log {
	public static void i(String message) {
		android.util.Log.i("GAV3", message);
	}
}
