/*
 * Drives MainActivity2 under Robolectric against the local stub servers that AppRun starts,
 * resetting the shared state before and after each test so nothing carries over. The timesheet
 * page loads a time file from the content server in the background, so tests poll with
 * AppRun.waitFor before checking the views. The stream buttons write the chosen link and the
 * direct-link flag into the ContentManager singleton, then start a player activity, which the
 * tests read back through the shadow's queue of started intents. One test puts a socket that cuts
 * every download short on the content server's port, to show the stored copy survives.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stubserver.ContentFileServer;
import stubserver.Servers;

/** The second main screen's timesheet, Taiwan and watch pages, and the settings section. */
@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest {
	private MainActivity2 screen;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		// Reset comes before starting the servers so that singleton state left by an earlier test
		// is cleared before this activity reads it.
		AppRun.reset();
		AppRun.startServers();
		screen = Robolectric.buildActivity(MainActivity2.class).setup().get();
		pager = (ViewPager) screen.findViewById(R.id.pager);
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	/**
	 * Each call removes one intent from the shadow's queue, so every click that starts an activity
	 * must be matched by exactly one call, or a later check reads a stale intent.
	 */
	private Intent started() {
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void timesheetListsTheTimeFileAndOpensEachLink() throws Exception {
		assertEquals(3, pager.getAdapter().getCount());
		final TextView zone = (TextView) screen.findViewById(R.id.timesheetTimeZoneView);
		// The zone text alone is not enough, because the list may still be filling while
		// ContentManager reports that it is loading.
		AppRun.waitFor(() -> zone.getText().length() > 0 && !ContentManager.getInstance().isLoading());
		assertEquals("GMT+7 - Tuesday 2014/05/06", zone.getText().toString());
		assertEquals(3, ((ListView) screen.findViewById(R.id.timesheetListView)).getAdapter().getCount());

		screen.findViewById(R.id.uhdButton).performClick();
		assertEquals(StreamPlayerActivity.class.getName(), started().getComponent().getClassName());
		assertTrue(ContentManager.getInstance().isDirectLink());
		assertEquals("http://127.0.0.1:18765/stream/vetv-uhd.m3u8", ContentManager.getInstance().getSelectedChannel());
		screen.findViewById(R.id.sdButton).performClick();
		// This drains the intent started by the SD button, so the next started() returns the
		// YouTube player and not the stream player.
		started();
		assertEquals("http://127.0.0.1:18765/stream/vetv-sd.m3u8", ContentManager.getInstance().getSelectedChannel());
		screen.findViewById(R.id.youtubeButtoniew).performClick();
		assertEquals(YoutubePlayerActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("vetv-yt-live", ContentManager.getInstance().getSelectedChannel());
	}

	/** Answers each request with the head of the time file, then resets the connection. */
	private static void dropEach(ServerSocket server) {
		// The loop ends only when accept throws, which happens once the test closes the server
		// socket in its finally block.
		try {
			while (true) {
				final Socket client = server.accept();
				new Thread(() -> {
					try {
						BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
						// The request headers are read up to the blank line so the response is
						// written only after the client has finished sending.
						for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
						}
						// The header promises 400 bytes but the body is much shorter, so the
						// client never receives a complete file and has one schedule line at most.
						client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 400\r\n\r\nGMT+7 - Tuesday 2014/05/06\n18:00|Pre-show\n".getBytes(StandardCharsets.US_ASCII));
						client.getOutputStream().flush();
						// The pause lets the client read the partial body before the connection is
						// cut.
						Thread.sleep(200);
						// A zero linger time makes close reset the connection instead of ending it
						// cleanly, so the client's read fails rather than seeing end of stream.
						client.setSoLinger(true, 0);
						client.close();
					} catch (Exception e) {
					}
				}).start();
			}
		} catch (IOException closed) {
		}
	}

	@Test
	public void droppedTimesheetDownloadKeepsTheEarlierCopy() throws Exception {
		// The first full download must finish first, so that a good copy of the time file is
		// already on disk.
		AppRun.waitFor(() -> ((TextView) screen.findViewById(R.id.timesheetTimeZoneView)).getText().length() > 0);
		Servers.content.stop(0);
		final ServerSocket dropping = new ServerSocket(ContentFileServer.PORT, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> dropEach(dropping)).start();
		try {
			// A fresh fragment loads the timesheet again, this time through the cut download;
			// three entries can only come from the earlier full copy, since the truncated body
			// holds one line.
			FragmentActivity again = AppRun.host(new TimesheetFragment());
			AppRun.waitFor(() -> ((TextView) again.findViewById(R.id.timesheetTimeZoneView)).getText().length() > 0);
			assertEquals(3, ((ListView) again.findViewById(R.id.timesheetListView)).getAdapter().getCount());
		} finally {
			dropping.close();
			// The stopped server is cleared before the servers are started again, so the tests
			// that follow run against a working content server.
			Servers.content = null;
			AppRun.startServers();
		}
	}

	@Test
	public void watchPageOpensTheSingaporeChannel() {
		pager.setCurrentItem(2);
		// Idling the main looper lets the pager create and lay out page 2 before its last child is
		// taken as the watch page.
		shadowOf(screen.getMainLooper()).idle();
		View page = ((ViewPager) pager).getChildAt(pager.getChildCount() - 1);
		page.findViewById(R.id.watchingButtonView).performClick();
		assertEquals(StreamPlayerActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("garenasg", ContentManager.getInstance().getSelectedChannel());
		// The Singapore button passes a channel name to be resolved by the player, not a stream
		// URL, so direct-link mode is off.
		assertFalse(ContentManager.getInstance().isDirectLink());
	}

	@Test
	public void settingsSectionShowsTheConfigLayout() {
		ConfigFragment config = new ConfigFragment();
		FragmentActivity host = AppRun.host(config);
		// The title is checked as the first child of the fragment's root view, so it depends on
		// that layout keeping the title first.
		assertEquals(host.getString(R.string.titleSetting), ((TextView) ((ViewGroup) config.getView()).getChildAt(0)).getText().toString());
	}
}
