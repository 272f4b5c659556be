package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralledex.chat.ScheduleRecord;
import com.ralledex.chat.AppHelper;
import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

/**
 * Rows are the record's non-null fields in a fixed order: label, code, owner, host, tag. A record
 * with all five null gives an empty list.
 */
public class ScheduleDetailAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private LinkedList<String> items = new LinkedList<String>();

	/**
	 * Skipped fields shift later ones up: with only label and host set, position 1 holds host.
	 */
	public ScheduleDetailAdapter(ScheduleRecord record) {
		if (record.label != null) {
			items.add(record.label);
		}
		if (record.code != null) {
			items.add(record.code);
		}
		if (record.owner != null) {
			items.add(record.owner);
		}
		if (record.host != null) {
			items.add(record.host);
		}

		if (record.tag != null) {
			items.add(record.tag);
		}
		inflater = LayoutInflater.from(AppHelper.context);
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
		if (v == null) {
			v = inflater.inflate(R.layout.schedule_detail_item_layout, parent, false);
		}
		TextView textView = (TextView) v.findViewById(R.id.textView1);
		// Rows show a 1-based number, not the field value: position 0 reads "Game 1".
		textView.setText("Game " + (position + 1));
		return v;
	}

	/**
	 * Nothing to reload; rows are fixed when the adapter is built.
	 */
	@Override
	void reload() {
	}

}
