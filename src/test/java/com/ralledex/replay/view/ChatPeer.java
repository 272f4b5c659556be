/*
 * A second chat user for tests, built on the project's JClientChannel. The constructor opens a
 * channel to a local port and waits until the channel hands itself to register(); only after that
 * can say() send. Every IntStringPacket the channel delivers is added to received, a copy-on-write
 * list, so the test thread can read it while the channel's thread adds to it.
 */
package com.ralledex.replay.view;

import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.core.chat.packet.RootPacket;
import com.ralledex.socket.ChannelId;
import com.ralledex.socket.JClientChannel;
import com.ralledex.socket.JSocketHandle;
import com.ralledex.socket.RalledexPacket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another user of the chat, on the project's own client channel. */
class ChatPeer implements JSocketHandle {
	volatile ChannelId channel;
	final List<IntStringPacket> received = new CopyOnWriteArrayList<IntStringPacket>();

	ChatPeer(int port) throws Exception {
		new JClientChannel(this, "127.0.0.1", port, new RootPacket((byte) 1, RootPacket.CODE_11));
		// This blocks the test until register() has run, so channel is never null when say() is
		// used.
		AppRun.waitFor(() -> channel != null);
	}

	void say(String name, String detail) {
		IntStringPacket packet = new IntStringPacket();
		packet.code = 3;
		packet.name = name;
		packet.detail = detail;
		channel.send(packet);
	}

	@Override
	public void register(ChannelId channelId) {
		channel = channelId;
	}

	@Override
	public void stopConnection(ChannelId channelId) {
	}

	@Override
	public void packetHandle(ChannelId channelId, RalledexPacket packet) {
		if (packet instanceof IntStringPacket) {
			received.add((IntStringPacket) packet);
		}
	}
}
