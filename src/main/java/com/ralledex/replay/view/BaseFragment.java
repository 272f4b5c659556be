/*
 * A main-screen section extends this class and overrides only the hooks it needs, since every hook
 * here is empty by default.
 */
package com.ralledex.replay.view;

import android.support.v4.app.Fragment;

/**
 * A section of the main screen. MainActivity calls refresh() every 5 s and onChatUpdated() each
 * time ContentManager finishes a task; each reaches the hook that the section overrides.
 */
public class BaseFragment extends Fragment {
	protected BaseListAdapter adapter;

	/**
	 * The hooks run in a fixed order: views, then data, then the adapter, so the adapter step sees
	 * what refreshData loaded.
	 */
	public void refresh() {
		onRefresh();
		refreshView();
		refreshData();
		refreshAdapter();
	}

	public void onChatUpdated() {
		onDataChanged();
	}

	/**
	 * Redraws the adapter, which reloads its data first.
	 */
	protected void reload() {
		// The adapter stays null until a subclass assigns one, and a reload before that does
		// nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected void onRefresh() {
	}

	protected void refreshView() {
	}

	protected void refreshData() {
	}

	protected void refreshAdapter() {
	}

	protected void onDataChanged() {
	}
}
