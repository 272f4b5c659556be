/*
 * Callback run with no arguments when some work has finished.
 */
package com.ralledex.chat;

public interface FinishListener {
	void onFinished();
}
