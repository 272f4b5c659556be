/*
 * Stand-in for Vitamio's reconnect callback of its VideoView.
 */
package io.vov.vitamio.widget;

public interface OnReconnectListener {
	void reconnect();
}
