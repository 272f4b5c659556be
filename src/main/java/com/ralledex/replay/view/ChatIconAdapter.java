/*
 * Backs the chat icon strip. Each position maps to one key of ChatIconRegistry.iconResources, and
 * that key's value is the drawable resource shown in the row. Tapping an icon sends the key string
 * itself as a chat message through ContentManager.
 */
package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

public class ChatIconAdapter extends BaseAdapter {

	private LinkedList<String> iconKeys;
	ChatIconAdapter() {
		// Keys are copied once, in the map's iteration order, so positions stay stable but icons
		// added to the registry later do not appear.
		iconKeys = new LinkedList<String>(ChatIconRegistry.iconResources.keySet());
	}

	@Override
	public int getCount() {
		return iconKeys.size();
	}

	@Override
	public Object getItem(int position) {
		return ChatIconRegistry.iconResources.get(iconKeys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(AppHelper.context);
		convertView = inflater.inflate(R.layout.chat_icon_item_layout, null);
		ImageView view = (ImageView) convertView.findViewById(R.id.iconviewitemView);
		Integer res = ChatIconRegistry.iconResources.get(iconKeys.get(position));
		view.setBackgroundResource(res);
		return convertView;
	}
	
	public void sendIcon(int position) {
		ContentManager.getInstance().sendMessage(iconKeys.get(position));
	}	

}
