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
				// A failed bind or accept ends the accept loop and closes the server socket; a
				// client that fails to set up is closed alone.
				serverSocket = new ServerSocket(port);
				System.out.println(serverName + " start listening at " + port);
				while (true) {
					Socket socket = null;
					socket = serverSocket.accept();
					System.out.println("accepted connection from client "
							+ socket.getRemoteSocketAddress().toString() + ": "
							+ Calendar.getInstance().getTime().toString());
					try {
						socket.setKeepAlive(true);
						startListening(socket);
					} catch (IOException e) {
						e.printStackTrace();
						try {
							socket.close();
						} catch (IOException closing) {
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (serverSocket != null) {
					try {
						serverSocket.close();
					} catch (IOException closing) {
					}
				}
			}
		}
	}

	private class SocketThread extends Thread {
		private JAPacketHandle handler;

		/**
		 * The handler is built and registered on the accept thread before the listener starts; an
		 * IOException here closes this client's socket only.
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
