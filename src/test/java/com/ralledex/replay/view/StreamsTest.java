/*
 * Covers the world stream grid and the Taiwan and Riot watch sections of MainActivity, which is
 * started against the stub servers for each test. The grid orders ContentManager's live entries
 * and fetches their details and thumbnails in the background, so the tests poll before checking.
 * The watch sections check whether a channel is live and enable their button only when it is; the
 * last test swaps the Kraken API for an unreachable one to force the offline state.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.MediaItem;
import com.ralledex.japp.vetv.R;
import com.ralledex.t10.api.ApiFactory;
import com.ralledex.t10.api.KrakenApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import retrofit.RestAdapter;

/** World streams, and the Taiwan and Riot sections. */
@RunWith(RobolectricTestRunner.class)
public class StreamsTest {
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

	@Test
	public void worldGridShowsLiveChannelsByViewersAndOpensThePlayer() throws Exception {
		MediaItem sleeping = ContentManager.getInstance().findLive("sleepycast");
		// sleepycast gets the most viewers but a status other than live, so it must still sort
		// last, behind the live channels.
		sleeping.setViewers(99999);
		sleeping.status = "was live";
		// refresh rebuilds the grid from the changed entries; the thumbnail wait then shows that
		// the background fetch has finished.
		AppRun.section(main, 1).refresh();
		final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.worldListView);
		AppRun.waitFor(() -> ((MediaItem) grid.getAdapter().getItem(0)).thumbnail != null);
		String[] order = { "riotgames", "lolesports", "garenatw", "sleepycast" };
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], ((MediaItem) grid.getAdapter().getItem(i)).getName());
		}
		View live = grid.getAdapter().getView(0, null, grid);
		assertEquals("52000 Viewer", AppRun.text(live, R.id.liveViewCount));
		assertEquals("Riot Games", AppRun.text(live, R.id.liveTitle));
		assertEquals("LCS Week 3", AppRun.text(live, R.id.liveContent));
		assertTrue(((ImageView) live.findViewById(R.id.liveLogoView)).getDrawable() instanceof BitmapDrawable);
		// The offline entry shows 0 viewers despite its 99999, has empty content and uses the
		// offline background image.
		View offline = grid.getAdapter().getView(3, null, grid);
		assertEquals("0 Viewer", AppRun.text(offline, R.id.liveViewCount));
		assertEquals("", AppRun.text(offline, R.id.liveContent));
		assertEquals(R.drawable.offline_background, shadowOf(((ImageView) offline.findViewById(R.id.liveLogoView)).getDrawable()).getCreatedFromResId());

		grid.performItemClick(live, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StreamPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("riotgames", ContentManager.getInstance().getSelectedChannel());
		// The grid passes the channel name, not a URL, so the player resolves the stream itself.
		assertFalse(ContentManager.getInstance().isDirectLink());
	}

	@Test
	public void liveStreamsListFetchesWhenContentChanges() throws Exception {
		LiveStreamsFragment fragment = new LiveStreamsFragment();
		AppRun.host(fragment);
		// onChatUpdated starts the fetch; the viewer count of 52000 appears only after it
		// finishes.
		fragment.onChatUpdated();
		final ListView list = (ListView) fragment.getView().findViewById(R.id.worldListView);
		AppRun.waitFor(() -> ((MediaItem) list.getAdapter().getItem(0)).getViewers() == 52000);
		assertEquals("52000 Viewer", AppRun.text(list.getAdapter().getView(0, null, list), R.id.liveViewCount));
	}

	@Test
	public void watchIsEnabledOnlyWhileTheChannelIsLive() throws Exception {
		AppRun.section(main, 2);
		final Button taiwan = (Button) main.findViewById(R.id.watchingButtonView);
		// The Taiwan button stays disabled until its live check succeeds.
		AppRun.waitFor(() -> taiwan.isEnabled());
		assertEquals(main.getString(R.string.watch), taiwan.getText().toString());
		taiwan.performClick();
		assertEquals(StreamPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("garenatw", ContentManager.getInstance().getSelectedChannel());

		// Port 1 has no listener, so the Riot check fails and its button moves from checking to
		// offline.
		KrakenApi unreachable = new RestAdapter.Builder().setServer("http://127.0.0.1:1").build().create(KrakenApi.class);
		ReflectionHelpers.setStaticField(ApiFactory.class, "krakenApi", unreachable);
		BaseFragment riot = AppRun.section(main, 3);
		// onResume is called again so the check runs with the unreachable API.
		riot.onResume();
		final Button button = (Button) riot.getView().findViewById(R.id.watchingButtonView);
		assertEquals(main.getString(R.string.checking), button.getText().toString());
		AppRun.waitFor(() -> main.getString(R.string.offline).equals(button.getText().toString()));
		assertFalse(button.isEnabled());
	}
}
