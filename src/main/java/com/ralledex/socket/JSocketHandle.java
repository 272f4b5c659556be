/*
 * Callbacks for channel events: register when a handler is built, packetHandle for each decoded
 * packet, and stopConnection when a channel closes.
 */
package com.ralledex.socket;

public interface JSocketHandle {
	final byte PERMISSION_DEFAULT = 0;
	final byte PERMISSION_CLIENT = 1;
	final byte PERMISSION_SERVER = 2;
	final byte PERMISSION_SUBSERVER = 3;

	void register(ChannelId channelId);

	void stopConnection(ChannelId channelId);

	void packetHandle(ChannelId channelId, RalledexPacket packet);

}
