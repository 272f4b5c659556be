/*
 * Static helpers that route resource, display, network, toast and ad calls through one shared
 * context, and hash strings to hex MD5. The context field must be set before most methods run, and
 * getDisplaySize and runOnUiThread cast it to an Activity, so there it must hold one. Display size
 * feeds isLandscape, getString feeds the loading toast, and md5 feeds the device hash in
 * createAdRequest. hashMd5 keeps one digest across calls, while md5 makes a new one each time.
 */
package com.ralledex.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.google.analytics.tracking.android.Log;
import com.google.android.gms.ads.AdRequest;
import com.ralledex.j.l.r.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppHelper {
	/**
	 * Created on the first hashMd5 call and reset before each use, so input from one call never
	 * mixes into the next hash.
	 */
	private static MessageDigest md5Digest;
	
	public static final String TAG = "JTASK";
	
    public static final String apiKey = "YOUR_API_KEY";
    
	/**
	 * Shared by every helper here; while it is null most methods throw, but runOnUiThread just
	 * does nothing.
	 */
	public static Context context;
	public static long lastUpdateTime;
	
	public static void refresh() {
		
	}
	
	@SuppressLint("NewApi")
	public static Point getDisplaySize() {
		Activity activity = (Activity) context;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// getSize exists only from HONEYCOMB_MR2 on, so older releases read the width and height
		// getters instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		} else {
			display.getSize(size);
		}
		return size;
	}

	public static boolean isLandscape() {
		// A square display, where x equals y, counts as portrait.
		Point displaySize = AppHelper.getDisplaySize();
		return displaySize.x > displaySize.y;
	}

	public static String getString(int id) {
		return context.getResources().getString(id);
	}

	public static String encodeSpaces(String string) {
		// Only spaces are escaped and other reserved characters pass through, so "a b" becomes
		// "a%20b".
		return string.replace(" ", "%20");
	}
	
	public static String hashMd5(String string) {
		if (md5Digest == null) {
			try {
				md5Digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				// Without MD5 the input comes back unhashed, and the digest stays null, so the
				// lookup is tried again on the next call.
				return string;
			}
		}
		md5Digest.reset();
		byte[] array = md5Digest.digest(string.getBytes());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; ++i) {
			// OR with 0x100 forces three hex digits and substring drops the first, which keeps a
			// leading zero: byte 0x0A gives 10a, then 0a.
			sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
		}
		return sb.toString();
	}

	public static String[] getStringArray(int id) {
		return context.getResources().getStringArray(id);
	}

	public static void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	public static int getColor(int id) {
		return context.getResources().getColor(id);
	}

	/**
	 * Gives the same hex MD5 as hashMd5, but with a fresh digest on each call, zero padding by
	 * prepending, and an empty string if MD5 is missing.
	 */
	public static final String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance(MD5);
	        // getBytes uses the platform default charset, as hashMd5 does.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++) {
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	    }
	    return "";
	}

	public static boolean isOnline() {
	    // Checks Wi-Fi, then mobile, then the active network, and returns true at the first
	    // connected one; false only if none is connected.
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (netInfo != null && netInfo.isConnected()) {
	    	return true;
	    }
	    netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if (netInfo != null && netInfo.isConnected())  {
	    	return true; 
	    }
	    netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	    	return true;
	    }
	    return false;
	}

	public static boolean isUsingWifi() {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return netInfo != null && netInfo.isConnected();
	}

	public static LayoutInflater getInflater() {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static void runOnUiThread(Runnable runnable) {
		if (context != null) {
			Activity activity = (Activity) context;
			activity.runOnUiThread(runnable);
		}
	}

	public static void showLoadingToast() {
		Toast.makeText(context, getString(R.string.alertAdsOnloading), Toast.LENGTH_LONG).show();
	}

	public static AdRequest createAdRequest() {
		// The ANDROID_ID is hashed and uppercased only for the log line, which also records
		// whether the ad library treats this device as a test device.
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		String deviceId = md5(android_id).toUpperCase();
	    AdRequest adRequest = new AdRequest.Builder().build();
	    Log.i(TAG + " " + adRequest.isTestDevice(context) + ": " + deviceId);
	    return adRequest;
	}
}
