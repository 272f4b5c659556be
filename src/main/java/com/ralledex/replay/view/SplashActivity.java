/*
 * Sets up shared state before any other screen opens: it claims AppHelper.context, registers the
 * chat icons and creates the ContentManager singleton, then animates LoadingView in a loop on the
 * main thread.
 */
package com.ralledex.replay.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.chat.ContentManager;

/**
 * The launcher: shows LoadingView while ContentManager downloads the content files. LoadingView
 * opens MainActivity and finishes this activity when loading is over.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppHelper.context = this;
		ChatIconRegistry.init();
		ContentManager.getInstance();
		final LoadingView loadingView = new LoadingView(this);
		setContentView(loadingView);
		final Handler handler = new Handler();
		// Reposts itself every 30 ms until the activity is finishing, which gives LoadingView a
		// steady tick; after finish() the loop ends once its next run ends.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingView.advance();
				if (!isFinishing()) {
					handler.postDelayed(this, 30);
				}
			}
		});
	}
}
