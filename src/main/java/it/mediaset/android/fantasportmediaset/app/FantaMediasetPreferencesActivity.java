/*
 * Builds the app's settings screen from a preference XML and wires each entry to an action. Logout
 * closes any active Facebook session, clears the stored login and restarts at the root activity.
 * The field-download entry resets the stored zip version and re-runs the version check, and the
 * tutorial entry opens TutorialActivity_. The notification checkbox either obtains a GCM
 * registration id in the background and reports it to the server, or sends the stored id to the
 * disconnect call. The id and app version are saved, or the id is removed, only when the server
 * reply contains a zero errorCode. Analytics events go through objAppAnalytics, which exists only
 * when its four configuration properties are present.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.mediaset.android.fantasportmediaset.Constant;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.helper.ActivityHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.model.User;
import it.shiny.appAnalytics.SS_appAnalytics;

import java.io.IOException;

import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.app.BaseActivity;

public class FantaMediasetPreferencesActivity extends SherlockPreferenceActivity {

    private static final String TAG = FantaMediasetPreferencesActivity.class.getName();
    /**
     * Kept as a field so the change listener registered in onCreate stays attached to the same
     * checkbox instance.
     */
    CheckBoxPreference notification;
    /**
     * Stays null unless all four shinystat properties were found in onCreate; both send methods
     * then do nothing.
     */
    protected SS_appAnalytics objAppAnalytics = null;
    /**
     * Filled in onCreate from configuration properties; they are used only to build
     * objAppAnalytics.
     */
    private String shinystat_cgi = null, shinystat_app, shinystat_user, shinystat_server;
    /**
     * Shared between the checkbox listener and the background registration task; whichever runs
     * first obtains the instance.
     */
    private GoogleCloudMessaging gcm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current user's team name becomes the action bar subtitle.
        User user = MediasetGreenDaoHelper.getActualUser(this);
        setCustomTitle(R.string.app_name);
        setSubTitle(user.getNome_squadra());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        shinystat_app = SharedPreferenceAdapter.getConfigurationProperties(this, "shinystat_app");
        shinystat_user = SharedPreferenceAdapter.getConfigurationProperties(this, "shinystat_user");
        shinystat_server = SharedPreferenceAdapter.getConfigurationProperties(this, "shinystat_server");
        shinystat_cgi = SharedPreferenceAdapter.getConfigurationProperties(this, "shinystat_script");


        // All four values must be non-null; if any is missing, analytics stays disabled for this
        // screen.
        if (shinystat_app != null && shinystat_user != null && shinystat_server != null && shinystat_cgi != null) {
            // Boolean.valueOf yields false for null or any text other than "true" in any case, so
            // a missing debug flag means debug off.
            boolean shinystat_debug_mode = Boolean.valueOf(SharedPreferenceAdapter.getConfigurationProperties(this, "shinystat_debug_mode"));
            objAppAnalytics = new SS_appAnalytics(this, shinystat_user, shinystat_app, shinystat_server, shinystat_cgi, shinystat_debug_mode);
        }


        // The preference XML must be loaded before the findPreference calls below, which look up
        // keys defined in it.
        addPreferencesFromResource(R.xml.fantapremium_preferences);

        Preference button = findPreference("btn_logout");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The event is sent before the stored login is cleared and the activity stack is
                // reset.
                sendShinyStatEvent("Logout", "True");

                if (Session.getActiveSession() != null)
                    Session.getActiveSession().closeAndClearTokenInformation();

                SharedPreferenceAdapter.logout(FantaMediasetPreferencesActivity.this);

                ActivityHelper.startActivityAndClearStack(FantaMediasetPreferencesActivity.this);

                return true;
            }
        });

        Preference preference_download_fieldhtml5 = findPreference("preference_download_fieldhtml5");
        // The summary comes from an HTML string resource with the stored zip version filled in;
        // for example, version 3 is passed as the text "3".
        preference_download_fieldhtml5.setSummary(Html.fromHtml(getResources().getString(R.string.preference_campo_message, "" + SharedPreferenceAdapter.getZipVersion(this))));
        preference_download_fieldhtml5.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                sendShinyStatEvent("UpdateFieldHtml5", "True");

                // Storing -1 replaces the previously downloaded version, so the checkFooterVersion
                // call that follows does not see the old value.
                SharedPreferenceAdapter.saveZipVersion(FantaMediasetPreferencesActivity.this, -1);

                Constant.checkFooterVersion(FantaMediasetPreferencesActivity.this);

                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs.
                return false;
            }
        });


        Preference preference_show_tutorial = findPreference("preference_show_tutorial");
        preference_show_tutorial.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                sendShinyStatEvent("ShowTutorial", "True");

                Intent openTutorial = ActivityHelper.createActivityIntent(
                        FantaMediasetPreferencesActivity.this, TutorialActivity_.class);

                // The tutorial is started for a result under request code 9000.
                ActivityHelper.startNewActivityForResult(FantaMediasetPreferencesActivity.this, openTutorial, 9000);

                return true;
            }
        });


        notification = (CheckBoxPreference) findPreference("mode_on_off");
        notification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Appending "" turns the new value into text, and Boolean.valueOf then parses it;
                // for example, Boolean.TRUE becomes "true", which gives true.
                boolean checked = Boolean.valueOf(newValue + "");

                if (checked) {
                    sendShinyStatEvent("Notifiche", "On");

                    // Registration is attempted only when Play services report SUCCESS; any other
                    // status shows a toast and registers nothing.
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {

                        gcm = GoogleCloudMessaging.getInstance(FantaMediasetPreferencesActivity.this);

                        // An empty result means there is no stored id, or the stored id was saved
                        // under a different app version.
                        String _regid = getRegistrationId(FantaMediasetPreferencesActivity.this);

                        // When the stored id is valid for the current version, no registration or
                        // server call is made.
                        if (_regid.isEmpty()) {

                            registerInBackground();

                        }

                    } else {
                        Toast.makeText(FantaMediasetPreferencesActivity.this, "Dispositivo non previsto di Google API", Toast.LENGTH_LONG).show();
                    }


                } else {
                    sendShinyStatEvent("Notifiche", "Off");

                    //LEVO NOTIFICA
                    String registrationGcmId = SharedPreferenceAdapter.getNotificationRegistrationId(FantaMediasetPreferencesActivity.this);
                    // The device's ANDROID_ID is sent along with the stored registration id to
                    // identify this device on the server.
                    String deviceId = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    HttpClientRequest.disconnectDeviceFromMdg(FantaMediasetPreferencesActivity.this, registrationGcmId, deviceId, new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String content) {

                            // On failure the error is logged and reported, and the stored
                            // registration id is kept.
                            if (e != null) {
                                Log.e(TAG, e.getLocalizedMessage(), e);
                                BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);

                            } else {
                                // The reply is searched as plain text, and only a reply containing
                                // a zero errorCode element counts as success.
                                if (content.indexOf("<errorCode>0</errorCode>") != -1) {
                                    SharedPreferenceAdapter.removeNotificationRegistrationId(FantaMediasetPreferencesActivity.this);
                                }
                            }

                        }
                    });
                }


                // Returning true accepts the new checkbox state at once, before the asynchronous
                // registration or disconnect has finished.
                return true;
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                // The shared BaseActivity flag is set before finishing, the same way onBackPressed
                // does, so up and back are treated alike.
                BaseActivity.isBackPressed = true;
                this.finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        BaseActivity.isBackPressed = true;
        this.finish();
    }

    public void setCustomTitle(int res_value) {

        // Resolves the string resource and delegates to the String overload.
        setCustomTitle(getResources().getString(res_value));
    }

    /**
     * On Gingerbread and later, the title view is found through the platform's action_bar_title
     * id; otherwise the library's bundled title view is used. The text and its color are then set
     * directly on that view.
     */
    public void setCustomTitle(String value) {
        TextView titleViewApp = null;
        if (CodeUtils.hasGingerbread()) {

            int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
            titleViewApp = (TextView) findViewById(titleId);

        } else {
            titleViewApp = (TextView) findViewById(R.id.abs__action_bar_title);
        }

        titleViewApp.setText(value);
        titleViewApp.setTextColor(getResources().getColor(R.color.color_ffffff));
    }

    public void setSubTitle(String value) {

        if (getSupportActionBar() != null) {
            // The value is inserted into the subtitle_styled resource and parsed as HTML; nothing
            // happens if there is no action bar.
            getSupportActionBar().setSubtitle(Html.fromHtml(getResources().getString(R.string.subtitle_styled, value)));
        }

    }


    /**
     * Returns the stored GCM id only when one exists and it was saved under the current app
     * version; otherwise it returns an empty string, never null.
     */
    private String getRegistrationId(Context context) {
        String registrationId = SharedPreferenceAdapter.getNotificationRegistrationId(context);

        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = SharedPreferenceAdapter.getAppVersion(context);
        // The saved version is written by sendRegistrationIdToServer together with the id, so a
        // mismatch means the app was updated since then.
        int currentVersion = CodeUtils.getCurrentAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * gcm.register blocks on network I/O, so it runs off the main thread. The id is then reported
     * to the server in onPostExecute on the UI thread; a failed registration reports nothing.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String _regid = null;
                try {

                    // Obtains the instance here as well if the listener did not set it first.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(FantaMediasetPreferencesActivity.this);
                    }

                    // The GCM sender id is read from a string resource.
                    String SENDER_ID = getResources().getString(R.string.pushnotification_id);

                    _regid = gcm.register(SENDER_ID);

                } catch (IOException e) {

                }

                // Stays null when register threw IOException.
                return _regid;
            }


            @Override
            protected void onPostExecute(final String registrationGcmId) {
                if (registrationGcmId == null) return;

                // The id is sent to the server together with the device's ANDROID_ID.
                String deviceId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                sendRegistrationIdToServer(FantaMediasetPreferencesActivity.this, deviceId, registrationGcmId);
            }

        }.execute();
    }

    /**
     * Reports the new id to the server. The id and the current app version are persisted only on a
     * success reply, so a failed call leaves nothing stored and registration can be retried later.
     */
    private void sendRegistrationIdToServer(Context context, String deviceId, final String registrationGcmId) {
        HttpClientRequest.connectDeviceWithMdg(FantaMediasetPreferencesActivity.this, registrationGcmId, deviceId, new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String content) {

                if (e != null) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                    BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);

                } else {
                    // The success check is the same substring test used for disconnect.
                    if (content.indexOf("<errorCode>0</errorCode>") != -1) {
                        SharedPreferenceAdapter.saveNotificationRegistrationId(FantaMediasetPreferencesActivity.this, registrationGcmId);
                        // Saving the version next to the id is what lets getRegistrationId reject
                        // the id after an app update.
                        SharedPreferenceAdapter.saveAppVersion(FantaMediasetPreferencesActivity.this, CodeUtils.getCurrentAppVersion(FantaMediasetPreferencesActivity.this));
                    }
                }

            }
        });
    }

    /**
     * Asynchronously fetches the logged-in Facebook user and fills the given preference. It shows
     * the username, or the display name when the username is blank, and loads the user's large
     * profile picture as the icon. The placeholder is shown while loading, and the bundled
     * Facebook logo is used if loading fails.
     */
    private void retrieveUserInformation(Session session, final Preference facebook) {
        Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

            @Override
            public void onCompleted(GraphUser user, Response response) {
                if (user != null) {
                    System.out.println("User=" + user);
                    String _name = user.getUsername();
                    if (CodeUtils.isBlankOrNull(_name)) {
                        _name = user.getName();
                    }

                    facebook.setTitle("Account Facebook");
                    facebook.setSummary("Sei connesso come " + _name);

                    // Builds the Graph picture address from the user's id with the large size
                    // requested.
                    String imgurl = "https://graph.facebook.com/" + user.getId() + "/picture?type=large";

                    Picasso.with(FantaMediasetPreferencesActivity.this).load(imgurl).into(new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            Drawable d = new BitmapDrawable(getResources(), bitmap);
                            facebook.setIcon(d);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            facebook.setIcon(R.drawable.com_facebook_logo);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            facebook.setIcon(placeHolderDrawable);
                        }


                    });

                }
            }
        });
    }

    /**
     * Sends a view to analytics only when objAppAnalytics exists; any exception it throws is
     * swallowed so analytics never interrupts the screen.
     */
    public void sendShinyStatInformation(String _view, String _cat, String _pag) {

        try {
            if (objAppAnalytics != null) {
                objAppAnalytics.sendView(_view, _cat, _pag);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends an event with the same null guard and exception swallowing as
     * sendShinyStatInformation.
     */
    public void sendShinyStatEvent(String _event, String _value) {
        try {
            if (objAppAnalytics != null) {
                objAppAnalytics.sendEvent(_event, _value);
            }
        } catch (Exception e) {

        }
    }


}
