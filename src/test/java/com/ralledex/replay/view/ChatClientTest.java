/*
 * Puts a plain ServerSocket on a free port in place of the chat server, by writing
 * ContentManager's chatPort before connectChat runs. Each record is a four-digit ASCII byte count
 * followed by that many UTF-8 bytes, and read() and write() handle this framing on the test side.
 * The tests check what the client sends, how many history entries it keeps, and when it joins
 * again.
 */
package com.ralledex.replay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.PacketsListener;
import com.ralledex.chat.SocketClient;
import com.ralledex.core.chat.packet.IntStringPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/** The live chat's rules, against a bare socket in the chat server's place. */
@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {
	private ServerSocket server;
	private ContentManager manager;
	/**
	 * Each listener call replaces the whole list from the client's thread, so the field is
	 * volatile and is read inside waitFor.
	 */
	private volatile LinkedList<IntStringPacket> shown = new LinkedList<IntStringPacket>();

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		AppHelper.context = Robolectric.buildActivity(Activity.class).setup().get();
		manager = ContentManager.getInstance();
		// Port 0 lets the system pick a free port; the 5 s accept timeout turns a client that
		// never connects into a failure instead of a hang.
		server = new ServerSocket(0);
		server.setSoTimeout(5000);
		// The port is set before connectChat so that the connection reaches this socket.
		ReflectionHelpers.setField(manager, "chatPort", server.getLocalPort());
		manager.connectChat(new PacketsListener() {
			@Override
			public void onPacketsReceived(LinkedList<IntStringPacket> packets) {
				shown = packets;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		AppRun.reset();
		server.close();
	}

	private static String read(Socket socket) throws Exception {
		socket.setSoTimeout(5000);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] prefix = new byte[4];
		in.readFully(prefix);
		// The prefix is a decimal length in ASCII, for example "0021" for 21 bytes; it counts
		// bytes, not characters, so Vietnamese text is longer in bytes than in letters.
		byte[] record = new byte[Integer.parseInt(new String(prefix, StandardCharsets.US_ASCII))];
		in.readFully(record);
		return new String(record, StandardCharsets.UTF_8);
	}

	private void send(String text) {
		// Every send starts from a zero lastMessageTime, so the timing of one message cannot
		// affect the next.
		ReflectionHelpers.setField(manager, "lastMessageTime", 0L);
		manager.sendMessage(text);
	}

	@Test
	public void messagesAreFramedByTheirPrefix() throws Exception {
		Socket socket = server.accept();
		// accept() returning does not mean the client side is ready, so the test waits for
		// SocketClient to report a connection before sending.
		AppRun.waitFor(() -> SocketClient.getInstance().isConnected());
		manager.setAvatarIndex(4);
		// Text that starts with // goes out as a command, code 2 for login and 3 for kick, without
		// avatar or name fields. Plain text is code 1 and carries avatar 4 and the default name. A
		// | inside the text stays as it is, because the text is the last field.
		send("//login secret");
		assertEquals("11|2|0|//login secret", read(socket));
		send("//kick bob");
		assertEquals("11|3|0|//kick bob", read(socket));
		send("chào | bạn");
		assertEquals("11|1|0|4|Noname|chào | bạn", read(socket));
	}

	private static void write(Socket socket, String text) throws Exception {
		byte[] record = text.getBytes(StandardCharsets.UTF_8);
		OutputStream out = socket.getOutputStream();
		// %04d pads the byte count to four digits, so 12 becomes "0012"; records must stay under
		// 10000 bytes to keep the prefix at four digits.
		out.write(String.format("%04d", record.length).getBytes(StandardCharsets.US_ASCII));
		out.write(record);
		out.flush();
	}

	@Test
	public void nameChangesWhereNoPreferencesCouldBeHad() {
		// The manager is rebuilt with the Application, not an Activity, as AppHelper.context, and
		// the name that is set must still read back.
		AppRun.reset();
		AppHelper.context = RuntimeEnvironment.getApplication();
		ContentManager.getInstance().setUserName("Lan");
		assertEquals("Lan", ContentManager.getInstance().getUserName());
	}

	@Test
	public void historyKeepsTheLastThirtyMessages() throws Exception {
		Socket socket = server.accept();
		// Sends 31 messages into a history that keeps 30, so the first is dropped and m2 through
		// m31 remain.
		for (int i = 1; i <= 31; i++) {
			write(socket, "11|1|0|2|bob|m" + i);
		}
		AppRun.waitFor(() -> shown.size() == 30 && "m31".equals(shown.getLast().detail));
		assertEquals("m2", shown.getFirst().detail);
	}

	@Test
	public void resetChatConnectsAgainAndGoesOn() throws Exception {
		Socket socket = server.accept();
		AppRun.waitFor(() -> SocketClient.getInstance().isConnected());
		// A linger time of 0 makes close() send a TCP reset instead of a normal close, so the
		// client sees a broken connection.
		socket.setSoLinger(true, 0);
		socket.close();
		// The client must connect again, and a message that arrives on the new socket shows that
		// it now reads there.
		write(server.accept(), "11|1|0|2|bob|still here");
		AppRun.waitFor(() -> !shown.isEmpty() && "still here".equals(shown.getLast().detail));
	}

	@Test
	public void droppedChatJoinsAgainUntilDisconnected() throws Exception {
		// The first connection is closed at once to force the client to join again.
		server.accept().close();
		Socket again = server.accept();
		AppRun.waitFor(() -> SocketClient.getInstance().isConnected());
		manager.disconnectChat();
		// disconnectChat sends one goodbye record before it closes the connection.
		assertEquals("7|1|0|jbye", read(again));
		// With a shorter timeout, no connection within 1.5 s counts as not joining again.
		server.setSoTimeout(1500);
		try {
			server.accept();
			fail("joined again after disconnectChat");
		} catch (SocketTimeoutException expected) {
		}
	}
}
