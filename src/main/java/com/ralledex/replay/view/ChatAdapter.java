/*
 * Renders chat packets as list rows, inflating a fresh view on every call, each showing the sender
 * name and message. setMessages must be called before rows are drawn. It copies the given list, so
 * later changes to the caller's list reach the adapter only on the next setMessages call. A
 * message whose text starts with "/" gets an image row: if ChatIconRegistry has that exact text as
 * a key, the icon is shown with only "name: "; otherwise the image is cleared and the full text is
 * shown.
 */
package com.ralledex.replay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

public class ChatAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private LinkedList<IntStringPacket> messages;

	ChatAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions or an unset list give null instead of throwing.
		return (messages == null || position < 0 || position >= messages.size()) ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		IntStringPacket node = messages.get(position);

		if (node != null) {
			boolean isImage = false;
			// Messages starting with "/" may refer to a registered chat icon
			if (node.detail != null && node.detail.startsWith("/")) {
				v = inflater.inflate(R.layout.garenatv_v2_chat_item_image_layout, null);
				ImageView iconView = (ImageView) v.findViewById(R.id.imageView1);
				if (ChatIconRegistry.getIconResources().containsKey(node.detail)) {
					iconView.setImageResource(ChatIconRegistry.getIconResources().get(node.detail));
					isImage = true;
				} else {
					iconView.setImageBitmap(null);
				}
			} else {
				v = inflater.inflate(R.layout.garenatv_v2_chat_item_layout, null);
			}

			// Both row layouts carry R.id.textView1, so this lookup works for either branch; a
			// registered "/smile" message reads "name: " beside its icon.
			TextView textView = (TextView) v.findViewById(R.id.textView1);
			if (isImage) {
				textView.setText(node.name + ": ");
			} else {
				textView.setText(node.name + ": " + node.detail);
			}
		} else {
			// A null packet still yields a row, with empty text.
			v = inflater.inflate(R.layout.garenatv_v2_chat_item_layout, null);
		}

		return v;
	}

	public void setMessages(LinkedList<IntStringPacket> messages) {
		this.messages = new LinkedList<IntStringPacket>(messages);
	}
}
