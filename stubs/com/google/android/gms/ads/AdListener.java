/*
 * Stand-in for Google Play services' AdListener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
