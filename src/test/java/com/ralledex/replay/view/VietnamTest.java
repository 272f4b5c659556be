/*
 * Drives the Vietnam section of MainActivity, which covers the video quality controls, the
 * schedule and chat tabs, and the chat connection to the stub server. Chat goes through a ChatPeer
 * that talks to the same server, so messages from both sides can be observed. Packets reach the
 * chat list through ContentManager's listener, which posts its updates to the main looper, as the
 * last test shows by calling it from another thread.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralledex.chat.ContentManager;
import com.ralledex.chat.PacketsListener;
import com.ralledex.chat.SocketClient;
import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.japp.vetv.R;

import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Vietnam section's video, schedule and live chat. */
@RunWith(RobolectricTestRunner.class)
public class VietnamTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		AppRun.startServers();
		main = AppRun.startMain();
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	private String playing() {
		return shadowOf((android.widget.VideoView) main.findViewById(R.id.buffer)).getVideoURIString();
	}

	@Test
	public void qualitySpinnerSwitchesTheVideoAndFullScreenOpensIt() {
		// The video starts on the SD link before any choice is made.
		assertEquals("http://127.0.0.1:18765/stream/vetv-sd.m3u8", playing());
		Spinner spinner = (Spinner) main.findViewById(R.id.garenaVideoScreenSizeSpinner);
		View video = main.findViewById(R.id.buffer);
		// A touch on the video shows the control bar that holds the spinner.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.videoControlView).getVisibility());
		spinner.setSelection(2);
		// Idling the looper delivers the spinner selection, and index 2 switches the video to the
		// UHD link.
		shadowOf(main.getMainLooper()).idle();
		assertEquals("http://127.0.0.1:18765/stream/vetv-uhd.m3u8", playing());

		// Full screen opens the player in direct mode with the link that is playing at the time.
		main.findViewById(R.id.fullscreenView).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StreamPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(ContentManager.getInstance().isDirectLink());
		assertEquals("http://127.0.0.1:18765/stream/vetv-uhd.m3u8", ContentManager.getInstance().getSelectedChannel());
	}

	@Test
	public void scheduleTabListsTheTimeFile() throws Exception {
		final View status = main.findViewById(R.id.timesheetStatusView);
		// The status view is hidden once loading ends; after that, the list holds 3 entries from
		// the time file.
		AppRun.waitFor(() -> status.getVisibility() == View.GONE);
		ListView list = (ListView) main.findViewById(R.id.timesheetListView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Post-match talk", ((TimesheetEntry) list.getAdapter().getItem(2)).getDetail());

		TextView chatTab = (TextView) main.findViewById(R.id.chatTabView);
		// Opening the chat tab hides the schedule and colors the tab with the red team color.
		chatTab.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.chatContentView).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.scheduleContentView).getVisibility());
		assertEquals(main.getResources().getColor(R.color.redTeam), chatTab.getCurrentTextColor());
	}

	@Test
	public void chatShowsOthersAndSendsOwnMessages() throws Exception {
		AppRun.waitFor(() -> SocketClient.getInstance().isConnected());
		// The peer sends two messages; the /like message is shown as an icon row rather than as
		// text.
		ChatPeer peer = new ChatPeer(5455);
		peer.say("bob", "hello");
		peer.say("bob", "/like");
		final ListView list = (ListView) main.findViewById(R.id.chatListView);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
		View text = list.getAdapter().getView(0, null, list);
		assertEquals("bob: hello", ((TextView) text.findViewById(R.id.textView1)).getText().toString());
		View icon = list.getAdapter().getView(1, null, list);
		assertNotNull(((ImageView) icon.findViewById(R.id.imageView1)).getDrawable());

		EditText name = (EditText) main.findViewById(R.id.nameView);
		// An empty name is refused with a toast, and only a non-empty name is saved.
		name.setText("");
		main.findViewById(R.id.saveNameView).performClick();
		assertEquals(main.getString(R.string.alertNameEmtyString), ShadowToast.getTextOfLatestToast());
		name.setText("ann");
		main.findViewById(R.id.saveNameView).performClick();
		assertEquals("ann", ContentManager.getInstance().getUserName());

		EditText input = (EditText) main.findViewById(R.id.chatEditView);
		main.findViewById(R.id.chatSendView).performClick();
		assertEquals(main.getString(R.string.alertChatEmtyString), ShadowToast.getTextOfLatestToast());
		input.setText("hi all");
		main.findViewById(R.id.chatSendView).performClick();
		// The app's message is the third one the peer receives, after its own two.
		AppRun.waitFor(() -> peer.received.size() == 3);
		assertEquals("ann", peer.received.get(2).name);
		assertEquals("hi all", peer.received.get(2).detail);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 3);

		// A second send right after the first is refused with the delay toast.
		input.setText("again");
		main.findViewById(R.id.chatSendView).performClick();
		assertEquals(main.getString(R.string.alertChatDelay), ShadowToast.getTextOfLatestToast());

		// After a reset and a new splash run, the saved name is read back, so it is stored and not
		// only held in memory.
		AppRun.reset();
		AppRun.runSplash();
		assertEquals("ann", ContentManager.getInstance().getUserName());
	}

	@Test
	public void chatMessagesFromTheChatThreadReachTheListOnlyOnTheUiThread() throws Exception {
		main.findViewById(R.id.chatTabView).performClick();
		final PacketsListener listener = ReflectionHelpers.getField(ContentManager.getInstance(), "chatListener");
		final LinkedList<IntStringPacket> packets = new LinkedList<IntStringPacket>();
		packets.add(new IntStringPacket());
		// Called on the test thread, the listener's update still waits for the main looper to be
		// idled.
		listener.onPacketsReceived(packets);
		shadowOf(main.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.chatListView);
		assertEquals(1, list.getChildCount());

		packets.add(new IntStringPacket());
		// From another thread, the count stays at 1 until the looper runs; the second call carries
		// both packets and ends at 2, not 3.
		Thread chat = new Thread(() -> listener.onPacketsReceived(packets));
		chat.start();
		chat.join();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(main.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
	}
}
