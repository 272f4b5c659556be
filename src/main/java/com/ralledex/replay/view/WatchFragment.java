/*
 * Shows a screen whose watch button opens StreamPlayerActivity. The channel is named by a string
 * resource, and the direct-link flag is set to the false value.
 */
package com.ralledex.replay.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;

public class WatchFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.garenasing_layout, container, false);
		Button watchingButton = (Button)root.findViewById(R.id.watchingButtonView);
		watchingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are passed as string resource ids, not as the strings themselves.
				ContentManager.getInstance().setSelectedChannel(R.string.singaporeLink);
				ContentManager.getInstance().setDirectLink(R.string.falseValue);
				Intent intent = new Intent(AppHelper.context, StreamPlayerActivity.class);
				startActivity(intent);
			}
		});
		return root;
	}

	@Override
	protected void onRefresh() {
		// This fragment assigns no adapter, so the inherited field is refreshed only when it holds
		// one.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		
	}

}
