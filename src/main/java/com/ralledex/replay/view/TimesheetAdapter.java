/*
 * Shows a list of TimesheetEntry rows, each with a time and a detail text. The whole list is
 * replaced through updateData.
 */
package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

public class TimesheetAdapter extends BaseAdapter {

	private LinkedList<TimesheetEntry> items = new LinkedList<TimesheetEntry>();
	private LayoutInflater inflater;
	
	TimesheetAdapter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	
	/**
	 * Keeps the given list itself and redraws. entries must not be null, since getCount calls
	 * size() on it.
	 */
	void updateData(LinkedList<TimesheetEntry> entries){
		this.items = entries;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		// Recycled rows are reused, but the two text views are looked up again on every bind.
		if(root == null){
			root = inflater.inflate(R.layout.time_item_layout, parent, false);
		}
		TimesheetEntry entry = items.get(position);
		// A null entry leaves a recycled row showing its previous texts.
		if(entry != null){
			TextView timeView = (TextView)root.findViewById(R.id.timesheetTimeView);
			TextView detailView = (TextView)root.findViewById(R.id.timeSheetDetailView);
			timeView.setText(entry.getTime());
			detailView.setText(entry.getDetail());
		}
		return root;
	}

}
