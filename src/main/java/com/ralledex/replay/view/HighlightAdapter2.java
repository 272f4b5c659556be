/*
 * Lists highlight items from ContentManager, each row with a caption, a date and a YouTube
 * thumbnail. The list stays empty until reload() fetches the items. Each newly inflated row starts
 * an asynchronous thumbnail initialization. When it succeeds, the loader is stored in that row's
 * holder and all rows are bound again, so the loader receives the row's video id. Tapping a
 * thumbnail passes the item's video id to the owning HighlightFragment3.
 */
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
import com.ralledex.chat.ItemDetails;
import com.ralledex.japp.vetv.R;

import java.util.ArrayList;

public class HighlightAdapter2 extends BaseListAdapter {

	/**
	 * Holds a row's views and its thumbnail loader. It stays on the row as its tag, so a recycled
	 * row keeps its loader.
	 */
	private class HighlightHolder {
		TextView titleView;
		YouTubeThumbnailView logoView;
		TextView dateView;
		YouTubeThumbnailLoader thumbnailLoader;
	}
	
	private LayoutInflater inflater;
	private HighlightFragment3 owner;
	private ArrayList<ItemDetails> items;
	
	HighlightAdapter2(LayoutInflater inflater, HighlightFragment3 owner){
		this.inflater = inflater;
		this.owner = owner;
	}
	
	@Override
	void reload() {
		// Replaces the list reference. getCount and getItem treat a null list as empty.
		items = ContentManager.getInstance().getHighlights();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		if(root == null){
			root = inflater.inflate(R.layout.highlightv2_item_layout, parent, false);
			final HighlightHolder holder = new HighlightHolder();
			holder.titleView = (TextView)root.findViewById(R.id.highlightItemTitleView);
			holder.logoView = (YouTubeThumbnailView)root.findViewById(R.id.highlightItemLogoView);
			holder.logoView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeThumbnailView.OnInitializedListener() {
				
				@Override
				public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
					holder.thumbnailLoader = loader;
					// Binds the rows again, so this row's loader gets its video.
					notifyDataSetChanged();
				}
				
				@Override
				public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
					
				}
			});
			holder.dateView = (TextView)root.findViewById(R.id.highlightItemDateView);
			root.setTag(holder);
		}
		
		final HighlightHolder holder = (HighlightHolder)root.getTag();
		final ItemDetails item = items.get(position);
		if(item != null){
			holder.titleView.setText(item.caption);
			holder.dateView.setText(item.date);
			// Until initialization succeeds there is no loader. The thumbnail stays unset until
			// the rebind triggered by the success callback.
			if(holder.thumbnailLoader != null){
				AppHelper.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						holder.thumbnailLoader.setVideo(item.videoId);
					}
				});
				
			}
			// A fresh listener is set on each bind, so a tap uses the item now shown and not the
			// one the recycled row showed before.
			holder.logoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					owner.setVideoId(item.videoId);
				}
			});
		}
		return root;
	}

}
