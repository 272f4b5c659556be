/*
 * Supplies a fragment that shows only the inflated config layout. Its refresh and click handlers
 * do nothing.
 */
package com.ralledex.replay.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralledex.japp.vetv.R;

public class ConfigFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a null parent, the layout root's own layout parameters are not applied when the
		// view is attached.
		View view = inflater.inflate(R.layout.config_v2_layout, null);
		return view;
	}

	@Override
	protected void onRefresh() {

	}

	@Override
	public void onClick(View v) {
	}

}
