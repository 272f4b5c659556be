/*
 * Stand-in for the YouTube Android Player API's thumbnail view: initializing always succeeds, on the
 * main thread after the call as the real one does, and
 * its loader shows a placeholder of one colour for each video, names the video in the view's
 * content description and reports the thumbnail loaded.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

	public interface OnInitializedListener {
		void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

		void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
	}

	public YouTubeThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, final OnInitializedListener listener) {
		final YouTubeThumbnailLoader loader = new YouTubeThumbnailLoader() {
			private OnThumbnailLoadedListener loadedListener;

			@Override
			public void setVideo(String videoId) {
				setContentDescription(videoId);
				setBackgroundColor(Color.HSVToColor(new float[] { (videoId == null ? 0 : videoId.hashCode() & 0xFFFF) % 360, 0.6f, 0.8f }));
				if (loadedListener != null) {
					loadedListener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
				}
			}

			@Override
			public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
				loadedListener = listener;
			}

			@Override
			public void release() {
			}
		};
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubeThumbnailView.this, loader);
			}
		});
	}
}
