/*
 * Tests the Replays, Schedule and Highlights sections against the test data, following each click
 * into the activity it starts by building that activity from the recorded intent. Rows are built
 * straight through the adapter's getView, so their text, images and colours can be checked without
 * scrolling. Schedule times are stored in Saigon time and shown in the device's zone, and
 * localTime() recomputes them the same way for comparison.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.ScheduleRecord;
import com.ralledex.japp.vetv.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Replays, the match schedule and highlights, each opening its player. */
@RunWith(RobolectricTestRunner.class)
public class ReplayScheduleHighlightTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		AppRun.startServers();
		main = AppRun.startMain();
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	/**
	 * Moves the pager to the section and returns the section's root view.
	 */
	private View section(int position) {
		return AppRun.section(main, position).getView();
	}

	/**
	 * Parses a Saigon wall time and formats the same instant in the default zone; for example,
	 * 20:00 in Saigon (UTC+7) is 14:00 in a UTC+1 zone.
	 */
	private static String localTime(String saigon) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Saigon"));
		Date date = format.parse(saigon);
		format.setTimeZone(TimeZone.getDefault());
		return format.format(date);
	}

	private static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Checks that the next started activity is of the given type, then builds it from that intent,
	 * so its extras reach it as the system would deliver them.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void replaysListChannelsThenTheirReplaysThenPlayOne() {
		AdapterView<?> grid = (AdapterView<?>) section(4).findViewById(R.id.replayGridView);
		View gamer = row(grid, 0);
		// The idle after building the row lets any posted work fill in the row before it is read.
		shadowOf(main.getMainLooper()).idle();
		assertEquals("Gamer", AppRun.text(gamer, R.id.channelTitleView));
		assertEquals("Replays: 3", AppRun.text(gamer, R.id.channelViewCount));
		assertEquals("Updated: 2014/05/08", AppRun.text(gamer, R.id.channelLastUpdate));
		assertEquals("gmr-vid-002", gamer.findViewById(R.id.channelLogoView).getContentDescription());
		// A channel with no count shows empty text, not zero.
		assertEquals("", AppRun.text(row(grid, 2), R.id.channelViewCount));

		// Clicking a channel opens its replays, titled with the channel's full name.
		grid.performItemClick(gamer, 0, 0);
		ChannelReplaysActivity replays = follow(main, ChannelReplaysActivity.class);
		assertEquals("Gamer TV", replays.getActionBar().getTitle());
		AdapterView<?> list = (AdapterView<?>) replays.findViewById(R.id.channelListView);
		View newest = row(list, 0);
		assertEquals("Gamer vs Boba Marines, game 2", AppRun.text(newest, R.id.channelTitleView));
		// The row shows the date followed by the language in parentheses.
		assertEquals("2014/05/08 (English)", AppRun.text(newest, R.id.channelLastUpdate));
		assertNotNull(((ImageView) newest.findViewById(R.id.channelLogoView)).getDrawable());
		assertNotNull(((ImageView) row(list, 1).findViewById(R.id.channelLogoView)).getDrawable());

		list.performItemClick(newest, 0, 0);
		follow(replays, YoutubePlayerActivity.class);
		// Playing a replay stores its video id as the selected channel.
		assertEquals("gmr-vid-002", ContentManager.getInstance().getSelectedChannel());
	}

	@Test
	public void channelListOpensTheSameReplays() {
		FragmentActivity host = AppRun.host(new ChannelListFragment());
		AdapterView<?> list = (AdapterView<?>) host.findViewById(R.id.channelListView);
		View seria = row(list, 1);
		assertEquals("2 Replays", AppRun.text(seria, R.id.channelViewCount));
		assertEquals("Last update: 2014/05/02", AppRun.text(seria, R.id.channelLastUpdate));
		list.performItemClick(seria, 1, 1);
		// The channel id is passed in the extra k1.
		assertEquals("seria", shadowOf(host).getNextStartedActivity().getStringExtra("k1"));
	}

	@Test
	public void scheduleShowsMatchesAndWatchOpensTheirGames() throws Exception {
		AdapterView<?> list = (AdapterView<?>) section(5).findViewById(R.id.scheduleListView);
		// The first match has no watch button, and its right panel is blue.
		View disabled = row(list, 0);
		assertEquals("Week 2 preview", AppRun.text(disabled, R.id.scheduleTitleView));
		assertEquals("rookies", AppRun.text(disabled, R.id.scheduleTeamBTitleView));
		assertEquals(View.GONE, disabled.findViewById(R.id.scheduleWatchView).getVisibility());
		int blue = main.getResources().getColor(R.color.blueTeam);
		int red = main.getResources().getColor(R.color.redTeam);
		assertEquals(blue, ((ColorDrawable) disabled.findViewById(R.id.scheduleRightLayoutView).getBackground()).getColor());

		View straight = row(list, 2);
		// Dates are shown in local time, not in Saigon time.
		assertEquals(localTime("2014/05/07 20:00"), AppRun.text(straight, R.id.scheduleDateView));
		assertEquals("Taipei Assassins", AppRun.text(straight, R.id.scheduleTeamATitleView));
		assertEquals("1W 5L", AppRun.text(straight, R.id.scheduleTeamAStatisticView));
		assertNotNull(((ImageView) straight.findViewById(R.id.scheduleTeamALogoView)).getDrawable());
		assertEquals("0-1", AppRun.text(straight, R.id.scheduleResultView));
		// The middle panel is red for this match and blue for the next one.
		assertEquals(red, ((ColorDrawable) straight.findViewById(R.id.scheduleMidleLayoutView).getBackground()).getColor());
		assertEquals(blue, ((ColorDrawable) row(list, 3).findViewById(R.id.scheduleMidleLayoutView).getBackground()).getColor());

		View finals = row(list, 1);
		// Watch on this row opens a detail screen that lists five games.
		finals.findViewById(R.id.scheduleWatchView).performClick();
		ScheduleDetailActivity detail = follow(main, ScheduleDetailActivity.class);
		AdapterView<?> games = (AdapterView<?>) detail.findViewById(R.id.scheduleDetailListView);
		assertEquals(5, games.getAdapter().getCount());
		assertEquals("Game 5", AppRun.text(row(games, 4), R.id.textView1));
		// Position 3 plays the fourth game's video.
		games.performItemClick(row(games, 3), 3, 3);
		follow(detail, YoutubePlayerActivity.class);
		assertEquals("g-d", ContentManager.getInstance().getSelectedChannel());
	}

	@Test
	public void recycledScheduleRowsShowOnlyTheirOwnTeams() {
		AdapterView<?> list = (AdapterView<?>) section(5).findViewById(R.id.scheduleListView);
		// One row is reused for match 2 and then match 0, and each time the team B statistic and
		// logo that the earlier match filled must be cleared.
		View recycled = row(list, 1);
		list.getAdapter().getView(2, recycled, list);
		assertEquals("", AppRun.text(recycled, R.id.scheduleTeamBStatisticView));
		list.getAdapter().getView(0, recycled, list);
		assertNull(((ImageView) recycled.findViewById(R.id.scheduleTeamBLogoView)).getDrawable());
		assertEquals("", AppRun.text(recycled, R.id.scheduleTeamBStatisticView));
	}

	@Test
	public void noonAndMidnightInSaigonKeepTheirDay() {
		TimeZone zone = TimeZone.getDefault();
		// A fixed zone keeps the expected strings the same on any machine; Berlin in February is
		// UTC+1.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			ScheduleRecord noon = new ScheduleRecord();
			// 12:00PM is noon, so 12:00 in Saigon is 05:00 UTC, which is 06:00 in Berlin on the
			// same day.
			noon.date = "2015/02/16/12:00PM";
			noon.normalizeDate();
			assertEquals("2015/02/16 06:00", noon.date);
			ScheduleRecord midnight = new ScheduleRecord();
			// 12:00AM is midnight, so 00:00 on the 16th in Saigon is 17:00 UTC, which is 18:00 in
			// Berlin on the 15th.
			midnight.date = "2015/02/16/12:00AM";
			midnight.normalizeDate();
			assertEquals("2015/02/15 18:00", midnight.date);
		} finally {
			// Restoring the default keeps the other tests in their own zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void highlightsShowNewestFirstAndPlayTheChosenVideo() {
		View root = section(6);
		AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.highlightListView);
		View thumbnail = root.findViewById(R.id.youtubeThumnailView);
		// The thumbnail starts on the newest highlight.
		assertEquals("hl-vid-002", thumbnail.getContentDescription());
		View second = row(list, 1);
		assertEquals("Solo outplay", AppRun.text(second, R.id.highlightItemTitleView));
		assertEquals("2014/05/04", AppRun.text(second, R.id.highlightItemDateView));

		// Tapping a row's logo moves the thumbnail to that video without playing it, and the play
		// button then plays it.
		second.findViewById(R.id.highlightItemLogoView).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals("hl-vid-003", thumbnail.getContentDescription());
		root.findViewById(R.id.thumbnailPlayView).performClick();
		follow(main, YoutubePlayerActivity.class);
		assertEquals("hl-vid-003", ContentManager.getInstance().getSelectedChannel());

		// Clicking the row itself selects its video directly.
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals("hl-vid-001", ContentManager.getInstance().getSelectedChannel());
	}

	@Test
	public void highlightRowsStopRedrawingOnceTheirThumbnailsShow() {
		HighlightFragment3 fragment = new HighlightFragment3();
		AppRun.host(fragment);
		AdapterView<?> list = (AdapterView<?>) fragment.getView().findViewById(R.id.highlightListView);
		final int[] changes = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// One refresh plus a second of looper time must notify exactly once, since the rows stop
		// redrawing once their thumbnails show.
		fragment.refresh();
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, changes[0]);
		assertEquals("hl-vid-002", list.getChildAt(0).findViewById(R.id.highlightItemLogoView).getContentDescription());
	}

	@Test
	public void otherHighlightScreensListAndPlay() {
		HighlightFragment fragment = new HighlightFragment();
		FragmentActivity host = AppRun.host(fragment);
		// The refresh loads the list before it is read.
		fragment.refresh();
		AdapterView<?> list = (AdapterView<?>) fragment.getView().findViewById(R.id.highlightListView);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(row(list, 0), 0, 0);
		assertNotNull(shadowOf(host).getNextStartedActivity());
		assertEquals("hl-vid-002", ContentManager.getInstance().getSelectedChannel());

		HighlightFragment2 grid = new HighlightFragment2();
		// Replacing the fragment in the same host shows the grid version, which has four items.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, grid).commit();
		shadowOf(host.getMainLooper()).idle();
		assertEquals(4, ((AdapterView<?>) grid.getView().findViewById(R.id.gridView1)).getAdapter().getCount());
	}
}
