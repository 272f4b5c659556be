/*
 * Stand-in for Vitamio's VideoView, a video renderer that can't be had here: it hands on to the
 * platform VideoView and passes its player events on to Vitamio's listener types. A playback error
 * asks the reconnect listener to start again.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
	private OnReconnectListener reconnectListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				if (reconnectListener != null) {
					reconnectListener.reconnect();
				}
				return true;
			}
		});
	}

	/** Vitamio's windowed-size flag; the platform view sizes itself from its layout. */
	public void setWindowedSize(boolean windowedSize) {
	}

	public void setOnReconnectListener(OnReconnectListener reconnectListener) {
		this.reconnectListener = reconnectListener;
	}

	public OnReconnectListener getOnReconnectListener() {
		return reconnectListener;
	}

	public int getVideoWidth() {
		return getWidth();
	}

	public int getVideoHeight() {
		return getHeight();
	}

	public void setVideoViewSize(int width, int height, boolean fullScreen) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
		super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onInfo(new MediaPlayer(), what, extra);
			}
		});
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						if (bufferingListener != null) {
							bufferingListener.onBufferingUpdate(new MediaPlayer(), percent);
						}
					}
				});
				listener.onPrepared(new MediaPlayer());
			}
		});
	}
}
