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
 * Rows are the record's non-null fields in a fixed order: game1 to game5. A record
 * with all five null gives an empty list.
 */
public class ScheduleDetailAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private LinkedList<String> items = new LinkedList<String>();

	/**
	 * Skipped fields shift later ones up: with only game1 and game4 set, position 1 holds game4.
	 */
	public ScheduleDetailAdapter(ScheduleRecord record) {
		if (record.game1 != null) {
			items.add(record.game1);
		}
		if (record.game2 != null) {
			items.add(record.game2);
		}
		if (record.game3 != null) {
			items.add(record.game3);
		}
		if (record.game4 != null) {
			items.add(record.game4);
		}

		if (record.game5 != null) {
			items.add(record.game5);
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
