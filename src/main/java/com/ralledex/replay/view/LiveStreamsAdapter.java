/*
 * Shows the live streams held by ContentManager as rows with a preview image, title, status and
 * viewer count. The constructor and reload both call reloadStreams, which copies getLives() into a
 * new LinkedList. The row order therefore stays fixed until the next reload, while changes to the
 * MediaItem objects themselves, such as a downloaded thumbnail, appear on the next getView.
 */
package com.ralledex.replay.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.MediaItem;
import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

public class LiveStreamsAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private LinkedList<MediaItem> streams;

	LiveStreamsAdapter() {
		inflater = LayoutInflater.from(AppHelper.context);
		reloadStreams();
	}

	private void reloadStreams() {
		streams = new LinkedList<MediaItem>(ContentManager.getInstance().getLives());
	}

	@Override
	public int getCount() {
		return streams.size();
	}

	@Override
	public Object getItem(int index) {
		return streams.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.live_item_layout, parent, false);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.liveLogoView);
		TextView titleView = (TextView) convertView.findViewById(R.id.liveTitle);
		TextView infoView = (TextView) convertView.findViewById(R.id.liveContent);
		TextView viewerCountView = (TextView) convertView.findViewById(R.id.liveViewCount);
		MediaItem liveItem = streams.get(position);
		if(liveItem != null) {
			// A stream with no thumbnail, for example one reset to offline or one whose preview is
			// still downloading, shows offline_background instead.
			if(liveItem.thumbnail != null) {
				imgView.setImageBitmap(liveItem.thumbnail);
			} else {
				imgView.setImageResource(R.drawable.offline_background);
			}
			titleView.setText(liveItem.description);
			infoView.setText(liveItem.status);
			// For example, 1234 viewers are shown as "1234 Viewer".
			viewerCountView.setText(liveItem.viewers + " Viewer");

		}
		return convertView;
	}



	@Override
	void reload() {
		// Rebuilds the copy so that sorting or other changes to ContentManager's list reach the
		// rows.
		reloadStreams();
	}

}
