/*
 * Shows the schedule through ScheduleAdapter, with an empty view. The list is refreshed with
 * notifyDataSetChanged when onDataChanged is called after onCreateView has set the inherited
 * adapter field.
 */
package com.ralledex.replay.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralledex.japp.vetv.R;

public class ScheduleFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.schedule_layout, container, false);
		
		final ListView channelListView = (ListView) rootView.findViewById(R.id.scheduleListView);
		View emptyView = inflater.inflate(R.layout.emptyview, null);
		((ViewGroup) rootView).addView(emptyView);
		channelListView.setEmptyView(emptyView);
		
		adapter = new ScheduleAdapter();
		channelListView.setAdapter(adapter);
		return rootView;
	}

	@Override
	protected void onDataChanged() {
		// Skips the refresh until onCreateView has created the adapter.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
