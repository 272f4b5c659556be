/*
 * Callback that receives one decoded packet for processing.
 */
package com.ralledex.socket;

public interface PacketHandleListener {
	void doProcess(RalledexPacket ralledexPacket);
}
