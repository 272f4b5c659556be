/*
 * Plays a channel with Vitamio in landscape, resolving the link either from the selected channel
 * itself or through two chained network requests. streamUrl, selectedQuality and qualityNames are
 * shared by the playlist callback, the quality dialog and startPlayer. The callback fills
 * qualityNames, picks a link with selectedQuality and hands it to startPlayer on the UI thread,
 * and choosing another quality runs the whole chain again. A reconnect from the player repeats
 * whichever path applies. An interstitial ad is requested on the first resume and shown as soon as
 * it loads, and playback is stopped on stop, destroy and finish.
 */
package com.ralledex.replay.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;
import com.ralledex.t10.api.ApiFactory;
import com.ralledex.t10.api.KrakenApi;
import com.ralledex.t10.api.TokenApi;
import com.ralledex.t10.api.UsherHlsApi;
import com.ralledex.t10.model.AccessToken;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.OnReconnectListener;
import io.vov.vitamio.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * For a direct link, plays the selected channel string directly. Otherwise it fetches a token, then
 * a playlist, and plays one of its links.
 */
public class StreamPlayerActivity extends BaseActivity implements MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Set before every startPlayer call: the channel string for a direct link, otherwise the link
     * chosen from the playlist.
     */
    private String streamUrl;
    private KrakenApi apiClient;
    private UsherHlsApi streamService;
    private TokenApi tokenService;

    /**
     * One display name for each playlist link that has a line before it, rebuilt by every
     * successful playlist parse and listed by the quality dialog.
     */
    private CharSequence[] qualityNames;
    /**
     * Makes requestAd run only on the first onResume.
     */
    private boolean started;
    /**
     * This index is used in both qualityNames and qualityLinks. The default of 1 falls back to the
     * last link of a playlist with only one.
     */
    private int selectedQuality = 1;
    /**
     * Created by initAd at the end of onCreate and loaded by requestAd on the first onResume.
     */
    private InterstitialAd mInterstitialAd;


    private VideoView videoView;
    private ProgressBar loadingBar;

    private TextView downloadRateText;

    private TextView loadRateText;
    private Uri streamUri;
    private ImageView qualityButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.context = this;
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sensor landscape follows the device between both landscape orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.videobuffer);

        videoView = (VideoView) findViewById(R.id.buffer);
        videoView.setOnReconnectListener(new OnReconnectListener() {
            @Override
            public void reconnect() {
                // Direct links replay streamUrl; other channels fetch a new token and playlist
                // rather than reusing the previous link.
                if (ContentManager.getInstance().isDirectLink()) {
                    startPlaybackOnUi();
                } else {
                    fetchStreams();
                }
            }
        });

        loadingBar = (ProgressBar) findViewById(R.id.probar);
        downloadRateText = (TextView) findViewById(R.id.download_rate);
        loadRateText = (TextView) findViewById(R.id.load_rate);
        qualityButton = (ImageView) findViewById(R.id.fullScreenView);
        // Direct links have no playlist to choose from, so the quality button is hidden.
        if (ContentManager.getInstance().isDirectLink()) {
            qualityButton.setVisibility(View.GONE);
        }
        qualityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(StreamPlayerActivity.this);
                builder.setTitle(AppHelper.getString(com.ralledex.core.lib.res.R.string.selectLinkTitle));
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the current entry only closes the dialog. Another index is
                        // stored, the token and playlist are fetched again, and the next parse
                        // uses that index to pick the link.
                        if (selectedQuality == which) {
                            dialog.dismiss();
                        } else {
                            selectedQuality = which;
                            fetchStreams();
                            dialog.dismiss();
                        }
                    }
                };

                // The current index is shown as checked.
                builder.setSingleChoiceItems(qualityNames, selectedQuality, dialogListener);
                builder.show();
            }

        });

        // The services are built with AppHelper.context, which was set to this activity above.
        apiClient = ApiFactory.getKrakenApi(AppHelper.context);
        streamService = ApiFactory.getTwitchUsherApi(AppHelper.context);
        tokenService = ApiFactory.getTokenApi(AppHelper.context);

        if (ContentManager.getInstance().isDirectLink()) {
            streamUrl = ContentManager.getInstance().getSelectedChannel();
            startPlayer();
        } else {
            fetchStreams();
        }
        initAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            requestAd();
        }
    }

    private void requestAd() {
        AdRequest adRequest = AppHelper.createAdRequest();
        mInterstitialAd.loadAd(adRequest);
    }

    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(com.ralledex.core.lib.res.R.string.ads_replay_interstital));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
                AppHelper.showLoadingToast();
            }
        });
    }

    private void fetchStreams() {
        // Stays up until a link has been chosen, when the playlist callback cancels it.
        final Toast toast = Toast.makeText(this, AppHelper.getString(com.ralledex.core.lib.res.R.string.connecting), 3000);
        toast.show();

        tokenService.getToken(ContentManager.getInstance().getSelectedChannel(),
                new retrofit.Callback<AccessToken>() {
                    @Override
                    public void success(final AccessToken accessToken, Response response) {
                        // The playlist request carries the channel again, with the token and
                        // signature from the first call.
                        streamService.getStreamLocations(ContentManager.getInstance().getSelectedChannel(),
                                accessToken.getToken(), accessToken.getSig(), new retrofit.Callback<Response>() {
                                    @Override
                                    public void success(Response response, Response response2) {
                                        try {
                                            // The body is read from the raw response; the first
                                            // argument is not used.
                                            InputStream is = response2.getBody().in();
                                            // The body is read to its end, whatever length it
                                            // declares, then decoded as UTF-8.
                                            ByteArrayOutputStream theBytes = new ByteArrayOutputStream();
                                            byte[] buffer = new byte[4096];
                                            int count;
                                            while ((count = is.read(buffer)) != -1) {
                                                theBytes.write(buffer, 0, count);
                                            }
                                            is.close();
                                            String collection = theBytes.toString("utf-8");

                                            // Links are trimmed, but the description lines kept in
                                            // qualityList are not.
                                            String[] lines = collection.split("\n");
                                            if (lines != null) {
                                                // Each non-comment line is a stream link; the line before it describes its quality
                                                LinkedList<String> qualityLinks = new LinkedList<String>();
                                                LinkedList<String> qualityList = new LinkedList<String>();
                                                for (int i = 0; i < lines.length; i++) {
                                                    String line = lines[i];
                                                    if (line == null || line.startsWith("#")) continue;
                                                    qualityLinks.add(line.trim());
                                                    if (i > 0) {

                                                        // A link on the first line has no line before it and
                                                        // adds no description.
                                                        qualityList.add(lines[i - 1]);
                                                    }
                                                }

                                                qualityNames = new CharSequence[qualityList.size()];
                                                for (int i = 0; i < qualityNames.length; i++) {
                                                    boolean good = false;
                                                    // A description ending in a quoted, lower-cased
                                                    // label takes that label. With a label High, a line
                                                    // ending in "high" (quotes included) is shown as
                                                    // High, and the first matching label wins.
                                                    for (String quality : ChatIconRegistry.getQualityLabels()) {
                                                        if (qualityList.get(i).endsWith("\"" + quality.toLowerCase() + "\"")) {
                                                            qualityNames[i] = quality;
                                                            good = true;
                                                            break;
                                                        }
                                                    }

                                                    if (!good) {
                                                        // Without a matching label, the raw description line
                                                        // is shown.
                                                        qualityNames[i] = qualityList.get(i);
                                                    }
                                                }

                                                // A playlist with fewer links plays its last one.
                                                selectedQuality = Math.min(selectedQuality, qualityLinks.size() - 1);
                                                streamUrl = qualityLinks.get(selectedQuality);
                                                toast.cancel();

                                                // runOnUiThread runs at once when already on the UI
                                                // thread and posts otherwise, so the spinner and
                                                // startPlayer both reach the views on the UI thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingBar.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                                startPlaybackOnUi();
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            failure(RetrofitError.networkError(response2.getUrl(), e));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            failure(RetrofitError.networkError(response2.getUrl(), e));
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // The dialog is shown only while AppHelper.context is a
                                        // StreamPlayerActivity, so none opens after another
                                        // activity has taken over that shared context.
                                        if (AppHelper.context instanceof StreamPlayerActivity) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.context);
                                            builder.setMessage(AppHelper.getString(com.ralledex.core.lib.res.R.string.streamoff));
                                            builder.setPositiveButton(AppHelper.getString(com.ralledex.core.lib.res.R.string.ok), null);
                                            builder.show();
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (AppHelper.context instanceof StreamPlayerActivity) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.context);
                                    builder.setMessage(AppHelper.getString(com.ralledex.core.lib.res.R.string.cannotConnect));
                                    builder.setPositiveButton(AppHelper.getString(com.ralledex.core.lib.res.R.string.ok), null);
                                    builder.show();
                                }
                            }
                        });
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        // videoView is null when the Vitamio check made onCreate return early; any exception from
        // pause or stopPlayback is logged so super.onDestroy still runs.
        if (videoView != null) {
            try {
                videoView.pause();
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped, not just paused, whenever the activity stops.
        if (videoView != null) {
            try {
                videoView.pause();
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        // With no null check here, a NullPointerException is caught and logged by the same
        // handler, and super.finish still runs.
        try {
            videoView.pause();
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Used from the reconnect listener and the network callbacks, so startPlayer touches the view
     * on the UI thread.
     */
    private void startPlaybackOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPlayer();
            }
        });
    }

    /**
     * Parses streamUrl and gives it to the player with a new MediaController. The listeners are
     * registered again on every call, and normal speed is forced once the stream is prepared.
     */
    private void startPlayer() {
        streamUri = Uri.parse(streamUrl);
        videoView.setVideoURI(streamUri);
        videoView.setMediaController(new MediaController(AppHelper.context));
        videoView.requestFocus();
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
        });
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Same handling as the chat player, without a resize. Buffering start pauses only a
        // playing video, buffering end restarts it, and a rate change shows extra as kb/s, so 512
        // becomes "512kb/s  ". Returns true for every code.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    loadingBar.setVisibility(View.VISIBLE);
                    downloadRateText.setText("");
                    loadRateText.setText("");
                    downloadRateText.setVisibility(View.VISIBLE);
                    loadRateText.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                videoView.start();
                loadingBar.setVisibility(View.GONE);
                downloadRateText.setVisibility(View.GONE);
                loadRateText.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                downloadRateText.setText("" + extra + "kb/s" + "  ");
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffer percent as text, so 75 shows as "75%".
        loadRateText.setText(percent + "%");

    }

}
