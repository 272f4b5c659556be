/*
 * YouTube player screens extend this class and supply their own player provider. A failed
 * initialization is reported here as a long toast that includes the result's text, while
 * subclasses still implement onInitializationSuccess.
 */
package com.ralledex.replay.view;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.ralledex.japp.vetv.R;

/**
 * A YouTube player screen: the subclass initializes its player view with itself as the listener.
 */
public abstract class BasePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(this, getString(R.string.error_player, result.toString()), Toast.LENGTH_LONG).show();
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
