/*
 * Replacement for the app's chat server, which can't be had here. Built on the project's own
 * JServerChannel: it passes each chat message it receives to every connected client, the sender
 * included, and forgets a client when it says bye or its connection ends.
 */
package stubserver;

import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.core.chat.packet.RootPacket;
import com.ralledex.socket.ChannelId;
import com.ralledex.socket.JBye;
import com.ralledex.socket.JServerChannel;
import com.ralledex.socket.JSocketHandle;
import com.ralledex.socket.RalledexPacket;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatServer implements JSocketHandle {
	public static final int PORT = 5455;
	private final List<ChannelId> clients = new CopyOnWriteArrayList<ChannelId>();

	public static ChatServer start(int port) throws IOException {
		ChatServer server = new ChatServer();
		new JServerChannel(server, port, new RootPacket((byte) 1, RootPacket.CODE_11), "chat", PERMISSION_SERVER);
		return server;
	}

	@Override
	public void register(ChannelId channelId) {
		clients.add(channelId);
	}

	@Override
	public void stopConnection(ChannelId channelId) {
		clients.remove(channelId);
	}

	@Override
	public void packetHandle(ChannelId channelId, RalledexPacket packet) {
		if (packet instanceof JBye) {
			clients.remove(channelId);
		} else if (packet instanceof IntStringPacket) {
			for (ChannelId client : clients) {
				client.send(packet);
			}
		}
	}
}
