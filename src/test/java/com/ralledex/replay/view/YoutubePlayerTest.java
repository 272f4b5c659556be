package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The YouTube player cues the selected video. */
@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerTest {

	@Before
	public void setUp() {
		AppRun.reset();
		AppHelper.context = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	@Test
	public void cuesTheSelectedVideoOrNothing() {
		ContentManager.getInstance().setSelectedChannel("gmr-vid-001");
		YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class).setup().get();
		shadowOf(player.getMainLooper()).idle();
		assertEquals("gmr-vid-001", ((TextView) player.findViewById(R.id.youtube_view)).getText().toString());

		ContentManager.getInstance().setSelectedChannel((String) null);
		player = Robolectric.buildActivity(YoutubePlayerActivity.class).setup().get();
		shadowOf(player.getMainLooper()).idle();
		assertEquals("", ((TextView) player.findViewById(R.id.youtube_view)).getText().toString());

		player.onInitializationFailure(player.getYouTubePlayerProvider(), YouTubeInitializationResult.SERVICE_MISSING);
		assertEquals(player.getString(R.string.error_player, "SERVICE_MISSING"), ShadowToast.getTextOfLatestToast());
	}
}
