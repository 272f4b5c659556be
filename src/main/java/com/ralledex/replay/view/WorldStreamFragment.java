/*
 * Shows the live-channel grid and keeps it current. refreshView asks the streams API for the
 * game's streams. On success, each named MediaItem in ContentManager's live list is updated in
 * place: it is marked live with viewers, status and thumbnail when its channel name appears, or
 * reset to offline when it doesn't. The list is then sorted and reloaded on the UI thread. Missing
 * thumbnails are fetched on background threads, and each fetch stores its bitmap on the item and
 * triggers another reload. Tapping a cell selects that channel, starts StreamPlayerActivity and
 * logs an analytics event.
 */
package com.ralledex.replay.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.MediaItem;
import com.ralledex.japp.vetv.R;
import com.ralledex.t10.api.ApiFactory;
import com.ralledex.t10.model.Stream;
import com.ralledex.t10.model.StreamsResponse;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WorldStreamFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.world_stream_v2_layout, container, false);
		GridView listView = (GridView) rootView.findViewById(R.id.worldListView);

		View emptyview = inflater.inflate(R.layout.emptyview, null);
		((ViewGroup) rootView).addView(emptyview);
		listView.setEmptyView(emptyview);
		adapter = new WorldStreamAdapter();
		listView.setAdapter(adapter);
		Point p = AppHelper.getDisplaySize();

		int width = p.x;
		if (p.y < width) {
			width = p.y;
		}
		listView.setNumColumns(2);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object o = adapter.getItem(position);
				// The instanceof test is already false for null.
				if (o != null && o instanceof MediaItem) {
					MediaItem item = (MediaItem) o;

					ContentManager.getInstance().setSelectedChannel(item.getName());
					ContentManager.getInstance().setDirectLink(R.string.falseValue);

					Intent intent = new Intent(AppHelper.context, StreamPlayerActivity.class);
					AppHelper.startActivity(intent);

					EasyTracker easyTracker = EasyTracker.getInstance(AppHelper.context);
					// The fourth argument also assigns the current time in milliseconds to
					// AppHelper.lastUpdateTime and uses it as the event value.
					easyTracker.send(MapBuilder.createEvent(AppHelper.getString(R.string.ga_tracking_event_category_world_stream),
							AppHelper.getString(R.string.ga_tracking_event_action_touch_to_view), AppHelper.getString(R.string.ga_tracking_event_label_imageview), AppHelper.lastUpdateTime = System.currentTimeMillis()).build());
				}
			}

		});

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void refreshView() {
		loadStreams();
	}

	private void loadStreams() {
		ApiFactory.getKrakenApi(AppHelper.context).getGameStreams(AppHelper.getString(R.string.gameName), 50, 0,
				new Callback<StreamsResponse>() {

					@Override
					public void failure(RetrofitError error) {
					}

					@Override
					public void success(StreamsResponse streams, Response response) {
						LinkedList<MediaItem> lives = ContentManager.getInstance().getLives();
						for (MediaItem item : lives) {
							// Items without a name are never touched and keep their previous
							// state.
							if (item.getName() != null) {
								boolean hasUpdated = false;
								for (Stream stream : streams.getStreams()) {
									// The inner loop does not stop at a match, so if two streams
									// share a channel name, the later one's viewers and status
									// win.
									if (item.getName().equals(stream.getChannel().getName())) {
										hasUpdated = true;
										item.setLive(true);
										// The adapter shows the viewer count as "N Viewer".
										item.setViewers(stream.getViewers());
										item.status = stream.getChannel().getStatus();

										// A preview is downloaded only when the item has none. A
										// channel that stays live keeps its first thumbnail, and
										// the offline reset clears it so the next live period
										// fetches a new one.
										if (item.thumbnail == null) {
											new DownloadImageTask(item, stream.getPreview().getMedium());
										}
									}
								}

								// The channel is not live any more
								if (!hasUpdated) {
									item.live = false;
									item.viewers = 0L;
									item.status = "";
									item.thumbnail = null;
								}
							}
						}
						// Sorting comes before updateUi so that the adapter's reload copies the
						// sorted order.
						ContentManager.getInstance().sortLives();
						updateUi();
					}
				});
	}

	private void updateUi() {
		if (this.getActivity() != null) {
			this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The inherited reload runs on the UI thread once the updated items are in
					// place.
					reload();
				}
			});
		}
	}

	private class DownloadImageTask {

		private MediaItem channel;

		DownloadImageTask(MediaItem channel, String urldisplay) {
			this.channel = channel;
			// Each instance starts one thread in its constructor, and nothing keeps the object
			// afterwards.
			new Thread() {
				public void run() {
					try {
						InputStream in = new URL(urldisplay).openStream();
						Bitmap preview = BitmapFactory.decodeStream(in);
						in.close();
						// BitmapFactory.decodeStream returns null for data it cannot decode, which
						// leaves the thumbnail null so the next refresh downloads it again.
						onPostExecute(preview);
					} catch (Exception e) {
						// Any network or decode error is only printed, and the thumbnail stays
						// null.
						e.printStackTrace();
					}
				}
			}.start();
		}

		protected void onPostExecute(Bitmap bitmap) {
			// The bitmap is assigned on the download thread, and the UI work is posted through
			// updateUi.
			this.channel.thumbnail = bitmap;
			updateUi();
		}
	}
}
