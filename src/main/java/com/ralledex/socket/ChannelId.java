/*
 * Wraps one connected socket and its buffered writer, keeps the remote and local address details,
 * and writes framed packets to the peer. JAPacketHandle creates it, attaches a close listener, and
 * reads from the same socket for as long as isLive stays true. A failed send closes the channel
 * quietly. sendToClosed also sends a bye packet and fires the listener, which calls back into
 * JSocketHandle.stopConnection. The address fields come either from the constructor arguments or
 * from parsing the socket's remote address string.
 */
package com.ralledex.socket;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class ChannelId {

	private String address;
	private int port;
	private Socket socket;
	private String fullAddress;
	/**
	 * The read loop in JAPacketHandle checks this flag, and sendToClosed is the only place that
	 * clears it.
	 */
	boolean isLive;
	public boolean isLogged;
	public String userName;
	private int localPort;
	private InetAddress localAddress;
	private StopConnectionListener stopListener;
	private BufferedOutputStream writer;

	public ChannelId(BufferedOutputStream writer, Socket socket) {
		this.socket = socket;
		this.writer = writer;
		isLive = true;
		getRemoteInfo();
	}

	/**
	 * When an address is given, fullAddress stays null so that getFullAddress builds it from the
	 * socket later. A null address falls back to parsing the socket's remote address.
	 */
	public ChannelId(BufferedOutputStream writer, Socket socket,
			String address, int port) {
		this.socket = socket;
		this.writer = writer;
		isLive = true;
		if (address != null) {
			fullAddress = null;
			this.address = address;
			this.port = port;
			localPort = socket.getLocalPort();
			localAddress = socket.getLocalAddress();
		} else {
			getRemoteInfo();
		}
	}

	void close() {
		if (socket == null || socket.isClosed()) {
			return;
		}
		// Returns early when already closed, so repeated calls do nothing; the socket and then the
		// writer are closed even when a shutdown fails.
		try {
			socket.shutdownOutput();
			socket.shutdownInput();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			socket.close();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getRemoteInfo() {
		SocketAddress remoteSocket = socket.getRemoteSocketAddress();
		if (remoteSocket != null) {
			fullAddress = remoteSocket.toString().replaceAll("/", "");
			String[] infors = fullAddress.split(":");
			if (infors == null || infors.length != 2) {
				return;
			}
			address = infors[0];
			port = Integer.parseInt(infors[1]);

			localPort = socket.getLocalPort();
			localAddress = socket.getLocalAddress();
		}
	}

	/**
	 * Drops the data without notice when the socket is closed or not connected. A failed write or
	 * flush closes the channel but does not fire the listener.
	 */
	public void send(byte[] data) {
		try {
			if (socket.isClosed() || !socket.isConnected()) {
				return;
			}
			writer.write(data);
			writer.flush();
		} catch (IOException e) {
			close();
		}
	}

	/**
	 * Works like send(byte[]), but first turns the packet into a length-prefixed record with
	 * buildBuffer.
	 */
	public void send(RalledexPacket packet) {
		try {
			if (socket.isClosed() || !socket.isConnected()) {
				return;
			}
			writer.write(packet.buildBuffer());
			writer.flush();
		} catch (IOException e) {
			close();
		}
	}

	/**
	 * Sends a bye packet, closes, then notifies the listener; closing, the notice and clearing
	 * isLive happen even when the bye fails, so the read loop stops after its current packet.
	 */
	public void sendToClosed() {
		try {
			RalledexPacket bye = new JBye();
			writer.write(bye.buildBuffer());
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		close();
		if (stopListener != null) {
			stopListener.stopped();
		}
		isLive = false;
	}

	public boolean isDisconnected() {
		return socket.isClosed();
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	/**
	 * On first use it tries the remote address again. If there is still none, it caches an empty
	 * string, so later calls do not retry.
	 */
	public String getFullAddress() {
		if (fullAddress == null) {
			getRemoteInfo();
			if (fullAddress == null) {
				fullAddress = "";
			}
		}
		return fullAddress;
	}

	public final int getLocalPort() {
		return localPort;
	}

	public final InetAddress getLocalAddress() {
		return localAddress;
	}

	/**
	 * The listener is fired only from sendToClosed, never from close or stop.
	 */
	void setOnClosed(StopConnectionListener stopListener) {
		this.stopListener = stopListener;
	}

	/**
	 * Closes the socket without sending a bye, firing the listener or clearing isLive.
	 */
	public void stop() {
		close();
	}

}
