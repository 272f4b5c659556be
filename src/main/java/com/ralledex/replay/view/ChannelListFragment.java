/*
 * Lists channels through ChannelAdapter and opens ChannelReplaysActivity for the tapped one.
 * onCreateView builds the list, stores the adapter in the inherited adapter field and attaches an
 * empty view. onDataChanged later uses that same field to refresh the rows, and it does nothing
 * until onCreateView has run. A tap passes the channel key under "k1" and sends an analytics event
 * labelled with that key.
 */
package com.ralledex.replay.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.TextBundle;
import com.ralledex.japp.vetv.R;

public class ChannelListFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.channel_layout, container, false);
		ListView channelListView = (ListView) rootView.findViewById(R.id.channelListView);
		// Stored in BaseFragment's adapter field so that onDataChanged and the click listener
		// reach this instance.
		adapter = new ChannelAdapter();
		channelListView.setAdapter(adapter);
		// Inflated without a parent and then added to the root by hand, which requires the root
		// layout to be a ViewGroup. The list shows this view in its place whenever the adapter has
		// no channels.
		View emptyView = inflater.inflate(R.layout.emptyview, null);
		((ViewGroup) rootView).addView(emptyView);
		channelListView.setEmptyView(emptyView);
		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is later cast to TextBundle, which holds because ChannelAdapter returns
				// entries of its TextBundle list.
				Object item = adapter.getItem(position);
				if(item != null) {
					Intent intent = new Intent(AppHelper.context, ChannelReplaysActivity.class);
					// ChannelReplaysActivity reads this same "k1" key and matches it against each
					// channel's key, so both sides must agree.
					intent.putExtra("k1", ((TextBundle)item).getKey());
					startActivity(intent);
					
					EasyTracker easyTracker = EasyTracker.getInstance(AppHelper.context);
					// The event label is the channel key, the same value passed to the replay
					// list.
					easyTracker.send(MapBuilder.createEvent(AppHelper.getString(R.string.ga_tracking_event_category_replay),
							AppHelper.getString(R.string.ga_tracking_event_action_select_category),
							((TextBundle)item).getKey(), null).build());
				}
				
				
			}
		});
		
		channelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Logs the list's vertical scroll offset on every scroll callback. Nothing else
				// reacts to scrolling.
				Log.i("scrollX", String.valueOf(view.getScrollY()));
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDataChanged() {
		// The adapter is null until onCreateView has run, so a data change before then is ignored.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
