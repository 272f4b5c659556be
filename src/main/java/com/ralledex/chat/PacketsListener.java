/*
 * Callback that receives a batch of integer-string chat packets at once.
 */
package com.ralledex.chat;

import com.ralledex.core.chat.packet.IntStringPacket;

import java.util.LinkedList;

public interface PacketsListener {
    void onPacketsReceived(LinkedList<IntStringPacket> receivedPackets);
}
