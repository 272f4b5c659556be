/*
 * Starts the stub servers and the launcher through AppRun, waits until the main screen has
 * finished loading its content, has a connected chat socket and has hidden the timesheet status
 * view, and then draws the whole window into a PNG file. Native graphics mode makes the drawing
 * produce real pixels, and the fixed qualifiers keep the screenshot the same size on every run.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.SocketClient;
import com.ralledex.japp.vetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start command: starts the server replacements and the launcher, follows it to the
 * main screen, waits for its content and saves a screenshot as target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun.startServers();
		final MainActivity main = AppRun.startMain();
		// All three conditions are needed for a finished screen: content loaded, chat connected,
		// and the status view found and hidden.
		AppRun.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View status = main.findViewById(R.id.timesheetStatusView);
				return !ContentManager.getInstance().isLoading() && SocketClient.getInstance().isConnected()
						&& status != null && status.getVisibility() == View.GONE;
			}
		});
		View decor = main.getWindow().getDecorView();
		// The qualifiers give a 400 by 720 dp screen at xhdpi, a scale of 2, so a full-screen
		// decor view is 800 by 1440 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/main.png");
		// The screenshots directory is created under target when missing; FileOutputStream would
		// fail without it.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
		// A non-empty file shows that the PNG was written.
		assertTrue(file.length() > 0);
	}
}
