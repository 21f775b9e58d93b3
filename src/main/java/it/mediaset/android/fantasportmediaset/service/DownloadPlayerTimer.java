/*
 * Downloads the football player list once when the service starts and then every 24 hours, and
 * stores it in the local database. Each onStart schedules a task on a static Timer shared by all
 * instances; no task is cancelled here, so each start adds one more. The task runs on the Timer
 * thread and only posts a message to a Handler on the main looper. That handler reads the current
 * user and the saved refresh date, then calls the "calciatorinuovo" endpoint. On success it saves
 * every returned team and then the new refresh date and the user's game day. onHandleIntent is
 * empty, so all work starts from onStart.
 */
package it.mediaset.android.fantasportmediaset.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.PlayerListResponse;
import it.mediaset.android.fantasportmediaset.model.Team;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadPlayerTimer extends IntentService {
	private static Timer timerCountdownClock = new Timer();
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. The L suffix makes the product a long.
	 */
	public long clock_polling_interval = 24 * 60 * 60 * 1000L; //ogni 24 h scarica la lista calciatori
	public static boolean isStart;
	

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startService();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public DownloadPlayerTimer() {
		super(TimerService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}
	
	private void startService() {
		// A delay of 0 runs the first download at once. After that it repeats at a fixed rate of
		// clock_polling_interval.
		timerCountdownClock.scheduleAtFixedRate(new DownloadPlayersTask(),
				0, clock_polling_interval);
	}

	private class DownloadPlayersTask extends TimerTask {
		@Override
		public void run() {
			
				// Moves the work from the Timer thread to the main looper. The message code 0 is
				// not read by handleMessage.
				mHandler.sendEmptyMessage(0);
			
		}
	}
	
	
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message inputMessage) {
			// The user is read before the request is sent and is used later, inside the completion
			// callback.
			final User user = MediasetGreenDaoHelper.getActualUser(DownloadPlayerTimer.this);
			// The last saved refresh date is read when the request is built and is passed as its
			// final argument.
			HttpClientRequest.executeAsyncSecureCallWithoutParamWithDate(getApplicationContext(), "calciatorinuovo", new FutureCallback<JsonObject>() {
				@Override
				public void onCompleted(Exception e, JsonObject result) {
					if(e==null) {
						final GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						PlayerListResponse response = gson.fromJson(result, PlayerListResponse.class);
						if(response.isSuccess()) {
							if(response.getData()!=null) {
								try {
									for(Team t : response.getData()) {
										MediasetGreenDaoHelper.insertUpdateTeam(getApplicationContext(), t);
									}
									// Both preferences are written only after every team has been
									// inserted. An exception from any insert skips both writes, so
									// the next run sends the old refresh date again.
									SharedPreferenceAdapter.setAppDateRefreshPlayer(DownloadPlayerTimer.this,
											response.date_refresh);
									SharedPreferenceAdapter.savePlayerDownloadDate(DownloadPlayerTimer.this, user.getGiornata_gioco());
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}	
					}
				}
			}, SharedPreferenceAdapter.getAppDateRefreshPlayer(getApplicationContext()));
		};
	};
}
