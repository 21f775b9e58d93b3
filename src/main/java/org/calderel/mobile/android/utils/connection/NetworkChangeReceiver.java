/*
 * Turns each broadcast it receives into a connected or disconnected flag and passes it to every
 * NetworkListener in the static mListeners list. Listeners add and remove themselves, as
 * BaseActivity does in onResume and onStop.
 */
package org.calderel.mobile.android.utils.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
    /**
     * Static, so registrations made by activities reach whichever receiver instance the system
     * creates for a broadcast.
     */
    public static List<NetworkListener> mListeners = new ArrayList<NetworkListener>();
    private static final String TAG = NetworkChangeReceiver.class.getName();
	
	Message msg = null;
	
    @Override
    public void onReceive(final Context context, final Intent intent) {
        sendMessage(context);
    }

	private void sendMessage(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean networkStatus = false;
			
			// The device counts as connected when Wi-Fi or mobile is connected or connecting. A
			// network type the device lacks comes back null and counts as not connected. An
			// exception while querying or notifying ends delivery for that broadcast.
			if ((wifiInfo != null && wifiInfo.isConnectedOrConnecting()) || (mobileInfo != null && mobileInfo.isConnectedOrConnecting())) {
				networkStatus = true;
			}
			
			for (final NetworkListener network : mListeners) {
                network.onStatusChange(networkStatus);
            }

		} catch (Exception ex) {
			return;
		}
	}

	public interface NetworkListener {
        public void onStatusChange(boolean status);
    }
	
}
