package com.ralledex.socket;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Connects on its own thread, so the constructor never waits on the network.
 */
public class JClientChannel {
	private String address;
	private int port;
	private JSocketHandle socketHandle;
	private RalledexPacket packet;

	private JAPacketHandle handler;

	public JClientChannel(JSocketHandle socketHandle, String address, int port,
			RalledexPacket packet) throws UnknownHostException, IOException {
		this(socketHandle, address, port, packet, null);
	}

	public JClientChannel(JSocketHandle socketHandle, String address, int port,
			RalledexPacket packet, String serverName)
			throws UnknownHostException, IOException {
		this.socketHandle = socketHandle;
		this.address = address;
		this.port = port;
		this.packet = packet;
		ClientThread clientThread = new ClientThread();
		if (serverName != null) {
			clientThread.setName(serverName);
		}
		clientThread.start();
	}

	private class ClientThread extends Thread {
		private boolean isConnected;

		// retries until a connection could be set up
		public void run() {
			// Retries at once with no delay. A read error on a live connection also lands here and
			// reconnects; a normal end of stream, or a channel closed here, ends the thread.
			while (!isConnected) {
				try {
					connect();
					isConnected = true;
				} catch (IOException e) {
					isConnected = handler != null && handler.getChannelId().isDisconnected();
				}
			}
		}

		private void connect() throws UnknownHostException, IOException {
			Socket socket = new Socket(address, port);
			socket.setKeepAlive(true);
			handler = new JAPacketHandle(socket, socketHandle, packet,
					"Client", address, port);
			handler.startListening();
		}
	}
}
