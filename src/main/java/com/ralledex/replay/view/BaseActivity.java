/*
 * Screens extend this class so that the static AppHelper.context follows whichever activity is in
 * front.
 */
package com.ralledex.replay.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralledex.chat.AppHelper;

/**
 * Makes itself AppHelper.context when created and when resumed, since AppHelper's helpers cast
 * that context to the current Activity.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppHelper.context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another activity may have replaced the context while it was in front, so resuming takes
		// the context back.
		AppHelper.context = this;
	}
}
