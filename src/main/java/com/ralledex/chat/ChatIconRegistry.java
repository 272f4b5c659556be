/*
 * Lazily built static tables that map chat codes and avatar indexes to the nine chat icon
 * drawables, plus the stream quality labels and champion icons found by name. init fills all three
 * tables at once, and each getter also builds its own table on the first call. The labels and
 * champion icons read through AppHelper.context, which must be set first.
 */
package com.ralledex.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseIntArray;

import com.ralledex.j.l.r.R;

import java.util.HashMap;
import java.util.LinkedList;

public class ChatIconRegistry {
	public static final String LIKE_CODE = "/like";
	public static final String DISLIKE_CODE = "/dislike";
	public static final String BEST_CODE = "/best";
	public static final String LOVE_CODE = "/love";
	public static final String CALL_CODE = "/call";
	public static final String VOTE_CODE = "/vote";
	public static final String HI_CODE = "/hi";
	public static final String YEAH_CODE = "/yeah";
	public static final String CONGRATULATIONS_CODE = "/congration";
	
	public static LinkedList<String> qualityLabels;
	public static HashMap<String, Integer> iconResources;
	
	private static SparseIntArray iconCache;
	public static void init() {
		getIconResources();
		getQualityLabels();
		getIconCache();
	}

	public static SparseIntArray getIconCache() {
		if (iconCache == null) {
			// The avatars, by index: the index is the code sent with each chat message.
			iconCache = new SparseIntArray();
			int[] avatars = { R.drawable.chat_icon_1, R.drawable.chat_icon_2, R.drawable.chat_icon_3,
					R.drawable.chat_icon_4, R.drawable.chat_icon_5, R.drawable.chat_icon_6,
					R.drawable.chat_icon_7, R.drawable.chat_icon_8, R.drawable.chat_icon_9 };
			for (int i = 0; i < avatars.length; i++) {
				// Index i maps to chat_icon_(i+1), so index 0 shows the icon of LIKE_CODE and
				// index 8 the icon of CONGRATULATIONS_CODE.
				iconCache.put(i, avatars[i]);
			}
		}
		return iconCache;
	}

	public static Bitmap loadChampionIcon(String code) {
		// The drawable is found by name, so code x looks for cham_x; getIdentifier returns 0 when
		// no such drawable exists, and the method then returns null.
		int id = AppHelper.context.getResources().getIdentifier("cham_" + code, "drawable", AppHelper.context.getPackageName());
		if (id == 0) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(AppHelper.context.getResources(), id);
		return bitmap;
	}

	public static LinkedList<String> getQualityLabels() {
		if (qualityLabels == null) {
			qualityLabels = new LinkedList<String>();
			// The order of the list gives each label's index, from mobile at 0 to source at 4.
			qualityLabels.add(AppHelper.getString(R.string.mobile));
			qualityLabels.add(AppHelper.getString(R.string.low));
			qualityLabels.add(AppHelper.getString(R.string.medium));
			qualityLabels.add(AppHelper.getString(R.string.high));
			qualityLabels.add(AppHelper.getString(R.string.source));
		}
		return qualityLabels;
	}

	public static HashMap<String, Integer> getIconResources() {
		if (iconResources == null) {
			iconResources = new HashMap<String, Integer>();
			iconResources.put(LIKE_CODE, R.drawable.chat_icon_1);
			iconResources.put(DISLIKE_CODE, R.drawable.chat_icon_2);
			iconResources.put(BEST_CODE, R.drawable.chat_icon_3);
			iconResources.put(LOVE_CODE, R.drawable.chat_icon_4);
			iconResources.put(CALL_CODE, R.drawable.chat_icon_5);
			iconResources.put(VOTE_CODE, R.drawable.chat_icon_6);
			iconResources.put(HI_CODE, R.drawable.chat_icon_7);
			iconResources.put(YEAH_CODE, R.drawable.chat_icon_8);
			iconResources.put(CONGRATULATIONS_CODE, R.drawable.chat_icon_9);
		}
		return iconResources;
	}

}
