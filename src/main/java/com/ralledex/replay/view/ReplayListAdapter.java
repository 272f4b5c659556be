package com.ralledex.replay.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.LocalizedStrings;
import com.ralledex.chat.TextBundle;
import com.ralledex.japp.vetv.R;

import java.util.ArrayList;

public class ReplayListAdapter extends BaseListAdapter {
	private ArrayList<LocalizedStrings> replays;
	private LayoutInflater inflater;
	private String channelId;
	private TextBundle channel;

	/**
	 * channelId is a channel key, used both as the replay group key and to find the channel.
	 */
	ReplayListAdapter(String channelId) {
		this.channelId = channelId;
		replays = ContentManager.getInstance().getChannelGroup(channelId);
		inflater = LayoutInflater.from(AppHelper.context);
		channel = ContentManager.getInstance().findChannel(this.channelId);
	}

	@Override
	public int getCount() {
		return replays.size();
	}

	@Override
	public Object getItem(int index) {
		return replays.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.channel_item_layout4, parent, false);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.channelLogoView);
		TextView titleView = (TextView) convertView.findViewById(R.id.channelTitleView);
		TextView updateView = (TextView) convertView.findViewById(R.id.channelLastUpdate);
		LocalizedStrings replay = replays.get(position);
		if(replay != null) {
			titleView.setText(replay.getCaption());
			// For example, a date of "2014/05/06" with language "en" shows "2014/05/06 (en)".
			updateView.setText(replay.getDate() + " (" + replay.getLanguage() + ")");
			// The icon is looked up by the replay's champion. When none is found, the channel logo is
			// shown instead, or nothing when the channel is unknown.
			Bitmap bitmap = ChatIconRegistry.loadChampionIcon(replay.getChampion());
			if(bitmap == null) {
				if(channel != null) {
					Bitmap logo = ContentManager.getInstance().loadBitmap(channel.link);
					imgView.setImageBitmap(logo);
				} else {
					imgView.setImageDrawable(null);
				}
			} else {
				imgView.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}

	@Override
	void reload() {
		// The group is fetched again by the same channelId.
		replays = ContentManager.getInstance().getChannelGroup(channelId);
	}

}
