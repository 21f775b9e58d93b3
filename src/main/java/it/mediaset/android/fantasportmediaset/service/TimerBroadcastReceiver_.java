/*
 * Final subclass of TimerBroadcastReceiver that adds only an empty public no-argument constructor.
 */
package it.mediaset.android.fantasportmediaset.service;

public final class TimerBroadcastReceiver_
    extends TimerBroadcastReceiver
{


    public TimerBroadcastReceiver_() {
    }

}
