/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body and starts no
 * work.
 */
package it.mediaset.android.fantasportmediaset.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * Receiver to handle reboot os
 *
 */
public class BootCompleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
