package com.ralledex.replay.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.LocalizedStrings;
import com.ralledex.chat.TextBundle;
import com.ralledex.japp.vetv.R;

public class ChannelReplaysActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// This activity must be started with the "k1" extra holding a channel key.
		String name = bundle.getString("k1");
		setContentView(R.layout.channel_layout);
		ListView replayListView = (ListView) findViewById(R.id.channelListView);

		// Only the first channel whose key matches sets the action bar logo and title.
		for(TextBundle e : ContentManager.getInstance().getChannels()) {
			if(e.key != null && e.key.equals(name)) {
				ActionBar ab = getActionBar();
				// The action bar may be absent, so its logo and title are then left as they are.
				if(ab != null) {
					Bitmap logo = ContentManager.getInstance().loadBitmap(e.link);
					ab.setLogo(new BitmapDrawable(logo));
					ab.setTitle(e.name);
				}
				break;
			}
		}

		// The adapter lists the replay group for the same key.
		final ReplayListAdapter adapter = new ReplayListAdapter(name);
		replayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = adapter.getItem(position);
				if(object != null) {
					// The video id becomes the selected channel, which YoutubePlayerActivity cues as
					// the video.
					ContentManager.getInstance().setSelectedChannel(((LocalizedStrings)object).getVideoId());
					// Replays set trueValue here, while live streams set falseValue before opening
					// their player.
					ContentManager.getInstance().setDirectLink(R.string.trueValue);

					Intent intent = new Intent(AppHelper.context, YoutubePlayerActivity.class);
					startActivity(intent);
					
					EasyTracker easyTracker = EasyTracker.getInstance(AppHelper.context);
					// The event label is the replay's champion.
					easyTracker.send(MapBuilder.createEvent(AppHelper.getString(R.string.ga_tracking_event_category_replay),
							AppHelper.getString(R.string.ga_tracking_event_action_touch_to_view),
							((LocalizedStrings)object).getChampion(), null).build());
				}
			}
		});
		replayListView.setAdapter(adapter);
	}
}
