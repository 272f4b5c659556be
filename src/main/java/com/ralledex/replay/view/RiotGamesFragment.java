/*
 * Shows one button that opens StreamPlayerActivity for a fixed channel, enabled only while a
 * stream query reports that channel live. Each onResume puts the button into a disabled checking
 * state and starts an asynchronous Retrofit query, through ApiFactory's Kraken API, for the
 * streams of the game named by a string resource. On success the results are scanned for the
 * channel name and the button becomes watchable or offline. On failure it becomes offline. Every
 * button update is posted to the UI thread through the hosting activity and is skipped when the
 * fragment has no activity.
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
import com.ralledex.t10.api.ApiFactory;
import com.ralledex.t10.model.Stream;
import com.ralledex.t10.model.StreamsResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RiotGamesFragment extends BaseFragment {
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.riotgames_layout, container, false);
        button = (Button) rootView.findViewById(R.id.watchingButtonView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected channel and the direct-link flag are stored before the player starts,
                // so StreamPlayerActivity finds them already set.
                ContentManager.getInstance().setSelectedChannel(R.string.riotgameLink);
                ContentManager.getInstance().setDirectLink(R.string.falseValue);
                final Intent intent = new Intent(AppHelper.context, StreamPlayerActivity.class);
                startActivity(intent);
            }
        });
        // The button starts disabled, so it can't be tapped before the first live check has
        // finished.
        button.setEnabled(false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is reset before each query, so a watchable state from an earlier visit
        // doesn't linger while the new answer is pending.
        showChecking();
        checkStreamLive();
    }

    /**
     * Runs the change on the UI thread because the Retrofit callbacks call the show methods from
     * their own context. The null check skips the update once the fragment is detached.
     */
    private void showChecking() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    button.setEnabled(false);
                    button.setText(AppHelper.getString(R.string.checking));
                }
            });
        }
    }

    private void showWatchable() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    button.setEnabled(true);
                    button.setText(AppHelper.getString(R.string.watch));
                }
            });
        }
    }

    private void checkStreamLive() {
        // The query asks for at most 50 streams from offset 0, so a live channel that falls
        // outside the first 50 results is reported as offline.
        ApiFactory.getKrakenApi(AppHelper.context).getGameStreams(
                AppHelper.getString(R.string.gameName),
                50, 0,new Callback<StreamsResponse>() {

            @Override
            public void failure(RetrofitError error) {
                showOffline();
            }

            @Override
            public void success(StreamsResponse result, Response response) {
                // Nothing changes while the button field is still unset.
                if (button != null){
                    String selectedChannel = AppHelper.getString(R.string.riotgameLink);
                    // The first stream whose channel name equals the resource string ends the scan
                    // as watchable. An empty list, or a full scan with no match, falls through to
                    // offline.
                    for (Stream stream : result.getStreams()){
                        if (selectedChannel.equals(stream.getChannel().getName())){
                            showWatchable();
                            return;
                        }
                    }

                    showOffline();
                }
            }
        });
    }

    /**
     * Offline is also the result of a network or API failure, so the two cases look the same to
     * the user.
     */
    private void showOffline() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    button.setEnabled(false);
                    button.setText(AppHelper.getString(R.string.offline));
                }
            });
        }
    }

    @Override
    protected void refreshData() {
        // Redraws through the inherited adapter field, which this fragment never assigns itself.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
