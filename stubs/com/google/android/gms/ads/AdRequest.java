/*
 * Stand-in for Google Play services' AdRequest, an ad service that can't be had here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {

	public boolean isTestDevice(Context context) {
		return false;
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
