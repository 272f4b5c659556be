/*
 * Shows one button that starts StreamPlayerActivity for the channel named by R.string.taiwanLink.
 * The button is enabled only while that channel is found live. Each onResume first shows a
 * disabled "checking" state, then asks the streams API for the game's streams. The callback
 * switches to "watch" if a stream's channel name equals the link name, and to "offline" on no
 * match or on failure. Each state change is posted through runOnUiThread and is skipped when the
 * fragment has no activity.
 */
package com.ralledex.replay.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.AppHelper;
import com.ralledex.japp.vetv.R;
import com.ralledex.t10.api.ApiFactory;
import com.ralledex.t10.model.Stream;
import com.ralledex.t10.model.StreamsResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GarenaTwFragment extends BaseFragment {
	private Button button;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.garenatw_layout, container, false);
		button = (Button) rootView.findViewById(R.id.watchingButtonView);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are stored in ContentManager before the player activity is started.
				ContentManager.getInstance().setSelectedChannel(R.string.taiwanLink);
				ContentManager.getInstance().setDirectLink(R.string.falseValue);
				Intent intent = new Intent(AppHelper.context, StreamPlayerActivity.class);
				GarenaTwFragment.this.startActivity(intent);
			}
		});
		// The button stays disabled until checkStreamLive finds the channel live.
		button.setEnabled(false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		showCheckingState();
		checkStreamLive();
	}

	private void showCheckingState() {
		if (this.getActivity() != null) {
			// Posting through runOnUiThread lets these state methods be called from any thread.
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					button.setEnabled(false);
					button.setText(AppHelper.getString(R.string.checking));
				}
			});
		}
	}

	private void showWatchState() {
		if (this.getActivity() != null) {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					button.setEnabled(true);
					button.setText(AppHelper.getString(R.string.watch));
				}
			});
		}
	}

	private void checkStreamLive() {
		ApiFactory.getKrakenApi(AppHelper.context).getGameStreams(AppHelper.getString(R.string.gameName), 50, 0,
				new Callback<StreamsResponse>() {

					@Override
					public void failure(RetrofitError error) {
						showOfflineState();
					}

					@Override
					public void success(StreamsResponse streams, Response response) {
						// A callback arriving before onCreateView has set the button is ignored.
						if (button == null) {
							return;
						}
						String linkName = AppHelper.getString(R.string.taiwanLink);
						// Matching is exact and case-sensitive on the channel name, and the first
						// match ends the search.
						for (Stream stream : streams.getStreams()) {
							if (linkName.equals(stream.getChannel().getName())) {
								showWatchState();
								return;
							}
						}
						showOfflineState();
					}
				});
	}

	private void showOfflineState() {
		if (this.getActivity() != null) {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					button.setEnabled(false);
					button.setText(AppHelper.getString(R.string.offline));
				}
			});
		}
	}

	@Override
	protected void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
