/*
 * Shows a list of highlights beneath one large YouTube thumbnail. The thumbnail shows the video in
 * videoId, which starts as the first highlight and changes through setVideoId when a row's
 * thumbnail is tapped. Tapping a list row or the play view stores a video id as ContentManager's
 * selected channel, opens YoutubePlayerActivity and sends an analytics event. The loader arrives
 * asynchronously, so both the init callback and playVideo check what is ready before showing a
 * video.
 */
package com.ralledex.replay.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.ItemDetails;
import com.ralledex.japp.vetv.R;

import java.util.ArrayList;

public class HighlightFragment3 extends BaseFragment {
	private YouTubeThumbnailView thumbnailView;
	private String videoId;
	/**
	 * Null until the thumbnail view finishes initializing. playVideo does nothing while it is
	 * null.
	 */
	private YouTubeThumbnailLoader thumbnailLoader;
	private View playView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.highlighv2_layout, container, false);
		ListView listView = (ListView) view.findViewById(R.id.highlightListView);
		// Stored in the field inherited from BaseFragment, so onResume and onRefresh can refresh
		// the list.
		adapter = new HighlightAdapter2(inflater, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Context context = AppHelper.context;
				if (adapter != null) {
					Object selected = adapter.getItem(position);
					// A highlight's video id is passed to the player as the channel.
					if (selected != null && selected instanceof ItemDetails) {
						ItemDetails highlight = (ItemDetails) selected;
						ContentManager.getInstance().setSelectedChannel(highlight.videoId);
						ContentManager.getInstance().setDirectLink(R.string.trueValue);
						Intent intent = new Intent(context, YoutubePlayerActivity.class);
						startActivity(intent);
						EasyTracker easyTracker = EasyTracker.getInstance(context);
						easyTracker.send(MapBuilder
								.createEvent(AppHelper.getString(R.string.ga_tracking_event_category_highlight),
										AppHelper.getString(R.string.ga_tracking_event_action_touch_to_view),
										AppHelper.getString(R.string.ga_tracking_event_label_imageview), null).build());
					}
				}
			}
		});

		thumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.youtubeThumnailView);
		thumbnailView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {

			@Override
			public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
				thumbnailLoader = loader;
				// A null or empty id is skipped. If the default highlight was chosen before this
				// callback runs, it is shown now.
				if (videoId != null && !"".equals(videoId)) {
					playVideo();
				}
			}

			@Override
			public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {

			}
		});
		playView = view.findViewById(R.id.thumbnailPlayView);
		playView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses whichever video id the large thumbnail currently holds. This is null when
				// there were no highlights and no row was tapped.
				ContentManager.getInstance().setSelectedChannel(videoId);
				ContentManager.getInstance().setDirectLink(R.string.trueValue);
				Intent intent = new Intent(AppHelper.context, YoutubePlayerActivity.class);
				startActivity(intent);
				EasyTracker easyTracker = EasyTracker.getInstance(AppHelper.context);
				easyTracker.send(MapBuilder
						.createEvent(AppHelper.getString(R.string.ga_tracking_event_category_highlight),
								AppHelper.getString(R.string.ga_tracking_event_action_touch_to_view),
								AppHelper.getString(R.string.ga_tracking_event_label_imageview), null).build());
			}
		});
		// Picks the first highlight as the default video. With no highlights, videoId keeps its
		// prior value.
		ArrayList<ItemDetails> highlights = ContentManager.getInstance().getHighlights();
		if (highlights != null && highlights.size() > 0) {
			ItemDetails defaultHighlight = highlights.get(0);
			videoId = defaultHighlight.videoId;
		}
		return view;
	}
	
	@Override
	public void onResume(){
		// Refreshes the list on every resume, so changes made while the fragment was away appear.
		super.onResume();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	private void playVideo() {
		FragmentActivity activity = getActivity();
		// A detached fragment skips the update, and the loader is only used on the UI thread.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (thumbnailLoader != null) {
						thumbnailLoader.setVideo(videoId);
					}
				}
			});

		}
	}

	/**
	 * Called by HighlightAdapter2 when a row's thumbnail is tapped.
	 */
	void setVideoId(String videoId) {
		this.videoId = videoId;
		playVideo();
	}

	@Override
	protected void onRefresh() {
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

}
