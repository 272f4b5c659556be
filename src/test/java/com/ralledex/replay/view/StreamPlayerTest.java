/*
 * Tests StreamPlayerActivity in two modes: a direct link played as given, and a channel name
 * resolved through the token and playlist stub servers into one of its quality variants. The open
 * helper writes the channel and the direct-link flag into ContentManager before building the
 * activity, so these must be set first. The playing helper reads the URI handed to the VideoView
 * shadow, and failures are checked through the latest alert dialog.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.VideoView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;
import com.ralledex.t10.api.ApiFactory;
import com.ralledex.t10.api.TokenApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import retrofit.RestAdapter;

/** The stream player, direct and through the token and playlist servers. */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
	/**
	 * This is the base URL of the playlist stub server for the riotgames channel; each variant
	 * playlist is a file under it.
	 */
	private static final String HLS = "http://127.0.0.1:18766/hls/riotgames/";

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		AppRun.startServers();
		// AppHelper.context and the ContentManager singleton are set up before any player is
		// built, because open relies on both.
		AppHelper.context = Robolectric.buildActivity(Activity.class).setup().get();
		ContentManager.getInstance();
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	/**
	 * The direct-link flag is given as a string resource id, either R.string.trueValue or
	 * R.string.falseValue, not as a boolean.
	 */
	private StreamPlayerActivity open(String channel, int directLink) {
		ContentManager.getInstance().setSelectedChannel(channel);
		ContentManager.getInstance().setDirectLink(directLink);
		return Robolectric.buildActivity(StreamPlayerActivity.class).setup().get();
	}

	private static String playing(Activity player) {
		return shadowOf((VideoView) player.findViewById(R.id.buffer)).getVideoURIString();
	}

	@Test
	public void playsTheSecondQualityAndSwitchesOnChoice() throws Exception {
		final StreamPlayerActivity player = open("riotgames", R.string.falseValue);
		AppRun.waitFor(() -> playing(player) != null);
		// With several variants, the player starts on the second one, high.m3u8, and not on the
		// source.
		assertEquals(HLS + "high.m3u8", playing(player));

		// The full-screen view opens a quality dialog; its names come from the playlist, and entry
		// 5 is the raw stream-info tag.
		player.findViewById(R.id.fullScreenView).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] names = ReflectionHelpers.getField(player, "qualityNames");
		assertEquals("Source", names[0].toString());
		assertEquals("Mobile", names[4].toString());
		assertEquals("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=93750,VIDEO=\"audio_only\"", names[5].toString());
		// Choosing item 3 switches the video to low.m3u8, which arrives asynchronously and so is
		// polled.
		shadowOf(dialog).clickOnItem(3);
		AppRun.waitFor(() -> (HLS + "low.m3u8").equals(playing(player)));
	}

	@Test
	public void playlistWithOneVariantPlaysIt() throws Exception {
		final StreamPlayerActivity player = open("lolesports", R.string.falseValue);
		AppRun.waitFor(() -> playing(player) != null);
		assertEquals("http://127.0.0.1:18766/hls/lolesports/source.m3u8", playing(player));
	}

	@Test
	public void directModePlaysTheLinkAsItIs() {
		StreamPlayerActivity player = open("http://127.0.0.1:18765/stream/vetv-hd.m3u8", R.string.trueValue);
		// Direct mode plays the link right after setup without waiting, and it hides the quality
		// control.
		assertEquals("http://127.0.0.1:18765/stream/vetv-hd.m3u8", playing(player));
		assertEquals(View.GONE, player.findViewById(R.id.fullScreenView).getVisibility());
	}

	@Test
	public void saysStreamOffAndCannotConnect() throws Exception {
		open("sleepycast", R.string.falseValue);
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(AppHelper.getString(R.string.streamoff), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The dialog record is cleared so the next wait only sees a dialog from the second player.
		ShadowAlertDialog.reset();
		// Port 1 on localhost has nothing listening, so the replaced token API fails and the
		// player reports that it cannot connect.
		TokenApi unreachable = new RestAdapter.Builder().setServer("http://127.0.0.1:1").build().create(TokenApi.class);
		ReflectionHelpers.setStaticField(ApiFactory.class, "tokenApi", unreachable);
		open("riotgames", R.string.falseValue);
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(AppHelper.getString(R.string.cannotConnect), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
