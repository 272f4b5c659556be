/*
 * Stand-in for Google Analytics v3's EasyTracker, an analytics service that can't be had here:
 * it takes the app's events and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;

	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void send(Map<String, String> params) {
	}
}
