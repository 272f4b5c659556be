package com.ralledex.replay.view;

import android.widget.BaseAdapter;

import com.ralledex.chat.ContentManager;

public abstract class BaseListAdapter extends BaseAdapter {

	BaseListAdapter() {
		// Creating any adapter clears the shared bitmap cache.
		ContentManager.getInstance().clearBitmapCache();
	}

	@Override
	public void notifyDataSetChanged() {
		// Data is reloaded first so the refreshed views read the new data.
		reload();
		super.notifyDataSetChanged();
	}
	
	public void onDataChanged() {
		
	}

	// reloads all data; called from notifyDataSetChanged before the views are refreshed
	abstract void reload();
}
