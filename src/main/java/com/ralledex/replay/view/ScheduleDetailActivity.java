/*
 * Lists the game entries of a ScheduleRecord passed in the launching intent. Tapping a row stores
 * that row's string as ContentManager's selected channel and starts YoutubePlayerActivity.
 */
package com.ralledex.replay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.ScheduleRecord;
import com.ralledex.chat.AppHelper;
import com.ralledex.japp.vetv.R;

public class ScheduleDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Requires non-null extras holding a ScheduleRecord under "k1"; otherwise this line
		// throws.
		final ScheduleRecord schedule = (ScheduleRecord) extras.get("k1");

		setContentView(R.layout.schedule_detail_layout);
		ListView listView = (ListView) this.findViewById(R.id.scheduleDetailListView);
		final ScheduleDetailAdapter adapter = new ScheduleDetailAdapter(schedule);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the record's string at that position after null fields are skipped,
				// not necessarily the field with that number.
				String item = (String) adapter.getItem(position);
				ContentManager.getInstance().setSelectedChannel(item);
				Intent intent = new Intent(AppHelper.context, YoutubePlayerActivity.class);
				ScheduleDetailActivity.this.startActivity(intent);
			}
		});
		listView.setAdapter(adapter);
	}
}
