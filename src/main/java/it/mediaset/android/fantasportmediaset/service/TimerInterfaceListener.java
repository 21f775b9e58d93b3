/*
 * Callback that receives the time left; TimerBroadcastReceiver passes it in milliseconds.
 */
package it.mediaset.android.fantasportmediaset.service;

public interface TimerInterfaceListener {
	void setTime(long timeLeft);
}
