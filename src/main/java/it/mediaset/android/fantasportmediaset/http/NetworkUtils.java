/*
 * Reports whether Wi-Fi or mobile data is currently connected, using ConnectivityManager's
 * per-type network info. isConnected is true when either one is.
 */
package it.mediaset.android.fantasportmediaset.http;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*---------------------------------------------------------------------------------------
            HELPERS
*---------------------------------------------------------------------------------------*/
public class NetworkUtils {
    public static boolean isConnectedWifi(ConnectivityManager cm) {
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null on devices without that network type, and that case counts
        // as not connected.
        return ni != null && ni.isConnected();
    }

    public static boolean isConnected3G(ConnectivityManager cm) {
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return ni != null && ni.isConnected();
    }

    public static boolean isConnected(ConnectivityManager cm) {
        return isConnectedWifi(cm) || isConnected3G(cm);
    }
}
