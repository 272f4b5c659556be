/*
 * Adapts ContentManager's live-channel list into grid cells. Each cell shows a thumbnail or an
 * offline background, the description, the status and the viewer count. The list is copied at
 * construction and on each reload, so added, removed or reordered entries appear only after
 * reload. The copy holds the same MediaItem objects, so field changes made elsewhere show on the
 * next redraw.
 */
package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.MediaItem;
import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

public class WorldStreamAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private LinkedList<MediaItem> items;

	WorldStreamAdapter() {
		inflater = LayoutInflater.from(AppHelper.context);
		loadItems();
	}

	private void loadItems() {
		items = new LinkedList<MediaItem>(ContentManager.getInstance().getLives());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Cells are recycled, and only a missing view is inflated.
		if (v == null) {
			v = inflater.inflate(R.layout.world_stream_v2_item_layout, parent, false);
		}

		ImageView logoView = (ImageView) v.findViewById(R.id.liveLogoView);
		TextView titleView = (TextView) v.findViewById(R.id.liveTitle);
		TextView contentView = (TextView) v.findViewById(R.id.liveContent);
		TextView viewCountView = (TextView) v.findViewById(R.id.liveViewCount);

		final MediaItem p = items.get(position);

		// A null item leaves a recycled cell's previous content in place.
		if (p != null) {
			if (p.thumbnail != null) {
				logoView.setImageBitmap(p.thumbnail);
			} else {
				// The fallback drawable also replaces any thumbnail left over from a recycled
				// cell.
				logoView.setImageResource(R.drawable.offline_background);
			}
			titleView.setText(p.description);
			contentView.setText(p.status);
			// 1234 viewers read "1234 Viewer".
			viewCountView.setText(p.viewers + " Viewer");
		}
		return v;
	}

	@Override
	void reload() {
		loadItems();
	}

}
