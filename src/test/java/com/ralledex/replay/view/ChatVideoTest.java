/*
 * Tests ChatVideoActivity in landscape, with the test servers running and a ChatPeer on the chat
 * port. Each test resets the app, starts the servers and runs the launcher so that ContentManager
 * has its content. It then opens the screen with a chosen link and waits for the chat socket. The
 * peer receives what the screen sends and also posts messages for the screen to show.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.SocketClient;
import com.ralledex.japp.vetv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat video screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ChatVideoTest {
	/**
	 * The video view must be given exactly this address as its URI.
	 */
	private static final String LINK = "http://127.0.0.1:18765/stream/vetv-hd.m3u8";
	private ChatPeer peer;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		AppRun.startServers();
		// The launcher creates ContentManager and registers the chat icons before any screen here
		// needs them.
		AppRun.runSplash();
		// The peer joins before the screen opens, so it is already listening when the first
		// message goes out.
		peer = new ChatPeer(5455);
	}

	@After
	public void tearDown() {
		AppRun.reset();
	}

	private ChatVideoActivity open(String link) throws Exception {
		// The selected channel is set before the activity is built, because the screen takes its
		// link from here during setup.
		ContentManager.getInstance().setSelectedChannel(link);
		ChatVideoActivity screen = Robolectric.buildActivity(ChatVideoActivity.class).setup().get();
		AppRun.waitFor(() -> SocketClient.getInstance().isConnected());
		return screen;
	}

	@Test
	public void playsBesideTheChatAndSendsTextAndIcons() throws Exception {
		ChatVideoActivity screen = open(LINK);
		assertEquals(LINK, shadowOf((VideoView) screen.findViewById(R.id.buffer)).getVideoURIString());

		View send = screen.findViewById(R.id.sendButton);
		View icon = screen.findViewById(R.id.iconButton);
		EditText input = (EditText) screen.findViewById(R.id.chatEditView);
		// Non-empty text swaps the icon button for the send button, and clearing the field swaps
		// them back.
		input.setText("xin chào");
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals(View.GONE, icon.getVisibility());
		send.performClick();
		input.setText("");
		assertEquals(View.GONE, send.getVisibility());
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The message reaches the peer over a real socket, and waitFor keeps the looper running
		// while it arrives.
		AppRun.waitFor(() -> peer.received.size() == 1);
		assertEquals("xin chào", peer.received.get(0).detail);

		// The peer sends the love icon's code as its text, which the screen shows as an icon row,
		// not as text.
		peer.say("bob", ChatIconRegistry.LOVE_CODE);
		final ListView list = (ListView) screen.findViewById(R.id.chatListView);
		// Two rows are expected: the screen's own message and the peer's icon.
		AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
		View text = list.getAdapter().getView(0, null, list);
		assertEquals("xin chào", ((TextView) text.findViewById(R.id.chatTextItemView)).getText().toString());
		View love = list.getAdapter().getView(1, null, list);
		// A row from another user shows the name in parentheses, followed by a colon and a space.
		assertEquals("(bob): ", ((TextView) love.findViewById(R.id.chatNameItemView)).getText().toString());
		// The love code maps to chat_icon_4 in both the inline icon view and the standalone icon
		// view.
		assertEquals(R.drawable.chat_icon_4, shadowOf(love.findViewById(R.id.chatTextIconItemView).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.chat_icon_4, shadowOf(love.findViewById(R.id.chatIconItemView).getBackground()).getCreatedFromResId());

		icon.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iconFooterLayout).getVisibility());
		AdapterView<?> icons = (AdapterView<?>) screen.findViewById(R.id.iconchatlistview);
		assertEquals(9, icons.getAdapter().getCount());
		// Clearing the history and zeroing the send time gives the icon send a fresh start.
		ContentManager.getInstance().getChatHistory().clear();
		org.robolectric.util.ReflectionHelpers.setField(ContentManager.getInstance(), "lastMessageTime", 0L);
		// Position 2 picks the third of the nine icons, and the peer's third packet must carry a
		// code that iconResources knows.
		icons.performItemClick(icons.getChildAt(2), 2, 2);
		AppRun.waitFor(() -> peer.received.size() == 3);
		assertNotNull(ChatIconRegistry.iconResources.get(peer.received.get(2).detail));
		// The hide button closes the icon panel again.
		screen.findViewById(R.id.hidekeyBoardView).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.iconFooterLayout).getVisibility());
	}

	@Test
	public void configChoosesTheAvatarAndName() throws Exception {
		ChatVideoActivity screen = open(LINK);
		// The avatar button opens a dialog with a grid of the nine avatars and a name field.
		screen.findViewById(R.id.avatarButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.iconGridView);
		assertEquals(9, grid.getAdapter().getCount());
		// Choosing cell 5 sets avatar index 5 and draws the border on that cell only, so cell 4
		// has no background.
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		assertEquals(5, ContentManager.getInstance().getAvatarIndex());
		View chosen = grid.getAdapter().getView(5, null, grid);
		assertEquals(R.drawable.icon_border, shadowOf(chosen.findViewById(R.id.gridviewitemBorderView).getBackground()).getCreatedFromResId());
		assertNull(grid.getAdapter().getView(4, null, grid).findViewById(R.id.gridviewitemBorderView).getBackground());

		((EditText) dialog.findViewById(R.id.configNameTextView)).setText("Nguyen\nVan Anh Tuan");
		// The newline is dropped and the result is cut to its first 12 characters, so the
		// 18-character entry keeps 12, and the hint shows that name followed by " say:".
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(screen.getMainLooper()).idle();
		assertEquals("NguyenVan An", ContentManager.getInstance().getUserName());
		assertEquals("NguyenVan An say:", ((EditText) screen.findViewById(R.id.chatEditView)).getHint().toString());
		// Avatar index 5 is drawn as chat_icon_6, so the drawables are numbered from 1.
		assertEquals(R.drawable.chat_icon_6, shadowOf(screen.findViewById(R.id.avatarButton).getBackground()).getCreatedFromResId());

		screen.findViewById(R.id.avatarButton).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.configNameTextView)).setText("");
		// An empty name is ignored, and the earlier name stays.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(screen.getMainLooper()).idle();
		assertEquals("NguyenVan An", ContentManager.getInstance().getUserName());

		((EditText) screen.findViewById(R.id.chatEditView)).setText("hello");
		screen.findViewById(R.id.sendButton).performClick();
		AppRun.waitFor(() -> peer.received.size() == 1);
		// After avatar 5 is chosen, the next message carries 5 in its code field.
		assertEquals(5, peer.received.get(0).code);

		// The constructor alone is expected to show a dialog with the same nine-cell grid.
		new IconDialog(LayoutInflater.from(screen));
		GridView avatars = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iconGridView);
		assertEquals(9, avatars.getAdapter().getCount());
	}

	@Test
	public void fullScreenHidesThePanelsInLandscape() throws Exception {
		ChatVideoActivity screen = open(LINK);
		View video = screen.findViewById(R.id.buffer);
		// In landscape, full screen hides the left, lower-right and footer panels. The second
		// click brings them back and halves the video width, so the full-screen width is twice the
		// split width.
		screen.findViewById(R.id.fullScreenView).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.leftLayoutView).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rightBottomLayoutView).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.footerLayoutView).getVisibility());
		int width = video.getLayoutParams().width;
		screen.findViewById(R.id.fullScreenView).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.leftLayoutView).getVisibility());
		assertEquals(width / 2, video.getLayoutParams().width);
	}

	@Test
	public void emptyLinkIsRefused() throws Exception {
		// An empty link shows the missing-path toast instead of playing, yet the chat controls
		// still work: the icon panel replaces the footer while it is open.
		ChatVideoActivity screen = open("");
		assertEquals(com.ralledex.chat.AppHelper.getString(R.string.alertPathnull), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.iconButton).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iconFooterLayout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.footerLayoutView).getVisibility());
		screen.findViewById(R.id.hidekeyBoardView).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.footerLayoutView).getVisibility());
	}
}
