/*
 * Fills a spinner with three fixed rows, each a platform simple_spinner_item text view showing a
 * localized label; the id of each item is its position.
 */
package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralledex.chat.AppHelper;
import com.ralledex.japp.vetv.R;

/**
 * The video quality choices of VietnamFragment: positions 0, 1 and 2 are SD, HD and UHD.
 */
public class VideoSizeAdapter extends BaseAdapter {
	private static final int[] LABELS = { R.string.sd, R.string.hd, R.string.uhd };
	private LayoutInflater inflater;

	VideoSizeAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return LABELS.length;
	}

	@Override
	public Object getItem(int position) {
		// The label is looked up through AppHelper, so AppHelper.context must already be set; a
		// position outside 0..2 throws ArrayIndexOutOfBoundsException.
		return AppHelper.getString(LABELS[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is recycled; the cast below relies on the root of
		// simple_spinner_item being a TextView.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView).setText((String) getItem(position));
		return convertView;
	}
}
