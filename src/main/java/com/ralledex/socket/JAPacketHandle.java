/*
 * Reads length-prefixed UTF-8 records from one socket and passes each decoded packet to the
 * JSocketHandle. The constructor builds a ChannelId around the socket's streams, points its close
 * listener at stopConnection, and registers it. startListening then blocks the calling thread
 * until the stream ends or isLive turns false. Each record is a four-character decimal length
 * followed by that many bytes, which parseData decodes through the shared prototype packet.
 */
package com.ralledex.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class JAPacketHandle {
	private BufferedInputStream reader;
	private JSocketHandle socketHandle;
	private ChannelId channelId;

	/**
	 * Every incoming record is decoded through this prototype's unmashallPacket, and prototypes
	 * passed to handlers built later are ignored.
	 */
	private static RalledexPacket ralledexPacket;

	/**
	 * Used on the server side: with no address given, ChannelId takes the address from the socket
	 * itself.
	 */
	JAPacketHandle(Socket socket, JSocketHandle socketHandle,
			RalledexPacket ralledexPacket, String serverName) throws IOException {
		this(socket, socketHandle, ralledexPacket, serverName, null, 0);
	}
	JAPacketHandle(Socket socket, final JSocketHandle socketHandle,
			RalledexPacket ralledexPacket, String serverName, String address, int port)
			throws IOException {
		this.reader = new BufferedInputStream(socket.getInputStream(), 8192);
		BufferedOutputStream writer = new BufferedOutputStream(socket.getOutputStream(), 8192);
		this.socketHandle = socketHandle;
		channelId = new ChannelId(writer, socket, address, port);
		channelId.setOnClosed(new StopConnectionListener() {
			@Override
			public void stopped() {
				socketHandle.stopConnection(channelId);
			}
		});

		// the first packet prototype is shared by all handlers
		if (JAPacketHandle.ralledexPacket == null) {
			JAPacketHandle.ralledexPacket = ralledexPacket;
		}
		
		// Registration happens before startListening can run, so the handle knows about the
		// channel before any packet from it arrives.
		socketHandle.register(channelId);
	}

	void startListening() throws IOException {
		while (channelId.isLive) {
			int recordSize = waitPacket();
			if (recordSize < 0) {
				stopconnection();
				break;
			}

			// A length of 0, from a bad or "jbye" prefix, gives an empty record that is still
			// passed to parseData.
			byte[] data = new byte[recordSize];
			int n = 0;
			// A single read may return fewer bytes than asked, so the loop repeats until the whole
			// record is in. An end of stream partway through stops the connection.
			while (n < recordSize) {
				int readed = reader.read(data, n, recordSize - n);
				if (readed < 0) {
					stopconnection();
					return;
				}
				n += readed;
			}
			parseData(data);
		}
	}

	/**
	 * Does nothing when the socket is already closed, so this path does not report the same
	 * channel twice.
	 */
	private void stopconnection() throws IOException {
		if (!channelId.isDisconnected()) {
			channelId.stop();
			socketHandle.stopConnection(channelId);
		}
	}

	/**
	 * The prototype returns null for a record it cannot decode, and that record is dropped without
	 * any notice.
	 */
	private void parseData(byte[] dt) {
		String data = null;
		try {
			data = new String(dt, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (data != null) {
			RalledexPacket packet = ralledexPacket.unmashallPacket(data);
			if (packet != null) {
				socketHandle.packetHandle(channelId, packet);
			}
		}
	}

	/**
	 * Reads the four-character length prefix of the next packet.
	 * Returns a negative value at end of stream and 0 for an invalid prefix.
	 */
	private int waitPacket() throws IOException {
		int byt = reader.read();
		if (byt < 0) {
			return byt;
		}
		String lengthString = "";
		lengthString = lengthString + (char) byt;
		for (int index = 0; index < 3; index++) {
			byt = reader.read();
			if (byt < 0) {
				return byt;
			}
			lengthString = lengthString + (char) byt;
		}

		if (lengthString.length() == 4) {
			try {
				// For example, "0042" gives 42, and "-012" parses to -12 and is returned as 0.
				int length = Integer.parseInt(lengthString);
				return length < 0 ? 0 : length;
			} catch (NumberFormatException ne) {
				// A "jbye" prefix in place of a length tells the handle the peer is leaving, and
				// the method still returns 0.
				if ("jbye".equals(lengthString)) {
					handleByePacket();
				} else {
					ne.printStackTrace();
				}
			}
		}
		return 0;
	}

	private void handleByePacket() {
		socketHandle.stopConnection(channelId);
	}

	ChannelId getChannelId() {
		return channelId;
	}
}
