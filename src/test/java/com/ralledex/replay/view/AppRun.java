/*
 * Test helpers that drive the app under Robolectric the way a user would. A test calls reset()
 * first, then startServers() so the launcher's downloads get answers, then runSplash() or
 * startMainScreen(). waitFor() is the shared wait: it moves the paused main looper forward in 30
 * ms steps and polls a condition, so work that other threads post still gets run. The last main
 * screen that was opened is kept so that reset() can close it.
 */
package com.ralledex.replay.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.SocketClient;
import com.ralledex.japp.vetv.R;
import com.ralledex.t10.api.ApiFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Servers;

/**
 * Runs the app as a user does: the server replacements, the launcher, and the screens it opens.
 * The app keeps its state in statics, one process a run, so each test starts from a clean one.
 */
final class AppRun {

	/**
	 * Serves the files under stubs/data in place of the real servers; tests start them before the
	 * launcher runs.
	 */
	static void startServers() throws Exception {
		Servers.start(new File("stubs/data"));
	}

	/** The main screen a test started; its refresh thread runs until the screen pauses. */
	private static ActivityController<MainActivity> mainScreen;

	/**
	 * The screen closes first so its refresh thread stops. The chat disconnects before the
	 * ContentManager singleton is dropped. Then the singletons and ApiFactory's cached clients are
	 * nulled, so the next getInstance call builds fresh ones.
	 */
	static void reset() {
		if (mainScreen != null) {
			mainScreen.close();
			mainScreen = null;
		}
		// The singleton is read by reflection, so reset does not build a manager just to
		// disconnect it.
		ContentManager manager = ReflectionHelpers.getStaticField(ContentManager.class, "instance");
		if (manager != null) {
			manager.disconnectChat();
		}
		ReflectionHelpers.setStaticField(ContentManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SocketClient.class, "instance", null);
		for (String field : new String[] { "client", "tokenApi", "krakenApi", "justinUsherApi", "twitchUsherApi", "usherMultiApi" }) {
			ReflectionHelpers.setStaticField(ApiFactory.class, field, null);
		}
		AppHelper.context = null;
		// A device has an id, which the ad request hashes.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
	}

	/** Runs the main looper, in steps of the app's own time, until the condition holds. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		// The deadline is 20 s of wall-clock time, kept apart from looper time, because conditions
		// can depend on real sockets and threads.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each pass moves the main looper's clock forward 30 ms and runs whatever is due by
			// then, such as the launcher's 30 ms animation tick.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			T value = condition.call();
			// Null and Boolean.FALSE both mean "not yet"; any other value, such as an Intent or
			// TRUE, ends the wait and is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// A real sleep gives other threads time to work between looper passes.
			Thread.sleep(20);
		}
	}

	/** The launcher, run until it opens its next screen; returns the intent it started. */
	static Intent runSplash() throws Exception {
		// setup() runs create, start and resume, so the loading begins at once.
		final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		return waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				// This stays null until LoadingView starts the next screen, so waitFor keeps
				// polling until then.
				return shadowOf(splash.get()).getNextStartedActivity();
			}
		});
	}

	static MainActivity startMain() throws Exception {
		return startMainScreen().get();
	}

	static ActivityController<MainActivity> startMainScreen() throws Exception {
		Intent next = runSplash();
		// The main screen is built from the launcher's own intent, so it gets exactly what the
		// launcher passed.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		// The screen is remembered so that reset() can close it and end its refresh thread.
		mainScreen = main;
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Moves the main screen's pager to a section and returns that section. */
	static BaseFragment section(MainActivity main, int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Changing the page queues fragment work, and the idle lets the section's view exist
		// before the section is returned.
		pager.setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		return (BaseFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	/** Shows a fragment on its own screen. */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The commit is asynchronous, so the idle that follows attaches the fragment before the
		// host is returned.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/**
	 * The id must name a TextView inside the row.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
