/*
 * Plays the selected channel in a Vitamio VideoView beside a live chat panel, in landscape.
 * onCreate connects to chat before building the views, and each packet batch reaches the chat
 * adapter on the UI thread. The footer swaps between a text input and an icon panel. The input's
 * content decides whether the send or the icon button shows, and taps in the icon panel send icon
 * keys. Player info events pause playback while buffering and show the download rate and buffer
 * percent. The first buffering start in landscape shrinks the video to half the display size, and
 * leaving through back or finish disconnects chat.
 */
package com.ralledex.replay.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.PacketsListener;
import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.japp.vetv.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.OnReconnectListener;
import io.vov.vitamio.widget.VideoView;

import java.util.LinkedList;

public class ChatVideoActivity extends BaseActivity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {
	private VideoView videoView;
	private int videoWidth;
	private int videoHeight;
	private ProgressBar loadingBar;
	private TextView downloadRateText;
	private TextView loadRateText;
	private Uri videoUri;
	private String videoPath = "";
	private ListView chatList;
	private EditText chatInput;
	private View avatarButton;
	private ChatAdapter2 chatAdapter;
	private HorizontalListView iconList;
	private ImageView fullScreenButton;
	private View leftLayout;
	private View footerLayout;
	private View rightBottomLayout;

	/**
	 * Starts false and is flipped only by toggleFullScreen, which the full-screen button calls in
	 * landscape.
	 */
	private boolean fullScreen;
	private Point screenSize;
	/**
	 * Half the display width and height, used as the windowed video size rather than as a
	 * position; a 1920x1080 display gives a 960x540 window.
	 */
	private int centerX;
	private int centerY;
	private ImageView hideKeyboardButton;
	private LinearLayout iconPanel;
	/**
	 * True when the activity opens in landscape; the first buffering start then resizes the video
	 * to the windowed size and clears it.
	 */
	boolean pendingResize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared context that ChatIconAdapter and the avatar dialog inflate their views with.
		AppHelper.context = this;
		// Runs before the Vitamio check, so chat is connected even if onCreate returns early; the
		// listener ignores packets while chatAdapter is still null.
		subscribeChat();
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.videoview_layout);

		videoView = (VideoView) findViewById(R.id.buffer);
		videoWidth = videoView.getVideoWidth();
		videoHeight = videoView.getVideoHeight();

		loadingBar = (ProgressBar) findViewById(R.id.probar);
		downloadRateText = (TextView) findViewById(R.id.download_rate);
		loadRateText = (TextView) findViewById(R.id.load_rate);
		fullScreenButton = (ImageView) findViewById(R.id.fullScreenView);
		leftLayout = findViewById(R.id.leftLayoutView);
		footerLayout = findViewById(R.id.footerLayoutView);
		rightBottomLayout = findViewById(R.id.rightBottomLayoutView);

		screenSize = AppHelper.getDisplaySize();
		centerX = screenSize.x / 2;
		centerY = screenSize.y / 2;

		// In portrait the view goes into windowed mode at once; in landscape the resize waits for
		// the first MEDIA_INFO_BUFFERING_START.
		if (!AppHelper.isLandscape()) {
			videoView.setWindowedSize(true);
			pendingResize = false;
		}else{
			pendingResize = true;
		}

		if (fullScreenButton != null) {
			fullScreenButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Full screen is toggled only in landscape; taps in portrait do nothing.
					if (AppHelper.isLandscape()) {
						toggleFullScreen();
					}
				}

			});
		}
		
		chatList = (ListView) findViewById(R.id.chatListView);
		chatAdapter = new ChatAdapter2();
		chatList.setAdapter(chatAdapter);

		avatarButton = findViewById(R.id.avatarButton);
		// The avatar index picks a drawable from the icon cache; the same lookup repaints the
		// button after the config dialog's Ok.
		avatarButton.setBackgroundResource(ChatIconRegistry.getIconCache().get(ContentManager.getInstance().getAvatarIndex()));
		avatarButton.setOnClickListener(this);

		final View sendButton = findViewById(R.id.sendButton);
		sendButton.setOnClickListener(this);

		final View iconButton = findViewById(R.id.iconButton);
		iconButton.setOnClickListener(this);

		chatInput = (EditText) findViewById(R.id.chatEditView);
		chatInput.setHint(ContentManager.getInstance().getUserName() + " say:");
		chatInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Any text shows the send button and hides the icon button, and empty text does the
			// reverse. Typing "h" shows send, and deleting it brings the icon button back.
			public void afterTextChanged(Editable s) {
				String input = chatInput.getText().toString();
				if (input != null && !"".equals(input)) {
					sendButton.setVisibility(View.VISIBLE);
					iconButton.setVisibility(View.GONE);
				}
				else {
					sendButton.setVisibility(View.GONE);
					iconButton.setVisibility(View.VISIBLE);
				}
			}
		});

		iconPanel = (LinearLayout) findViewById(R.id.iconFooterLayout);
		hideKeyboardButton = (ImageView) findViewById(R.id.hidekeyBoardView);
		hideKeyboardButton.setOnClickListener(this);

		videoPath = ContentManager.getInstance().getSelectedChannel();
		// With an empty channel path, only the toast is shown. The player and iconList are left
		// unset.
		if ("".equals(videoPath)) {
			Toast.makeText(this, AppHelper.getString(com.ralledex.core.lib.res.R.string.alertPathnull), Toast.LENGTH_LONG).show();
		}
		else {
			videoUri = Uri.parse(videoPath);
			videoView.setVideoURI(videoUri);
			videoView.setMediaController(new MediaController(this));
			videoView.setOnReconnectListener(new OnReconnectListener() {
				@Override
				public void reconnect() {
					videoView.setVideoURI(videoUri);
				}
			});
			videoView.requestFocus();
			videoView.setOnInfoListener(this);
			videoView.setOnBufferingUpdateListener(this);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});

			final ChatIconAdapter iconAdapter = new ChatIconAdapter();
			iconList = (HorizontalListView) findViewById(R.id.iconchatlistview);
			iconList.setAdapter(iconAdapter);
			iconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					iconAdapter.sendIcon(position);
				}

			});
		}
	}

	/**
	 * Flips fullScreen. Turning it on hides the left, footer and right-bottom layouts and sizes
	 * the video to the whole display. Turning it off shows them again and returns to the half-size
	 * window. The new state is passed as the third argument.
	 */
	private void toggleFullScreen() {
		fullScreen = !fullScreen;
		if (fullScreen) {
			leftLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			rightBottomLayout.setVisibility(View.GONE);
			videoView.setVideoViewSize(screenSize.x, screenSize.y, fullScreen);
		}
		else {
			leftLayout.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.VISIBLE);
			rightBottomLayout.setVisibility(View.VISIBLE);
			videoView.setVideoViewSize(centerX, centerY, fullScreen);
		}
	}

	/**
	 * Called from onCreate and again from every onResume, including the one right after onCreate,
	 * so connectChat is given a new listener each time. The adapter update is posted with
	 * runOnUiThread so views are touched only on the UI thread, whichever thread delivers the
	 * packets.
	 */
	private void subscribeChat() {
		ContentManager.getInstance().connectChat(new PacketsListener() {

			@Override
			public void onPacketsReceived(final LinkedList<IntStringPacket> packets) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (chatAdapter != null) {
							chatAdapter.setMessages(packets);
							chatAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		subscribeChat();
	}

	@Override
	public void onBackPressed() {
		// Chat is disconnected before the default back handling leaves the activity.
		ContentManager.getInstance().disconnectChat();
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Also disconnects when the activity is finished by any other path.
		ContentManager.getInstance().disconnectChat();
		super.finish();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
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
				// One-time resize after a landscape start, done here even if the video was not
				// playing.
				if (videoView!=null && pendingResize) {
					pendingResize = false;
					videoView.setVideoViewSize(centerX, centerY, false);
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
		// A percent of 42 shows as "42%".
		loadRateText.setText(percent + "%");
	}

	@Override
	public void onClick(View v) {
		// Clearing the input afterwards fires the text watcher, which hides send and shows the
		// icon button again.
		if (v.getId() == R.id.sendButton) {
			sendChatMessage();
			chatInput.setText("");
		}
		else if (v.getId() == R.id.avatarButton) {
			// Builds the config dialog: a grid of avatar icons and a name field filled with the
			// current user name.
			final LayoutInflater inflateDlg = LayoutInflater.from(AppHelper.context);
			View textEntryView = inflateDlg.inflate(R.layout.iconview, null);
			final GridView gridView = (GridView) textEntryView.findViewById(R.id.iconGridView);

			final EditText editName = (EditText) textEntryView.findViewById(R.id.configNameTextView);
			String selectedName = ContentManager.getInstance().getUserName();
			editName.setText(selectedName);

			final ImageGridAdapter iconAdapter = new ImageGridAdapter();
			gridView.setAdapter(iconAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The avatar index is stored at once, even if the dialog is later cancelled;
					// only Ok repaints avatarButton with it.
					ContentManager.getInstance().setAvatarIndex(position);
					iconAdapter.reload();
					iconAdapter.notifyDataSetChanged();
				}
			});

			new AlertDialog.Builder(AppHelper.context).setIcon(android.R.drawable.ic_menu_edit).setTitle("Config").setView(textEntryView)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String name = editName.getText().toString();
							// An empty name changes nothing. Otherwise newlines are removed and
							// the result is cut to 12 characters, so "Alice\nSmithsonian" becomes
							// "AliceSmithsonian" and then "AliceSmithso".
							if (name != null && !"".equals(name)) {
								name = name.replace("\n", "");
								if (name.length() > 12) {
									name = name.substring(0, 12);
								}
								ContentManager.getInstance().setUserName(name);
								avatarButton.setBackgroundResource(ChatIconRegistry.getIconCache().get(ContentManager.getInstance().getAvatarIndex()));
								chatInput.setHint(name + " say:");
							}
						}
					}).setNegativeButton("Cancel", null).show();
		}
		// Separate from the chain above: hideKeyboardButton closes the icon panel and brings back
		// the footer, and the icon button does the reverse.
		if (v.getId() == R.id.hidekeyBoardView) {
			iconPanel.setVisibility(View.GONE);
			footerLayout.setVisibility(View.VISIBLE);

		}
		else if (v.getId() == R.id.iconButton) {
			iconPanel.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty input sends nothing; the caller clears the field either way.
	 */
	private void sendChatMessage() {
		String message = chatInput.getText().toString();
		if (message != null && !"".equals(message)) {
			ContentManager.getInstance().sendMessage(message);
		}
	}
}
