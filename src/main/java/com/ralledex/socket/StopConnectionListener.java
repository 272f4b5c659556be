/*
 * Package-private callback that a ChannelId fires after sendToClosed closes it.
 */
package com.ralledex.socket;

interface StopConnectionListener {
	void stopped();
}
