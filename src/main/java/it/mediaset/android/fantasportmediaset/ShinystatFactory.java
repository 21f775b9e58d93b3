/*
 * Wraps one SS_appAnalytics instance behind null checks, so callers can report views and events
 * whether or not analytics was configured. initShinystatFactory reads the configuration properties
 * and builds the instance only when the app, user, server and script values are all non-null.
 * Until that happens, every other method does nothing. The isStartedSession flag keeps
 * startShinystatSession from calling start again until a stop succeeds. The send methods log their
 * arguments, forward them and swallow any exception.
 */
package it.mediaset.android.fantasportmediaset;

import android.content.Context;
import android.util.Log;

import it.shiny.appAnalytics.SS_appAnalytics;

import java.io.Serializable;

import org.androidannotations.annotations.EBean;

/**
 * Singleton bean scope gives the app one shared instance, so the analytics object and the session
 * flag are common to all callers.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ShinystatFactory implements Serializable
{

	public final static String TAG = ShinystatFactory.class.getName();

	public ShinystatFactory()
	{
		objAppAnalytics = null;
	}

	protected SS_appAnalytics objAppAnalytics = null;

	private String shinystat_app;
	private String shinystat_user;
	private String shinystat_server;
	private String shinystat_cgi = null;

	private boolean isStartedSession = false;

	// ShinyStat
	public void initShinystatFactory(Context ctx)
	{
		try {
			// Once an instance exists, later calls only log. If configuration was incomplete the
			// instance stays null, and the next call reads the properties again.
			if (objAppAnalytics == null) {
				isStartedSession = false;

				shinystat_app = SharedPreferenceAdapter.getConfigurationProperties(ctx, "shinystat_app");
				shinystat_user = SharedPreferenceAdapter.getConfigurationProperties(ctx, "shinystat_user");
				shinystat_server = SharedPreferenceAdapter.getConfigurationProperties(ctx, "shinystat_server");
				shinystat_cgi = SharedPreferenceAdapter.getConfigurationProperties(ctx, "shinystat_script");

				if (shinystat_app != null && shinystat_user != null && shinystat_server != null && shinystat_cgi != null) {

					// parseBoolean gives false for null or for any text other than "true" (case
					// ignored), so a missing debug property means debug off.
					boolean shinystat_debug_mode = Boolean.parseBoolean(SharedPreferenceAdapter.getConfigurationProperties(ctx, "shinystat_debug_mode"));

					Log.e(TAG, "ENABLED SHINYSTAT DEBUG MODE ON ---------------------------------------->");

					objAppAnalytics = new SS_appAnalytics(ctx, shinystat_user, shinystat_app, shinystat_server, shinystat_cgi, shinystat_debug_mode);

				}
			} else {

				Log.e(TAG, "SHINYSTAT JUST INIT -------------------------------------------------------->");

			}
		}
		catch (Exception  _ex) {

			Log.e(TAG, "IMPOSSIBILE INIZIALIZZARE SHINYSTAT JUST INIT ----------------------------------->");
			Log.e(TAG, _ex.getLocalizedMessage(), _ex);
		}
	}

	public void startShinystatSession()
	{
		// Skips the call when not configured or already started, so start runs at most once per
		// successful stop.
		if (objAppAnalytics != null && !isStartedSession) {

			try {
				objAppAnalytics.start();
				isStartedSession = true;
			}
			catch(Exception _ex) {

				Log.e(TAG, _ex.getLocalizedMessage(), _ex);
				isStartedSession = false;
			}
		}
	}

	public void stopShinystatSession()
	{
		if (objAppAnalytics != null) {

			try {

				objAppAnalytics.stop();
				isStartedSession = false;

			}
			catch(Exception _ex) {

				Log.e(TAG, _ex.getLocalizedMessage(), _ex);
				// After a failed stop the session still counts as started, so
				// startShinystatSession stays a no-op until a stop succeeds.
				isStartedSession = true;
			}
		}
	}

	public void sendShinyStatInformation(String _view, String _pag, String _cat)
	{
		try {

			if (objAppAnalytics != null) {

				Log.e(TAG, "SEND SHINYSTAT INFORMATION [" + _view + "]  [" + _pag + "]  [" + _cat + "] ------------------------------------------------------>");

				objAppAnalytics.sendView(_view, _pag, _cat);
			}
		}
		catch (Exception  _ex) {
			Log.e(TAG, _ex.getLocalizedMessage(), _ex);
		}

	}

	public void sendShinyStatEvent(String _event, String _value)
	{
		try {

			if (objAppAnalytics != null) {

				Log.e(TAG, "SEND SHINYSTAT EVENT [" + _event + "]  [" + _value + "] ------------------------------------------------------>");

				objAppAnalytics.sendEvent(_event, _value);
			}

		}
		catch (Exception  _ex) {
			Log.e(TAG, _ex.getLocalizedMessage(), _ex);
		}
	}

	public void setConnectionMode(boolean connectionMode)
	{
		if (objAppAnalytics != null) {
			// The argument is passed unchanged to setOffline; without an instance the call is
			// ignored.
			objAppAnalytics.setOffline(connectionMode);
		}
	}
}
