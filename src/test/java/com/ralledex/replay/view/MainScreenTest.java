/*
 * Tests MainActivity after the launcher, with the test servers answering. The action bar's seven
 * tabs, its spinner and the pager must stay on the same section whichever one the user moves. The
 * other tests cover the five-second refresh, a finished ContentManager download reaching the shown
 * section even after the screen is recreated, exactly one refresh thread after pause and resume,
 * and the menu and exit dialog.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.FinishListener;
import com.ralledex.chat.MediaItem;
import com.ralledex.chat.ScheduleRecord;
import com.ralledex.japp.vetv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The main screen's sections, their refreshes, the menu and the exit question. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ActivityController<MainActivity> screen;
	private MainActivity main;
	private ActionBar bar;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		AppRun.startServers();
		screen = AppRun.startMainScreen();
		main = screen.get();
		bar = main.getActionBar();
		pager = (ViewPager) main.findViewById(R.id.pager);
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	@Test
	public void sectionsFollowTabsSpinnerAndPager() {
		// Tab order is pager order: 4 is Replays, 5 Schedule and 6 Highlights, which the other
		// test classes rely on.
		String[] titles = { "Vietnam", "World streams", "Taiwan", "Riot", "Replays", "Schedule", "Highlights" };
		assertEquals(titles.length, bar.getNavigationItemCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], bar.getTabAt(i).getText());
		}
		// Choosing a tab moves the pager and sets the screen title to the tab's text.
		main.onTabSelected(bar.getTabAt(4), null);
		assertEquals(4, pager.getCurrentItem());
		assertEquals("Replays", main.getTitle());

		// A spinner choice reaches the pager only after the main looper runs.
		bar.setSelectedNavigationItem(2);
		shadowOf(main.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());

		// Paging updates the selected navigation item at once, with no idle.
		pager.setCurrentItem(6);
		assertEquals(6, bar.getSelectedNavigationIndex());
	}

	@Test
	public void currentSectionIsRefreshedEveryFiveSeconds() throws Exception {
		pager.setCurrentItem(1);
		// Waits through looper steps until a refresh has loaded 52000 viewers for the channel,
		// then checks that the grid lists it first.
		AppRun.waitFor(() -> ContentManager.getInstance().findLive("riotgames").getViewers() == 52000);
		GridView grid = (GridView) main.findViewById(R.id.worldListView);
		MediaItem first = (MediaItem) grid.getAdapter().getItem(0);
		assertEquals("riotgames", first.getName());
	}

	/** A finished download with one match left reaches the schedule section on show. */
	private void finishedDownloadUpdatesTheSchedule() {
		ListView list = (ListView) main.findViewById(R.id.scheduleListView);
		// The test data starts the schedule with four matches.
		assertEquals(4, list.getAdapter().getCount());

		ContentManager manager = ContentManager.getInstance();
		ArrayList<ScheduleRecord> schedule = new ArrayList<ScheduleRecord>();
		schedule.add(manager.getSchedule().get(0));
		// Swaps in a one-match schedule and fires the manager's finish callback, as a finished
		// download would.
		ReflectionHelpers.setField(manager, "schedule", schedule);
		((FinishListener) ReflectionHelpers.getField(manager, "callback")).onFinished();
		// The update reaches the list only once the main looper runs.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void finishedDownloadUpdatesTheCurrentSection() throws Exception {
		pager.setCurrentItem(5);
		shadowOf(main.getMainLooper()).idle();
		finishedDownloadUpdatesTheSchedule();
	}

	@Test
	public void recreatedScreenUpdatesTheSectionItShows() throws Exception {
		pager.setCurrentItem(5);
		shadowOf(main.getMainLooper()).idle();
		// Recreation builds a new MainActivity, and the callback must now update the new screen's
		// section, not the destroyed one's.
		main = screen.recreate().get();
		finishedDownloadUpdatesTheSchedule();
	}

	/**
	 * Counts threads whose class is an inner class of MainActivity and whose outer instance, held
	 * in the synthetic this$0 field, is this screen.
	 */
	private int refreshThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")
					&& ReflectionHelpers.getField(thread, "this$0") == main) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void pauseAndResumeLeaveOneRefreshThread() throws Exception {
		assertEquals(1, refreshThreads());
		// After pause and resume the old thread may take a moment to end, so the count is polled
		// until it is back to one.
		screen.pause().resume();
		AppRun.waitFor(() -> refreshThreads() == 1);
	}

	@Test
	public void menuRatesAndShowsAboutAndHelp() {
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_rate));
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate item opens a view intent whose address ends with this app's package id.
		assertTrue(rate.getDataString().endsWith("?id=com.ralledex.japp.vetv"));

		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_about));
		TextView about = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(main.getString(R.string.aboutus), about.getText().toString());

		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_help));
		assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
	}

	@Test
	public void backAsksBeforeExitAndCancelKeepsTheApp() {
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.alertConfirmExit), shadowOf(dialog).getMessage().toString());
		assertEquals(main.getString(R.string.alertExit), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// The negative button closes the dialog without finishing the app; the neutral button is
		// the exit choice.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}
}
