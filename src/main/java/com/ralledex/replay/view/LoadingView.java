/*
 * Draws a splash screen: a black background, the app icon, a gray baseline at 80% of the height,
 * and a white progress line ending in a highlight bitmap. Callers drive progress with advance(),
 * which holds it back while ContentManager is still loading. Once loading ends, it opens
 * MainActivity, finishes the host activity and reports the elapsed load time to analytics.
 */
package com.ralledex.replay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.core.lib.res.R;

public class LoadingView extends View {

	private Bitmap bitmap;
	private Activity context;
	private Bitmap loadingBitmap;
	/**
	 * Progress from 0 to 100, drawn as that share of the view width.
	 */
	private float percent;
	private LaunchThread launchThread;
	private long startTime;

	public LoadingView(Activity context) {
		super(context);
		this.context = context;
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ralledex_icon);
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_highlight);
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		float w = getWidth();
		float h = getHeight();

		canvas.drawRect(0, 0, w, h, paint);

		paint.setColor(Color.GRAY);
		float lineHeight = h * 0.8f;
		canvas.drawLine(0, lineHeight, w, lineHeight, paint);

		paint.setColor(Color.WHITE);
		// Centred horizontally. Vertically it sits at (h - iconHeight/2)/2, so h 1000 and an icon
		// 200 high give y 450.
		canvas.drawBitmap(bitmap, (w - bitmap.getWidth()) / 2, (h - bitmap.getHeight() / 2) / 2, paint);

		// At zero neither the white line nor the highlight is drawn.
		if (percent != 0) {
			canvas.drawLine(0, lineHeight, percent * w / 100, lineHeight, paint);
			canvas.drawBitmap(loadingBitmap, percent * w / 100 - loadingBitmap.getWidth() / 2.0f, lineHeight - loadingBitmap.getHeight() / 2.0f, paint);
		}
	}

	public void advance() {
		percent += 0.3;
		if (ContentManager.getInstance().isLoading()) {
			int count = ContentManager.getInstance().getPendingTasks();
			// Each pending task holds back 11 points: 3 tasks give a limit of 67, and the cap can
			// also pull percent back down.
			int limit = 100 - count * 11;
			if (percent > limit) {
				percent = limit;
			}
		}
		else {
			percent = 100;
			// The null check makes the launch and the analytics event happen once, however many
			// times advance runs after loading.
			if (launchThread == null) {
				launchThread = new LaunchThread();
				launchThread.start();
				EasyTracker easyTracker = EasyTracker.getInstance(AppHelper.context);
				easyTracker.send(MapBuilder.createEvent(AppHelper.getString(R.string.ga_tracking_event_category_loadscreen), // Event category
						AppHelper.getString(R.string.ga_tracking_event_action_get_time_for_loading), // Event action
						AppHelper.getString(R.string.ga_tracking_event_label_wait), // Event label
						System.currentTimeMillis() - startTime) // Event value
						.build());
			}
		}
		invalidate();
	}

	private class LaunchThread extends Thread {

		@Override
		public void run() {
			try {
				// Waits 100 ms before opening MainActivity; an interrupt only logs, and the launch
				// still happens.
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			context.startActivity(new Intent(getContext(), MainActivity.class));
			context.finish();
		}
	}
}
