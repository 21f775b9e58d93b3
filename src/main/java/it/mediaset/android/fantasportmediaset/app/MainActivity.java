/*
 * Hosts the navigation drawer and dashboard. It also starts the countdown TimerService and turns
 * each countdown value it is given into a one-second CountDownTimerExtended whose ticks go to
 * registered OnTimeChange listeners. When the device is online at view setup, it fetches the
 * market state into shared preferences. If Google Play services are present, it registers for GCM
 * push messages in the background and stores the registration id only after the server confirms
 * the device link. Facebook session callbacks go through a UiLifecycleHelper that receives each
 * lifecycle event, with one pending action kept across recreation.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.dotandmedia.android.sdk.AdView;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import it.mediaset.android.fantasportmediaset.Constant;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.DashboardFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.NavigationDrawerFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.dialogs.MediasetDialogFragment;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.NetworkUtils;
import it.mediaset.android.fantasportmediaset.http.response.CheckMercatoResponse;
import it.mediaset.android.fantasportmediaset.service.DownloadPlayerTimer;
import it.mediaset.android.fantasportmediaset.service.TimerBroadcastReceiver;
import it.mediaset.android.fantasportmediaset.service.TimerInterfaceListener;
import it.mediaset.android.fantasportmediaset.service.TimerService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;
import org.codechimp.apprater.AppRater;
import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.connection.NetworkChangeReceiver;
import org.calderel.mobile.android.utils.timer.CountDownTimerExtended;

/**
 * Main activity of the application: hosts the navigation drawer and the dashboard,
 * drives the countdown timer and registers the device for push notifications.
 * 
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks , TimerInterfaceListener {

	// region Annotation View
	@ViewById (R.id.RelativeAdView) 
	View relativeAdView;

	@ViewById
	AdView dotAndMediaTopAdView;

	// endregion

	//region Static Attributes
	private static final long DEFAULT_TIMER_DURATION = 290000;

	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String TAG = MainActivity.class.getName();
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	//endregion

	//region Facebook 
	private Constant.PendingAction pendingAction = Constant.PendingAction.NONE;
	/**
	 * Created in onCreate and then given every lifecycle call (resume, pause, destroy, save state,
	 * activity result). Those methods assume onCreate has already set it.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Sends every Facebook session change to onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Given to uiHelper in onActivityResult; it only logs the outcome of a Facebook dialog.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			Log.d("HelloFacebook", "Success!");
		}
	};
	//endregion

	//region Member
	@FragmentById(R.id.container) 
	DashboardFragment dashboardFragment;

	 /**
	  * Looked up in initDrawerMenu. The menu and home-button handlers use it, so they depend on
	  * view setup having run.
	  */
	 private NavigationDrawerFragment mNavigationDrawerFragment;

	private MediasetDialogFragment progressDialog;
	/**
	 * Set when the timer service is started, and reused in onDestroy to stop that same service.
	 */
	private Intent timerIntent = null;
	/**
	 * Takes this activity as its listener in configureIntentFilterForTimerService and is
	 * registered for the countdown broadcast there.
	 */
	private final TimerBroadcastReceiver mTimerBroadcastReceiver = new TimerBroadcastReceiver();
	/**
	 * Flips in setTime so that only every other zero countdown starts the default duration.
	 */
	private boolean alreadyStart = false;
	/**
	 * Created by the first setTime call and reused afterwards by cancelling, resetting its
	 * duration and restarting it.
	 */
	private CountDownTimerExtended timer;
	/**
	 * addOnTimeChangeListener keeps duplicates out of this list. Each tick is delivered once per
	 * listener, in the order they were added.
	 */
	private List<OnTimeChange> mListeners = new ArrayList<OnTimeChange>();

	//Dependecies for google push notification service
	private GoogleCloudMessaging gcm = null;
	/**
	 * Null until initDrawerMenu reads it from resources. The background registration uses it, so
	 * it must run after that point.
	 */
	String SENDER_ID = null;

	/**
	 * Makes sure the player-list service and the footer version check run only on the first resume
	 * of this instance.
	 */
	private boolean isStart;
	//endregion

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// A failure while starting analytics is reported to BugSense and swallowed, so the
		// activity still starts.
		try {
			app.shinystatFactory.initShinystatFactory(this);
			app.shinystatFactory.startShinystatSession();
		} catch (Exception ex) {
			BugSenseHandler.sendExceptionMessage(TAG, "Impossibile effettuare lo start della sessione shinystat", ex);
		}

		AppRater.app_launched(this);

		// Support facebook Service
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		// Restores the pending Facebook action from the enum name written in onSaveInstanceState,
		// using valueOf.
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(Constant.PENDING_ACTION_BUNDLE_KEY);
			pendingAction = Constant.PendingAction.valueOf(name);
		}
	}
	
	/**
	 * The timer service and receiver are set up before any network work. The receiver is therefore
	 * listening even when the device is offline.
	 */
	@AfterViews
	public void initDrawerMenu(){

		configureIntentFilterForTimerService();

		SENDER_ID = getResources().getString(R.string.pushnotification_id);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 getSupportActionBar().setHomeButtonEnabled(true);
		 
		 // Needs the drawer fragment found on the line above, together with the drawer_layout
		 // view.
		 mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		 ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		 // When offline, neither the market check nor the push registration runs, and nothing here
		 // tries them again later.
		 if(NetworkUtils.isConnected(cm)){
			
			 //check del mercato (aperto o chiuso) 
			 checkMercato();
			 
			 // check and activation push notification
			 if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS){

				 gcm = GoogleCloudMessaging.getInstance(this);
				 // An empty id covers two cases: nothing stored yet, or an id stored under another
				 // app version. Both lead to a new registration.
				 String regId = getRegistrationId(this);

				 if (regId.isEmpty()) {
					 registerInBackground();
				 }
			 }
			 else{
				 Toast.makeText(this, "Dispositivo non previsto di Google API", Toast.LENGTH_LONG).show();
			 }
		 }
		 
		 // Any error while reading the current user is ignored. When the read works, the team name
		 // becomes the crash-report user id.
		 try{
			 BugSenseHandler.setUserIdentifier(MediasetGreenDaoHelper.getActualUser(this).getNome_squadra());
		 }
		 catch(Exception e){

		 }
	 }

	/**
	 * Fetches the market state and saves the returned data through
	 * SharedPreferenceAdapter.saveStatoMercato. HazardActivity reads a market state with
	 * getStatoMercato.
	 */
	private void checkMercato() {
		
		HttpClientRequest.executeAsyncSecureCallWithoutParam(this, "checkmercato", new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				
				CheckMercatoResponse response;
				// Network errors and parsing errors are logged and reported the same way. In both
				// cases nothing is saved, so any state saved earlier is kept.
				try{
					if (e!=null) {
						Log.e(TAG,e.getLocalizedMessage(),e);
						BugSenseHandler.sendExceptionMessage(TAG,e.getLocalizedMessage(),e);
					}
					else {
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						response = gson.fromJson(result, CheckMercatoResponse.class);
						
						if(response.isSuccess()){
							SharedPreferenceAdapter.saveStatoMercato(MainActivity.this, response.getData());	
						}
					}
					
				} catch (Exception e1) {
					Log.e(TAG,e1.getLocalizedMessage(),e1);
					BugSenseHandler.sendExceptionMessage(TAG,e1.getLocalizedMessage(),e1);
				}
				
			}
		});
		
	}

	/**
	 * Starts the DownloadPlayerTimer service. Only the first onResume of this instance calls it.
	 */
	private void checkPlayerList(){
		Intent startServiceIntent = new Intent(this, DownloadPlayerTimer.class);
		startService(startServiceIntent);
	}

	@Override
	public void initActivityView() {}
	
	@Override
	public void onNavigationDrawerItemSelected(int position) {}

	/**
	 * Attempt to notify the activity that section has been attached
	 */
	@Override
	public void onSectionAttached(int number) {}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean bReturn = true;

		// The settings menu is inflated only while the drawer is closed. With the drawer open, the
		// superclass decides what the menu holds.
		if(!mNavigationDrawerFragment.isDrawerOpen()){
			
			getSupportMenuInflater().inflate(R.menu.menu_settings, menu);
			restoreActionBar();
		}
		else{
			bReturn = super.onCreateOptionsMenu(menu);
		}

		return bReturn;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bReturn;

		switch(item.getItemId()){
		case android.R.id.home:
			// The home button opens or closes the drawer instead of navigating up.
			mNavigationDrawerFragment.toogle();
			bReturn = true;
			break;
		case R.id.search_player:
			app.shinystatFactory.sendShinyStatInformation("Home","Aggiungi giocatore","Aggiungi giocatore");
			Intent i = new Intent(this, MarketActivity_.class);
			i.putExtra("INIT_FRAGMENT", MarketActivity.FRAGMENT_SEARCH);
			startActivity(i);
			overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
		default:
			bReturn = super.onOptionsItemSelected(item);
		}
		
		return bReturn;
	}

	@Override
	public void onPause() {

		super.onPause();

		if(mTimerBroadcastReceiver != null && mTimerBroadcastReceiver.isInitialStickyBroadcast()){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mTimerBroadcastReceiver);
		}

		// Takes this activity off the shared static listener list of NetworkChangeReceiver.
		NetworkChangeReceiver.mListeners.remove(this);
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();

		//Stop the timer
		stopService(timerIntent);
		if(timer != null){
			timer.cancel();
		}

		if(mTimerBroadcastReceiver != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mTimerBroadcastReceiver);
		}
	}


	/**
	 * The receiver gets its listener before it is registered. Because it goes through
	 * LocalBroadcastManager, it only hears the TimerService countdown broadcasts sent within this
	 * app.
	 */
	private void configureIntentFilterForTimerService() {
		mTimerBroadcastReceiver.addListenerInterface(this);

		timerIntent = new Intent(this, TimerService.class);
		startService(timerIntent);

		IntentFilter timerEventFilter = new IntentFilter(TimerService.BROADCAST_TIME_COUNTDOWN);
		LocalBroadcastManager.getInstance(this).registerReceiver((mTimerBroadcastReceiver),timerEventFilter);
	}

	@Override
	public void setTime(long timeCountdown) {

		//A zero countdown starts the default duration; the zero right after it is ignored.
		if(timeCountdown == 0){

			// Example: the values 0, 0, 0 first start the default duration, then are ignored (the
			// flag is reset), then start the default duration again. A nonzero value such as 60000
			// restarts the timer at 60000 ms and leaves the flag unchanged.
			if(alreadyStart){
				alreadyStart = false;
				return;
			}
			timeCountdown = DEFAULT_TIMER_DURATION;
			alreadyStart = true;

		}

		// Reusing the timer means only one countdown runs at a time; a new value replaces the
		// running one.
		if(timer != null){
			timer.cancel();
			timer.setMillisInFuture(timeCountdown);
			timer.start();
		}
		else{
			// Ticks every 1000 ms and passes the remaining milliseconds to each listener.
			timer = new CountDownTimerExtended(timeCountdown, 1000) {		
				@Override
				public void onTick(long timeRemaining) {

					for(OnTimeChange obj : mListeners){

						obj.onTimeChangeRequest(timeRemaining);
					}
				}

				@Override
				public void onFinish() {	

					// When the countdown ends, every listener receives 0, which is the finished
					// signal.
					Iterator iterator = mListeners.iterator();
					while(iterator.hasNext()){
						OnTimeChange listener = (OnTimeChange) iterator.next();
						listener.onTimeChangeRequest(0);
					}
				}
			}.start();
		}
	}


	/**
	 * Register an listener for an component each seconds listen the tick
	 * @param listener
	 */
	@Override
	public void addOnTimeChangeListener(OnTimeChange listener){
		if(!mListeners.contains(listener)){
			mListeners.add(listener);
		}
	}

	/**
	 * Un-register an listener for an component
	 * @param obj
	 */
	public void removeOnTimeChangeListener(OnTimeChange obj){
		if(mListeners.contains(obj)){
			mListeners.remove(obj);
		}
	}

	/**
	 * This interface should implemented an component that  show the countdown timer 
	 * for next match.
	 *
	 */
	public interface OnTimeChange{
		/**
		 * Receives the remaining milliseconds on each tick, and 0 when the countdown has finished.
		 */
		void onTimeChangeRequest(long timeRemaining);
	}


	@Override
	protected void onStart() {
		super.onStart();
		app.shinystatFactory.sendShinyStatInformation("Home","Home","Home");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);

		// Saved by name so that onCreate can rebuild the same enum constant.
		outState.putString(Constant.PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	//Return the correct registration if necessary or an empty string
	private String getRegistrationId(Context context) {
		// Callers treat the empty string as "register again". They do not tell apart a missing id
		// from an outdated one.
		String registrationId = SharedPreferenceAdapter.getNotificationRegistrationId(context);
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = SharedPreferenceAdapter.getAppVersion(context);
		int currentVersion = CodeUtils.getCurrentAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	//Register the device on push notification service

	private void registerInBackground() {

		// gcm.register is a network call, so it runs in doInBackground. The result is handled back
		// on the main thread in onPostExecute.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String regId = null;
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(MainActivity.this);
					}
					// If register throws an IOException, regId stays null, and onPostExecute
					// sends nothing: the next start registers again.
					regId = gcm.register(SENDER_ID);
				} catch (IOException ex) {

				}
				return regId;
			}

			@Override
			protected void onPostExecute(String registrationGcmId) {
				if (registrationGcmId == null)
					return;

				// The device's ANDROID_ID is sent together with the new GCM id so the server can
				// link the two.
				String deviceId = Settings.Secure.getString(MainActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID);
				sendRegistrationIdToServer(MainActivity.this,deviceId,registrationGcmId);


			}

		}.execute();
	}

	/**
	 * The id and the current app version are saved only when the response text contains an
	 * errorCode of 0. Otherwise nothing is stored, getRegistrationId returns empty on the next
	 * start, and registration runs again.
	 */
	private void sendRegistrationIdToServer(final Context context, String deviceId,final String registrationGcmId) {

		HttpClientRequest.connectDeviceWithMdg(this, registrationGcmId, deviceId, new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String content) {
				if (e!=null) {
					Log.e(TAG,e.getLocalizedMessage(),e);
					BugSenseHandler.sendExceptionMessage(TAG,e.getLocalizedMessage(),e);
					return;
				}
				if (content.indexOf("<errorCode>0</errorCode>")!=-1) {
					SharedPreferenceAdapter.saveNotificationRegistrationId(MainActivity.this, registrationGcmId);
					SharedPreferenceAdapter.saveAppVersion(MainActivity.this, CodeUtils.getCurrentAppVersion(MainActivity.this));	
				}
			}
		});

	}

	// Facebook On Activity Result Override
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the Facebook helper so that dialogCallback gets the outcome of a
		// share dialog.
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}


	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();


		if(!isStart){
			checkPlayerList();
			Constant.checkFooterVersion(this);
			isStart = true;
		}

		// Runs on every resume, unlike the one-time work above.
		restoreActionBar();
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {

		// A cancel or authorization error while an action is pending shows a dialog and drops the
		// action. A refreshed token instead carries out the pending action.
		if (pendingAction != Constant.PendingAction.NONE &&
				(exception instanceof FacebookOperationCanceledException ||
						exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(MainActivity.this)
			.setTitle(android.R.string.cancel)
			.setMessage(R.string.permission_not_granted)
			.setPositiveButton(android.R.string.ok, null)
			.show();
			pendingAction = Constant.PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
	}

	private void handlePendingAction() {
		// The field is reset before the switch runs, so one token update can use the stored action
		// at most once.
		Constant.PendingAction previouslyPendingAction = pendingAction;
		pendingAction = Constant.PendingAction.NONE;

		switch (previouslyPendingAction) {
			default:
				break;
		}
	}
}
