package com.ralledex.socket;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

/**
 * Accepts connections on a background thread and runs a separate listening thread per connection.
 */
public class JServerChannel {
	private ServerSocket serverSocket;
	private int port;
	private JSocketHandle socketHandle;
	private RalledexPacket packet;
	private String serverName;
	private boolean isRunning;

	public JServerChannel(JSocketHandle socketHandle, int port,
			RalledexPacket packet, String name, byte permisson)
			throws IOException {
		this.socketHandle = socketHandle;
		this.port = port;
		this.packet = packet;
		serverName = name;

		ServerThread serverThread = new ServerThread(name);
		serverThread.start();
		isRunning = true;
	}

	private void startListening(Socket socket) throws IOException {
		SocketThread socketThread = new SocketThread(socket);
		socketThread.start();
	}

	private class ServerThread extends Thread {

		private ServerThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			try {
				// Any IOException, including a failed bind, ends the accept loop, and no further
				// connections are taken.
				serverSocket = new ServerSocket(port);
				System.out.println(serverName + " start listening at " + port);
				while (true) {
					Socket socket = null;
					socket = serverSocket.accept();
					System.out.println("accepted connection from client "
							+ socket.getRemoteSocketAddress().toString() + ": "
							+ Calendar.getInstance().getTime().toString());
					socket.setKeepAlive(true);
					startListening(socket);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class SocketThread extends Thread {
		private JAPacketHandle handler;

		/**
		 * The handler is built and registered on the accept thread before the listener starts; an
		 * IOException here also ends the accept loop.
		 */
		private SocketThread(Socket socket) throws IOException {
			handler = new JAPacketHandle(socket, socketHandle, packet,
					serverName);
		}

		@Override
		public void run() {
			try {
				if (isRunning) {
					handler.startListening();
				}
			} catch (IOException e) {
				// A read failure still reports the channel as stopped.
				socketHandle.stopConnection(handler.getChannelId());
			}
		}
	}
}
