/*
 * The adapter goes into the inherited adapter field, which refreshView and onDestroy use. The
 * inflated empty view is added to the root layout so the grid can show it whenever the adapter has
 * no items.
 */
package com.ralledex.replay.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.TextBundle;
import com.ralledex.japp.vetv.R;

/**
 * Grid of replay categories; a tap opens ChannelReplaysActivity with the category key under
 * "k1" and logs an analytics event.
 */
public class ReplayFragment extends BaseFragment {
	private GridView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.replay_v2_layout, container, false);
		listView = (GridView) rootView.findViewById(R.id.replayGridView);
		adapter = new ReplayAdapter();
		listView.setAdapter(adapter);
		View emptyView = inflater.inflate(R.layout.emptyview, null);
		((ViewGroup) rootView).addView(emptyView);
		listView.setEmptyView(emptyView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object o = adapter.getItem(position);
				if (o != null) {
					Intent intent = new Intent(AppHelper.context, ChannelReplaysActivity.class);

					// The same key is also the analytics event label.
					intent.putExtra("k1", ((TextBundle) o).getKey());

					startActivity(intent);

					EasyTracker easyTracker = EasyTracker.getInstance(AppHelper.context);
					// The fourth argument also assigns the current time in milliseconds to
					// AppHelper.lastUpdateTime and passes that same number as the event value.
					easyTracker.send(MapBuilder.createEvent(AppHelper.getString(R.string.ga_tracking_event_category_replay),
							AppHelper.getString(R.string.ga_tracking_event_action_select_category), ((TextBundle) o).getKey(), AppHelper.lastUpdateTime = System.currentTimeMillis()).build());
				}
			}
		});

		return rootView;
	}

	@Override
	public void onDestroy() {
		if (adapter != null) {
			// The adapter's onDataChanged runs before super.onDestroy.
			adapter.onDataChanged();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
