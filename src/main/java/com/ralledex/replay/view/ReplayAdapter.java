package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.TextBundle;
import com.ralledex.chat.LocalizedStrings;
import com.ralledex.japp.vetv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Lists channels from ContentManager. Each row shows the channel title, a replay count and the
 * newest entry's date as its update label. Its thumbnail shows the video of the first entry in the
 * channel's group.
 */
public class ReplayAdapter extends BaseListAdapter {

	private LinkedList<TextBundle> replays = ContentManager.getInstance().getChannels();
	private LayoutInflater inflater = LayoutInflater.from(AppHelper.context);
	private class ReplayHolder{
		TextView titleView;
		TextView viewCountView;
		TextView lastUpdateView;
		YouTubeThumbnailView thumbnailView;
	}
	
	/**
	 * One loader is kept per thumbnail view so that recycled rows reuse it instead of initializing
	 * again. onDataChanged releases them and leaves each view's entry empty, so that its next bind
	 * initializes it again.
	 */
	private HashMap<View, YouTubeThumbnailLoader> loaders = new HashMap<View, YouTubeThumbnailLoader>();
	private YouTubeThumbnailView.OnInitializedListener listener = new YouTubeThumbnailView.OnInitializedListener() {
		
		@Override
		public void onInitializationSuccess(YouTubeThumbnailView thumbnail, final YouTubeThumbnailLoader loader) {
			// The callback gives no row position, so the video id travels in the view's tag, which
			// getView sets before or during initialization.
			final String videoId = (String)thumbnail.getTag();
			loaders.put(thumbnail, loader);
			AppHelper.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loader.setVideo(videoId);
				}
			});
		}
		
		@Override
		public void onInitializationFailure(YouTubeThumbnailView thumbnail, YouTubeInitializationResult loader) {
		}
	};

	ReplayAdapter() {
	}

	@Override
	public int getCount() {
		return replays.size();
	}

	@Override
	public Object getItem(int position) {
		return replays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		ReplayHolder holder = null;
		TextBundle replay = replays.get(position);
		String videoId = null;
		if(replay != null){
			ArrayList<LocalizedStrings> channelItems = ContentManager.getInstance().getChannelGroup(replay.key);
			if(channelItems != null && channelItems.size() > 0){
				LocalizedStrings item = channelItems.get(0);
				videoId = item.getVideoId();
			}
		}
		// New row: the tag must be set before initialize, because the listener reads it when
		// initialization succeeds.
		if(root == null){
			root = inflater.inflate(R.layout.replay_v2_item_layout, parent, false);
			YouTubeThumbnailView thumbnailView = (YouTubeThumbnailView)root.findViewById(R.id.channelLogoView);
			thumbnailView.setTag(videoId);
			thumbnailView.initialize("YOUR_YOUTUBE_API_KEY", listener);
			holder = new ReplayHolder();
			holder.titleView = (TextView)root.findViewById(R.id.channelTitleView);
			holder.viewCountView = (TextView)root.findViewById(R.id.channelViewCount);
			holder.lastUpdateView = (TextView)root.findViewById(R.id.channelLastUpdate);
			root.setTag(holder);
		}else{
			YouTubeThumbnailView thumbnailView = (YouTubeThumbnailView)root.findViewById(R.id.channelLogoView);
			// Recycled row with a ready loader: point it at this row's video. Without a loader,
			// the tag is updated so that a pending initialization picks up the current id, and a
			// released one initializes again.
			final YouTubeThumbnailLoader loader = loaders.get(thumbnailView);
			if(loader == null){
				thumbnailView.setTag(videoId);
				if(loaders.containsKey(thumbnailView)){
					loaders.remove(thumbnailView);
					thumbnailView.initialize("YOUR_YOUTUBE_API_KEY", listener);
				}
			}else{
				// An effectively final copy is needed for use inside the anonymous Runnable.
				final String videoIdCopy = videoId;
				AppHelper.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loader.setVideo(videoIdCopy);
						loader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
							
							@Override
							public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String loadedVideoId) {
							}
							
							@Override
							public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
								// On a load error the thumbnail falls back to the loading
								// drawable.
								thumbnailView.setImageResource(R.drawable.loading);
							}
						});
					}
				});
				
			}
			holder = (ReplayHolder)root.getTag();
		}
		if(replay != null){
			holder.titleView.setText(replay.getTitle());
			ArrayList<LocalizedStrings> list = ContentManager.getInstance().getChannelGroup(replay.key);
			if(list != null && list.size() != 0){
				holder.viewCountView.setText("Replays: " + list.size());
				holder.lastUpdateView.setText("Updated: " + list.get(0).getDate());
			}else{
				holder.viewCountView.setText("");
				holder.lastUpdateView.setText("");
			}
		}
		return root;
	}

	@Override
	void reload() {
		replays = ContentManager.getInstance().getChannels();
	}

	@Override
	public void onDataChanged() {
		// A loader that fails to release is logged and does not stop the others from being
		// released. Each view keeps its entry, emptied.
		for(View view : loaders.keySet()){
			try{
				loaders.put(view, null).release();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


}
