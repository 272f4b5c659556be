/*
 * Plays a YouTube video full screen in landscape. The video id comes from ContentManager's
 * selected channel, which ChannelReplaysActivity sets before it starts this activity. When the
 * player view finishes initializing, that id is cued.
 */
package com.ralledex.replay.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;

public class YoutubePlayerActivity extends BasePlayerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lolyoutube);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// With no selection, the player initializes but nothing is cued.
		if(ContentManager.getInstance().getSelectedChannel() != null) {
			player.cueVideo(ContentManager.getInstance().getSelectedChannel());
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		// Returns the same view that onCreate initialized.
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}

}
