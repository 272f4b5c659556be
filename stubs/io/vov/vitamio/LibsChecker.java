/*
 * Stand-in for Vitamio, a video renderer that can't be had here: its native libraries are always
 * there.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
