/*
 * Lists highlight items from ContentManager as rows showing the caption, a fixed highlight
 * drawable and the date. The list is null and the count zero until reload runs, which replaces it
 * with whatever ContentManager returns at that moment. Rows are recycled: a view is inflated only
 * when none is passed in, and its child views are cached in a ViewHolder set as the tag.
 */
package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.ItemDetails;
import com.ralledex.chat.AppHelper;
import com.ralledex.japp.vetv.R;

import java.util.ArrayList;

public class HighlightAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private ArrayList<ItemDetails> highlights;

	HighlightAdapter() {
		inflater = LayoutInflater.from(AppHelper.context);
	}

	@Override
	public int getCount() {
		return highlights == null ? 0 : highlights.size();
	}

	@Override
	public Object getItem(int position) {
		return highlights == null ? null : highlights.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (v == null) {
			v = inflater.inflate(R.layout.highlight_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) v.findViewById(R.id.highlightItemTitleView);
			viewHolder.logoView = (ImageView) v.findViewById(R.id.highlightItemLogoView);
			viewHolder.dateView = (TextView) v.findViewById(R.id.highlightItemDateView);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// A null entry leaves a recycled view showing the previous row's text.
		final ItemDetails p = highlights.get(position);
		if (p != null) {
			// Setting all values in listview
			viewHolder.titleView.setText(p.caption);
			viewHolder.logoView.setBackgroundResource(R.drawable.highlight);
			viewHolder.dateView.setText(p.date);
		}
		return v;
	}

	@Override
	void reload() {
		// Keeps the returned list object itself; no copy is made here.
		highlights = ContentManager.getInstance().getHighlights();
	}

	private class ViewHolder {
		TextView titleView;
		ImageView logoView;
		TextView dateView;
	}

}
