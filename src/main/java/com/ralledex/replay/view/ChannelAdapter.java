/*
 * Shows each channel from ContentManager as a list row with its logo, name and a summary of its
 * replay group. The constructor and reload both take the list from
 * ContentManager.getInstance().getChannels(), so reload is how a replaced list reaches the rows.
 * getItemId is just the position. Each getView call looks up the channel's replay group by its key
 * to fill the count and last-update fields.
 */
package com.ralledex.replay.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.LocalizedStrings;
import com.ralledex.chat.TextBundle;
import com.ralledex.japp.vetv.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChannelAdapter extends BaseListAdapter {
	private LinkedList<TextBundle> channels;
	private LayoutInflater inflater;

	ChannelAdapter() {
		channels = ContentManager.getInstance().getChannels();
		inflater = LayoutInflater.from(AppHelper.context);
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int index) {
		return channels.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row. A recycled row is reused, and the fields
		// below are filled in again for the new position.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.channel_item_layout3, parent, false);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.channelLogoView);
		TextView titleView = (TextView) convertView.findViewById(R.id.channelTitleView);
		TextView viewCountView = (TextView) convertView.findViewById(R.id.channelViewCount);
		TextView updateView = (TextView) convertView.findViewById(R.id.channelLastUpdate);
		TextBundle channel = channels.get(position);
		if(channel != null) {
			titleView.setText(channel.getName());
			Bitmap logo = ContentManager.getInstance().loadBitmap(channel.link);
			imgView.setImageBitmap(logo);


			// Replay groups are keyed by the channel key, the same key ChannelListFragment
			// passes on.
			ArrayList<LocalizedStrings> replays = ContentManager.getInstance().getChannelGroup(channel.key);
			// A missing or empty group blanks both fields, so a recycled row keeps no other
			// channel's text.
			if(replays == null || replays.size() == 0) {
				viewCountView.setText("");
				updateView.setText("");
			} else {
				viewCountView.setText(replays.size() + " Replays");
				// For example, three replays show "3 Replays" and the date of the entry at index
				// 0.
				LocalizedStrings target = replays.get(0);
				updateView.setText("Last update: " + target.getDate());
			}
		}


		return convertView;
	}

	@Override
	void reload() {
		// Re-reads the list so that getCount and getView see ContentManager's current channels.
		channels = ContentManager.getInstance().getChannels();		
	}

}
