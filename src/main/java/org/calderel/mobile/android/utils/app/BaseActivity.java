/*
 * Base activity for the app's screens. On create it fixes portrait orientation and hides the
 * action bar progress indicators. On resume it shows the app title with the stored user's team
 * name. Static flags shared by all instances track going to background and coming back. onStop
 * calls applicationdidenterbackground, and the next onStart reacts to isAppWentToBg by restarting
 * the shinystatFactory session from the task root and renewing a stored user token. The activity
 * is registered with NetworkChangeReceiver from onResume until onStop.
 */
package org.calderel.mobile.android.utils.app;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.app.LoginActivity_;
import it.mediaset.android.fantasportmediaset.app.MainActivity_;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.helper.ActivityHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.RefreshTokenResponse;
import it.mediaset.android.fantasportmediaset.model.User;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.connection.NetworkChangeReceiver;

@EActivity
public abstract class BaseActivity extends SherlockFragmentActivity implements IBaseActivity, NetworkChangeReceiver.NetworkListener {
	/**
	 * Two back presses on the main or login screen less than this far apart (5000 ms, five
	 * seconds) close the screen.
	 */
	private static final long DOUBLE_PRESS_INTERVAL = 5000; // in millisecond
	/**
	 * Time of the previous back press on the main or login screen. It is static, so all instances
	 * share it, and it starts at 0, so a first press far from the epoch only shows the toast.
	 */
	private static long lastPressTime;

	/**
	 * isAppWentToBg is set when an activity stops with no app window focused, and the next onStart
	 * clears it. isWindowFocused holds the last focus change. isBackPressed marks a deliberate
	 * finish, so the focus loss it causes does not count as going to background.
	 */
	public static boolean isAppWentToBg = false;
	public static boolean isWindowFocused = false;
	public static boolean isMenuOpened = false;
	public static boolean isBackPressed = false;

	private static final String TAG = BaseActivity.class.getName();

	private static final String HOME_CATEGORY = R.class.getPackage().getName() + ".MAIN_ACTIVITY";

	@App
	public FantaPremiumApplication app;
	
	@ViewById(R.id.adv_layout_container)
	public View splashContainer;

	// the generated X_ classes implement HasViews' View findViewById(int)
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * requestWindowFeature must run before any content view is set, so the features are requested
	 * right after super.onCreate, and both progress indicators start hidden.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		BugSenseHandler.startSession(this);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_PROGRESS);
		getSherlock().setProgressBarIndeterminate(false);
		getSherlock().setProgressBarIndeterminateVisibility(false);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// A failure while initialising shinystatFactory is caught and ignored, so the screen still
		// opens.
		try {
			app.shinystatFactory.initShinystatFactory(this);
		}catch (Exception ex) {
		}	
		
	}
	
	/**
	 * Drawing application customized title
	 * @param res_value
	 */
	public void setCustomTitle(int res_value)  {
		setCustomTitle(getResources().getString(res_value));
	}
	
	/**
	 * Drawing application customized title
	 * @param value
	 */
	public void setCustomTitle(String value)  {
		// A missing title view throws here and is ignored. The title takes the value, in white.
		try  {
			TextView titleViewApp = null;
			
			// When CodeUtils.hasGingerbread() is true, the title view is found through the
			// platform's action_bar_title id. Otherwise it is found through the ActionBarSherlock
			// compatibility id.
			if(CodeUtils.hasGingerbread()) {
				int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	    		titleViewApp = (TextView)findViewById(titleId);
			} else {
				titleViewApp = (TextView)findViewById(R.id.abs__action_bar_title);
			}
			
			titleViewApp.setText(value);
			titleViewApp.setTextColor(getResources().getColor(R.color.color_ffffff));
		} catch (Exception ex) {
		}
		
	}
	
	public void setSubTitle(String value) {
		try {
			if(getSupportActionBar() != null) {
				// The value is put into the subtitle_styled string resource and parsed as HTML, so
				// the markup in the resource styles the subtitle.
				getSupportActionBar().setSubtitle(Html.fromHtml(getResources().getString(R.string.subtitle_styled, value)));
			}	
		} catch (Exception ex) {
			
		}		
	}

	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop ");

		// Runs before the BugSense session is closed. Whether it counts as backgrounding depends
		// on isWindowFocused as onWindowFocusChanged last set it.
		applicationdidenterbackground();
		BugSenseHandler.closeSession(this);
        // Pairs with the add in onResume. Without it, a stopped activity would keep getting
        // connectivity updates and stay referenced from the static list.
        NetworkChangeReceiver.mListeners.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			Crouton.clearCroutonsForActivity(this);
		} catch (Exception ex) {
		}
	}
	
	@Override
	public void onStatusChange(boolean connected) {
		// Called by NetworkChangeReceiver for each connectivity broadcast while this activity is
		// registered.
		app.shinystatFactory.setConnectionMode(connected);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			restoreActionBar();
            // Registration shares the try block with restoreActionBar, so if restoreActionBar
            // throws, the activity is not registered for this resume.
            NetworkChangeReceiver.mListeners.add(this);
		} catch (Exception ex) {
		}			
	}
	
	protected void restoreActionBar() {
		if (getSupportActionBar() != null) {
			User user = MediasetGreenDaoHelper.getActualUser(this);
			// The team name is the subtitle only when a user is stored.
			this.setCustomTitle(R.string.app_name);
			if (user != null)
				this.setSubTitle(user.getNome_squadra());
		}
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart isAppWentToBg " + isAppWentToBg);

		// Runs before super.onStart and acts only when an earlier onStop left isAppWentToBg set.
		applicationWillEnterForeground();
		
		super.onStart();
	}
	

	private void applicationWillEnterForeground() {
		if (isAppWentToBg) {
			// L'applicazione e' stata messa in background
			isAppWentToBg = false;

			// Only the root activity of the task restarts the shinystatFactory session, so
			// activities stacked above the root do not start another one.
			if (this.isTaskRoot()) {
				app.shinystatFactory.startShinystatSession();
			}
			
			// A stored token is renewed through the asynchronous "tokens" call, whose callback
			// runs after onStart has returned.
			if (SharedPreferenceAdapter.getUserToken(this) != null) {
				HttpClientRequest.executeAsyncSecureCallWithoutParam(this, "tokens", new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject jsonObject) {
						// Any request error logs the user out.
						if (e != null) {
							Log.e(TAG, e.getLocalizedMessage(), e);
							BugSenseHandler.sendExceptionMessage(TAG, "startHomeUserActivity KO", e);
							ActivityHelper.logoutSystem(BaseActivity.this);
						} else {
							try {
								BugSenseHandler.sendEvent("Refresh user token");
								Log.e(ActivityHelper.class.getName(), "RETURN MESSAGE received");
								GsonBuilder gsonBuilder = new GsonBuilder();
								Gson gson = gsonBuilder.create();
								// The JSON is mapped onto RefreshTokenResponse. On success, the
								// new token from getData() goes into both the stored User and
								// shared preferences. An unsuccessful response, a parse failure or
								// a missing stored user (a null _utente throws and is caught) all
								// lead to logout.
								RefreshTokenResponse response = gson.fromJson(jsonObject, RefreshTokenResponse.class);
								
								if (response.isSuccess()) {
									User _utente = MediasetGreenDaoHelper.getActualUser(BaseActivity.this);
									_utente.setUser_token(response.getData());
									MediasetGreenDaoHelper.insertUpdateUserData(BaseActivity.this, _utente);
									SharedPreferenceAdapter.setUserTokenInfo(BaseActivity.this, response.getData());
								} else {
									ActivityHelper.logoutSystem(BaseActivity.this);
								}
							} catch (Exception e1) {
										
								ActivityHelper.logoutSystem(BaseActivity.this);
							}
						}
					}
				});
			}
		}
	}


	/**
	 * Called from onStop. If isWindowFocused is still true, the stop is not treated as
	 * backgrounding and nothing changes. Otherwise the next onStart renews the token, and the task
	 * root also stops the shinystatFactory session here.
	 */
	public void applicationdidenterbackground() {
		// L'applicazione e' stata messa in background
		if ((!isWindowFocused)) {
			isAppWentToBg = true;
			if (this.isTaskRoot()) {
				Log.e(TAG, "BaseActivity - stop-shinystat-session");
				app.shinystatFactory.stopShinystatSession();
			}
		}
	}

	/**
	 * After a back or Up finish, the one focus loss that follows is overridden to true and
	 * isBackPressed is reset. Trace: back on a detail screen sets isBackPressed, finish makes
	 * focus false, this sets it to true, and onStop then leaves isAppWentToBg unset.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		isWindowFocused = hasFocus;
		
		if (isBackPressed && !hasFocus) {
			isBackPressed = false;
			isWindowFocused = true;
		} 

		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnCode = true;

		// Up/Home sets isBackPressed before finishing, like back does. Other items go to the
		// superclass, and its result is returned.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			isBackPressed = true;
			finish();
			break;
		default:
			returnCode = super.onOptionsItemSelected(item);
		}
		
		return returnCode;
	}

	@Override
	public void onBackPressed() {
		// Only the generated main and login activities need a second press. Each press shows
		// close_app and stores its time, and a press within 5000 ms of the last one stops the
		// shinystatFactory session and finishes. For example, presses at 10000 and 13000 are 3000
		// apart, so the second closes. Presses at 10000 and 16000 are 6000 apart, so only the
		// toast appears and 16000 becomes the new reference.
		if ((this instanceof MainActivity_) || (this instanceof LoginActivity_)) {
			Toast.makeText(this, R.string.close_app, Toast.LENGTH_LONG).show();
			long pressTime = System.currentTimeMillis();
			if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
				app.shinystatFactory.stopShinystatSession();	
				BugSenseHandler.sendEvent("Logout and close DB");
				this.finish();
			} 
			lastPressTime = pressTime;
		} else {
			isBackPressed = true;
			this.finish();
		}
	}
	
    public abstract void initActivityView();
	
}
