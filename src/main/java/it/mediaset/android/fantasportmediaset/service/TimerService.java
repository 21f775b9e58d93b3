/*
 * Sends a local broadcast with the BROADCAST_TIME_COUNTDOWN action right away and then every ten
 * minutes; TimerBroadcastReceiver answers that action with a timer request. Each onStart cancels
 * the task left by the previous start and schedules a new one on a static Timer. Only one send
 * task is active at a time, even across service instances. onHandleIntent is empty.
 */
package it.mediaset.android.fantasportmediaset.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * service to check timer redeazionale delle formazioni
 *
 */
public class TimerService extends IntentService {
	private static Timer timerCountdownClock = new Timer();
	/**
	 * Static so that a new service instance can cancel the task scheduled by an earlier one.
	 */
	private static TimerTask sendTimeTask;

	public static final String BROADCAST_TIME_COUNTDOWN = TimerService.class
			.getName() + ".BROADCAST_TIME_COUNTDOWN";
	
	/**
	 * One Intent instance is reused for every broadcast.
	 */
	private static Intent broadcastTimerIntent = new Intent(BROADCAST_TIME_COUNTDOWN);
	private Context mContext;

	/**
	 * 10 * 60 * 1000 = 600,000 ms, which fits in int arithmetic before widening to long.
	 */
	public long clock_polling_interval = 10 * 60 * 1000; //every 10 minutes

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		clock_polling_interval = Long.parseLong(SharedPreferenceAdapter.getConfigurationProperties(mContext, "clock_polling_interval"));
		clock_polling_interval = 10*60*1000;
		startService();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before onStart, so mContext is set both when the configuration is read and
		// when the task broadcasts.
		mContext=this;
	}

	public TimerService() {
		super(TimerService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}
	
	private void startService() {
		// A new start replaces the task of the last one on the shared timer.
		if (sendTimeTask != null)
			sendTimeTask.cancel();
		sendTimeTask = new SendTimeToBroadcastTask();
		timerCountdownClock.scheduleAtFixedRate(sendTimeTask,
				0, clock_polling_interval);
	}

	private class SendTimeToBroadcastTask extends TimerTask {
		@Override
		public void run() {
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastTimerIntent);
		}
	}
}
