/*
 * Lists live streams and keeps their state current from the streams API. onCreateView sets up
 * LiveStreamsAdapter. Each onDataChanged call fetches streams for the game named by
 * R.string.gameName, and the callback updates ContentManager's MediaItem entries in place by
 * matching names, starts preview downloads, sorts the list and calls refreshUi. Each preview
 * download runs on its own thread and calls refreshUi again when it finishes. A tap stores the
 * stream's name as the selected channel and opens StreamPlayerActivity.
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
import android.widget.ListView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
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

public class LiveStreamsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.world_layout, container, false);
		final ListView channelListView = (ListView) rootView.findViewById(R.id.worldListView);
		View emptyView = inflater.inflate(R.layout.emptyview, null);
		((ViewGroup) rootView).addView(emptyView);
		channelListView.setEmptyView(emptyView);

		adapter = new LiveStreamsAdapter();
		channelListView.setAdapter(adapter);
		channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = adapter.getItem(position);
				if(item != null && item instanceof MediaItem) {
					MediaItem selectedMedia = (MediaItem) item;
					// The stream name goes in as the selected channel, with falseValue as the
					// direct link, where the replay path sets trueValue.
					ContentManager.getInstance().setSelectedChannel(selectedMedia.getName());
					ContentManager.getInstance().setDirectLink(R.string.falseValue);

					Intent intent = new Intent(AppHelper.context, StreamPlayerActivity.class);
					AppHelper.startActivity(intent);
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
	protected void onDataChanged() {
		fetchStreams();
	}


	private void fetchStreams() {
		// The failure callback is empty, so a failed request leaves every entry unchanged and
		// triggers no refresh.
		ApiFactory.getKrakenApi(AppHelper.context).getGameStreams(AppHelper.getString(R.string.gameName), 50, 0, new Callback<StreamsResponse>() {
			@Override
			public void success(StreamsResponse streams, Response response) {
				LinkedList<MediaItem> lives = ContentManager.getInstance().getLives();
				for(MediaItem e : lives) {
					// Entries without a name are skipped and keep their previous state.
					if(e.getName() != null) {
						boolean isFound = false;
						// The smaller screen side picks the preview size. For example, 1080x1920
						// gives 1080, which is above 600, so the large preview is fetched, while
						// 480x800 gives 480 and the medium one.
						Point displaySize = AppHelper.getDisplaySize();
						int smallestSide = displaySize.x;
						if(displaySize.x > displaySize.y) smallestSide = displaySize.y;
						// Every stream is checked. If several share the channel name, the last
						// match's values win, and because the thumbnail stays null until a
						// download finishes, each match can start its own download.
						for(Stream stream : streams.getStreams()) {
							if(e.getName().equals(stream.getChannel().getName())) {
								isFound = true;
								e.setLive(true);
								// LiveStreamsAdapter shows the viewer count as "N Viewer".
								e.setViewers(stream.getViewers());
								e.status = stream.getChannel().getStatus();
								// Only a missing thumbnail is downloaded. An existing preview is
								// kept even if the stream's preview changes.
								if(e.thumbnail == null) {
									if(smallestSide > 600) {
										new DownloadImageTask(e, stream.getPreview().getLarge());
									} else {
										new DownloadImageTask(e, stream.getPreview().getMedium());
									}
								}
							}
						}
						// An entry absent from the response is reset to offline: not live, zero
						// viewers, empty status and no thumbnail.
						if(!isFound) {
							e.live = false;
							e.viewers = 0L;
							e.status = "";
							e.thumbnail = null;
						}
					}
				}
				// Runs only after every entry has been updated. refreshUi then hands the result to
				// the UI thread.
				ContentManager.getInstance().sortLives();
				refreshUi();
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	/**
	 * Downloads one preview on a new thread and stores it in the given MediaItem. Any exception,
	 * for example a bad URL or a read error, is printed, and the thumbnail stays as it was.
	 */
	private class DownloadImageTask {
		private MediaItem game;

		DownloadImageTask(final MediaItem aGame, final String urldisplay) {
			game = aGame;
			new Thread() {
				@Override
				public void run() {
					try {
						InputStream in = new URL(urldisplay).openStream();
						Bitmap preview = BitmapFactory.decodeStream(in);
						in.close();
						onPostExecute(preview);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		/**
		 * Runs on the download thread, not the UI thread. refreshUi moves the reload onto the UI
		 * thread.
		 */
		protected void onPostExecute(final Bitmap result) {
			game.thumbnail = result;
			refreshUi();
		}
	}

	private void refreshUi() {
		// A detached fragment has no activity, and in that case the refresh is dropped.
		if(getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reload();
				}
			});
		}
	}

}
