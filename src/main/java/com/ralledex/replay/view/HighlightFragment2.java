/*
 * The adapter is created inside onCreateView and is not kept in the inherited adapter field. Its
 * cells therefore reflect the live list as it was copied when the view was created.
 */
package com.ralledex.replay.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralledex.japp.vetv.R;

/**
 * Grid backed by a new WorldStreamAdapter; refreshView does nothing here.
 */
public class HighlightFragment2 extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.highlight_layout, container, false);
		GridView listView = (GridView) rootView.findViewById(R.id.gridView1);
		listView.setAdapter(new WorldStreamAdapter());
		return rootView;
	}

	@Override
	protected void refreshView() {
	}

}
