/*
 * Single shared chat connection that opens a socket channel, sends packets on it and hands
 * received chat packets to ContentManager. The stored channelId is the whole connection state: the
 * register callback sets it, disconnect or stopConnection clears it, and send, isConnected and
 * connectIfIdle all test it. When the channel stops, ContentManager is asked to rejoin the chat.
 */
package com.ralledex.chat;

import com.ralledex.core.chat.packet.IntStringPacket;
import com.ralledex.core.chat.packet.RootPacket;
import com.ralledex.socket.ChannelId;
import com.ralledex.socket.JClientChannel;
import com.ralledex.socket.JSocketHandle;
import com.ralledex.socket.RalledexPacket;

import java.io.IOException;
import java.net.UnknownHostException;

public class SocketClient implements JSocketHandle {
	private static SocketClient instance;
	private int state;
	private ChannelId channelId;
	
	public static SocketClient getInstance() {
		return instance != null ? instance : (instance = new SocketClient());
	}
	
	private SocketClient() {}
	
	private void connect(String ip, int port) {
		try {
			new JClientChannel(this, ip, port, new RootPacket((byte)(((~0) << 24) >>> 24), (byte)(((~0) << 24) >>> 24)));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void send(RootPacket packet) {
		// Before register, or after a disconnect, packets are dropped without notice.
		if (channelId != null) {
			channelId.send(packet);
		}
	}
	
	@Override
	public void packetHandle(ChannelId channelId, RalledexPacket packet) {
		if (packet instanceof IntStringPacket) {
			ContentManager.getInstance().addChatMessage((IntStringPacket) packet);
		}
	}

	@Override
	public void register(ChannelId channelId) {
		this.channelId = channelId;
	}

	@Override
	public void stopConnection(ChannelId channelId) {
		this.channelId = null;
		ContentManager.getInstance().rejoinChat();
	}
	
	public final int getState() {
		return state;
	}

	void connectIfIdle(String host, int port) {
		if (channelId == null) {
			connect(host, port);
		}
	}

	void disconnect() {
		if (channelId != null) {
			channelId.sendToClosed();
			channelId = null;
		}
	}

	public boolean isConnected() {
		return channelId != null;
	}
}
