/*
 * Checks the launcher flow, in which the content files are downloaded into ContentManager's data
 * directory and the main screen opens once every pending task has finished. The tests use AppRun
 * to start the stub servers and the splash screen, and use reflection to reach ContentManager's
 * private counters, last-modified holders and loaders. Some tests stop the content server or
 * change the stored files, and then check what is read back from disk.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Servers;

/** The launcher downloads the content files, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a reset singleton and running servers, because several tests stop
		// the content server or rewrite files.
		AppRun.reset();
		AppRun.startServers();
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	@Test
	public void launcherDownloadsContentAndReachesMainScreen() throws Exception {
		MainActivity main = AppRun.startMain();
		ActionBar bar = main.getActionBar();
		assertEquals(7, bar.getTabCount());
		// The strings and drawables seen through the com.ralledex.j.l.r R class must resolve to
		// the same values as the app's own R class.
		assertEquals(main.getString(R.string.gameName), main.getString(com.ralledex.j.l.r.R.string.gameName));
		assertEquals(R.drawable.chat_icon_1, com.ralledex.j.l.r.R.drawable.chat_icon_1);

		ContentManager manager = ContentManager.getInstance();
		// Each named content file must exist as a plain file in the data directory after the first
		// start.
		for (String name : new String[] { "server", "channel", "gamer", "seria", "live", "schedule", "team", "teamInfo", "highlight" }) {
			assertTrue(name, new File(manager.getDataDir(), name).isFile());
		}
		// The logo for the key logo_sgj is stored under the MD5 hash of that key, not under the
		// key itself.
		assertTrue(new File(manager.getDataDir(), AppHelper.hashMd5("logo_sgj")).isFile());
		assertEquals(3, manager.getChannels().size());
		assertEquals(4, manager.getLives().size());
		assertEquals(4, manager.getSchedule().size());
		assertEquals(3, manager.getHighlights().size());
		assertEquals("5W 1L", manager.findTeam("sgj").statistic);
		// The SD link is copied from the downloaded server file into a static field on
		// ContentManager.
		assertEquals("http://127.0.0.1:18765/stream/vetv-sd.m3u8", ContentManager.sdLink);
	}

	@Test
	public void secondStartDownloadsNothingAndReadsTheFilesThere() throws Exception {
		AppRun.runSplash();
		File live = new File(ContentManager.getInstance().getDataDir(), "live");
		// A marker timestamp of 1000 ms survives only if the second start leaves the file alone; a
		// new download would replace it.
		assertTrue(live.setLastModified(1000));
		AppRun.reset();

		AppRun.runSplash();
		assertEquals(1000, live.lastModified());
		assertEquals(4, ContentManager.getInstance().getLives().size());
	}

	@Test
	public void startWithContentServerDownStillReachesMainScreen() throws Exception {
		// With the content server down, the main screen still opens with all 7 tabs, but no
		// channels are loaded.
		Servers.content.stop(0);
		try {
			MainActivity main = AppRun.startMain();
			assertEquals(7, main.getActionBar().getTabCount());
			assertTrue(ContentManager.getInstance().getChannels().isEmpty());
		} finally {
			Servers.content = null;
			AppRun.startServers();
		}
	}

	@Test
	public void splashWaitsForEveryPendingTask() throws Exception {
		// A plain activity stands in for the splash screen, and AppHelper.context points at it so
		// that the next activity is started from it.
		Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
		AppHelper.context = splash;
		ContentManager manager = ContentManager.getInstance();
		AppRun.waitFor(() -> !manager.isLoading());
		LoadingView view = new LoadingView(splash);

		// With 3 tasks forced as pending, 400 advance steps leave the progress at 67 and start
		// nothing.
		ReflectionHelpers.<AtomicInteger>getField(manager, "pendingTasks").set(3);
		for (int i = 0; i < 400; i++) {
			view.advance();
		}
		assertEquals(67f, (float) ReflectionHelpers.getField(view, "percent"), 0.01f);
		// The pause gives a delayed start time to appear, so the null check below is meaningful.
		Thread.sleep(300);
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Once no tasks are pending, one further step is enough to start MainActivity and finish
		// the splash screen.
		ReflectionHelpers.<AtomicInteger>getField(manager, "pendingTasks").set(0);
		view.advance();
		Intent next = AppRun.waitFor(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void downloadSkipsAFileWhoseLastModifiedIsUnchanged() throws Exception {
		AppRun.runSplash();
		ContentManager manager = ContentManager.getInstance();
		// The holder's value field stores the last-modified time recorded for the highlight file.
		Object modified = ReflectionHelpers.getField(manager, "highlightModified");
		String url = AppHelper.getString(R.string.channelLink) + "highlight";
		File copy = new File(manager.getDataDir(), "copy");

		// The stored time matches the server's, so downloadFile returns false and the target file
		// named copy is never created.
		assertFalse(download(manager, url, modified));
		assertFalse(copy.exists());

		long stored = ReflectionHelpers.getField(modified, "value");
		// Setting the stored time to zero forces a download; afterwards the holder again holds the
		// server's time, which equals the saved value.
		ReflectionHelpers.setField(modified, "value", 0L);
		assertTrue(download(manager, url, modified));
		assertTrue(copy.isFile());
		assertEquals(stored, (long) ReflectionHelpers.getField(modified, "value"));
	}

	/**
	 * Calls the private downloadFile with the URL, the target name copy, the data directory, true
	 * and the holder; the holder's runtime class supplies its parameter type.
	 */
	private static boolean download(ContentManager manager, String url, Object modified) {
		return ReflectionHelpers.callInstanceMethod(manager, "downloadFile", ClassParameter.from(String.class, url),
				ClassParameter.from(String.class, "copy"), ClassParameter.from(String.class, manager.getDataDir()),
				ClassParameter.from(boolean.class, true), ClassParameter.from(modified.getClass(), modified));
	}

	@Test
	public void serverFileMatchesUhdIgnoringCaseAndOtherKeysExactly() throws Exception {
		AppRun.runSplash();
		ContentManager manager = ContentManager.getInstance();
		FileWriter out = new FileWriter(new File(manager.getDataDir(), "server"));
		// Worked case: UhD sets the UHD link because that key ignores case; hd leaves HD at h0
		// because other keys must match exactly; the empty key is skipped; and the later SD line
		// with no value does not overwrite s1.
		out.write("UhD|u1\nhd|h1\nSD|s1\nYouTube|y1\n|empty\nSD|\n");
		out.close();
		// The HD link is preset so the test can show that the lowercase hd line changes nothing.
		ContentManager.hdLink = "h0";
		ReflectionHelpers.callInstanceMethod(manager, "loadServerSettings");
		assertEquals("u1", ContentManager.uhdLink);
		assertEquals("h0", ContentManager.hdLink);
		assertEquals("s1", ContentManager.sdLink);
		assertEquals("y1", ContentManager.youtubeLink);
	}
}
