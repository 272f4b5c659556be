package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

/**
 * 
 * Adapter in charge of manage layout & data of chat list item. Chat list item includes:
 * <ul>
 * <li> Avatar 
 * <li> Name
 * <li> Content
 * </ul>
 * There are 2 kind of chat list items:
 * <ul>
 * <li> Chat item in which content display by text 
 * <li> Chat item in which content display by emotion icon
 * </ul>
 * 
 *
 */
public class ChatAdapter2 extends BaseAdapter {

	private LinkedList<IntStringPacket> messages = new LinkedList<IntStringPacket>();
	private LayoutInflater inflater = LayoutInflater.from(AppHelper.context);

	ChatAdapter2() {
	}
	
	/**
	 * Only delegates to BaseAdapter.
	 */
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused when msg is present. A fresh row is inflated each time
		// because text and icon messages use different layouts.
		View root = convertView;
		IntStringPacket msg = messages.get(position);
		if(msg != null){
			// A detail that is a key in iconResources is drawn as an icon instead of text.
			boolean isIcon = ChatIconRegistry.iconResources.containsKey(msg.detail);
			if(isIcon){
				root = inflater.inflate(R.layout.chat_item_image_layout, parent, false);
			}else{
				root = inflater.inflate(R.layout.chat_item_layout, parent, false);
			}
			ImageView iconView = (ImageView)root.findViewById(R.id.chatIconItemView);
			TextView nameView = (TextView)root.findViewById(R.id.chatNameItemView);
			
			// The avatar is picked from the icon cache by the sender's code.
			iconView.setBackgroundResource(ChatIconRegistry.getIconCache().get(msg.code));
			nameView.setText("(" + msg.name +"): ");
		
			if(isIcon){
				ImageView textIconView = (ImageView)root.findViewById(R.id.chatTextIconItemView);
				int iconRes = ChatIconRegistry.iconResources.get(msg.detail);
				textIconView.setBackgroundResource(iconRes);
			}else{
				TextView textView = (TextView)root.findViewById(R.id.chatTextItemView);
				textView.setText(msg.detail);
			}
		}
		return root;
	}


	/**
	 * Stores the reference without copying. The caller must call notifyDataSetChanged after
	 * setting or changing it.
	 */
	void setMessages(LinkedList<IntStringPacket> messages) {
		this.messages = messages;
	}

}
