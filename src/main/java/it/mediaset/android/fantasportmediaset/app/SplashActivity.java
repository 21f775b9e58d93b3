/*
 * Runs the launch screen: an ad is shown first, and after it ends the app checks its version with
 * the server. initADV clears session, preferences and database on a first installation, then
 * builds the ad view. Ad callbacks, loss of connectivity and a return to the activity all go
 * through callRemoveSplash, which posts a single message so removeSplash runs once on the main
 * thread. removeSplash drops the ad and calls initSplashscreen. That method either reports being
 * offline, shows an update dialog handled by the button callbacks, or opens the home screen after
 * a short delay.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bugsense.trace.BugSenseHandler;
import com.dotandmedia.android.sdk.AdListener;
import com.dotandmedia.android.sdk.AdView;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.neopixl.pixlui.components.textview.TextView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.helper.ActivityHelper;
import it.mediaset.android.fantasportmediaset.helper.IntentHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.NetworkUtils;
import it.mediaset.android.fantasportmediaset.http.response.CheckVersionResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.connection.NetworkChangeReceiver;

@EActivity(R.layout.splash_activity)
@Fullscreen
@NoTitle
public class SplashActivity extends FragmentActivity implements ISimpleDialogListener, NetworkChangeReceiver.NetworkListener {
    // the generated X_ classes implement HasViews' View findViewById(int)
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Request codes that tell the two dialogs apart in the button callbacks: one for the version
     * update dialog and one for the offline dialog.
     */
    public final static int POPUP_DIALOG_LISTENER = 10001;
    public final static int POPUP_DIALOG_NETWORK_LISTENER = 10002;

    private static final String TAG = SplashActivity.class.getName();

    /**
     * Wait in milliseconds before the home screen is opened.
     */
    public static final Long DELAY = 1500L;

    /**
     * Ad identifiers read from string resources and passed in this order to the AdView
     * constructor.
     */
    @StringRes(R.string.adv_cid)
    String cid;

    @StringRes(R.string.adv_mpo)
    String mpo;

    @StringRes(R.string.adv_mpt_splash_page)
    String mpt;

    @ViewById
    TextView main_box_user_activity_points;

    @ViewById
    LinearLayout splashContainer;

    private AdView adserverView;
    private AdListener mListener;
    private SimpleDialogFragment.SimpleDialogBuilder builder = null;
    /**
     * Last parsed version-check reply, kept so onPositiveButtonClicked can read the update URL
     * after the dialog is answered.
     */
    private CheckVersionResponse response = null;

    /**
     * Created during field initialization, so it is bound to the thread that constructs the
     * activity. Messages are not inspected; any message removes the splash.
     */
    private Handler m2Handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            removeSplash();
        }
    };

    /**
     * Guards removal so it happens once. onClose, onNoAdv, onLoadError, onAdSkippedByFreq,
     * connectivity loss and onRestart can all request it.
     */
    private boolean callRemoveSplash = false;

    @AfterViews
    public void initADV() {

        // StrictMode exists from API 9. Relaxing the thread policy with permitAll turns off its
        // checks on this thread, and any failure doing so is ignored.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
            }
        }

        // On a first installation, any leftover login, preferences and database content is cleared
        // before later code reads them.
        if (SharedPreferenceAdapter.isFirstInstallation(getApplicationContext())) {

            Log.e(TAG, "<------------------------------------------ FORCE RESET APPLICATION AND DB ------------------------------------------>");

            if (Session.getActiveSession() != null)
                Session.getActiveSession().closeAndClearTokenInformation();

            SharedPreferenceAdapter.logout(SplashActivity.this);
            MediasetGreenDaoHelper.truncateDb(SplashActivity.this);
        }

        // Cleared before the ad view exists, so the first ad callback can request removal.
        callRemoveSplash = false;
        adserverView = new AdView(this, cid, mpo, mpt);
        adserverView.setLogLevel(AdView.LogLevel.Debug);

        mListener = new AdListener() {

            @Override
            public void handleRequest(String request) {

            }

            // Each ad outcome that ends the splash (skipped by frequency, closed, no ad, load
            // error) requests removal. The remaining callbacks do nothing or return false.
            @Override
            public boolean onAdSkippedByFreq() {
                callRemoveSplash();
                return false;
            }

            @Override
            public void onAdReLoadedByRefresh() {

            }

            @Override
            public boolean onClose() {
                callRemoveSplash();
                return false;
            }

            @Override
            public void onConfigurationLoaded() {

            }

            @Override
            public void onCreateEvent() {

            }

            @Override
            public boolean onExpand() {
                return false;
            }

            @Override
            public boolean onOpen() {
                return false;
            }

            @Override
            public void onOrientationProperties() {

            }

            @Override
            public void onPlayVideo() {

            }

            @Override
            public boolean onResize() {
                return false;
            }

            @Override
            public void onNoAdv() {
                callRemoveSplash();
            }

            @Override
            public void onLoadError(boolean arg) {
                callRemoveSplash();
            }

            @Override
            public void onNotifySoundOn() {

            }

            @Override
            public void onNotifySoundOff() {

            }

        };
        adserverView.setAdListener(mListener);
        adserverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added as the first child of the container, sized to fill it.
        splashContainer.addView(adserverView, 0);

        BugSenseHandler.sendEvent("AdView inizializzata ------------------------------------------------>");
    }

    /**
     * Detaches the listener before removing the view so no further ad callbacks arrive, then
     * starts the version check.
     */
    private void removeSplash() {
        if (adserverView != null) {
            adserverView.removeAdListener();
            splashContainer.removeView(adserverView);
        }
        initSplashscreen();
    }

    /**
     * Posts at most one removal request per activity instance. The flag is set once the first
     * caller sends the message, so later ad callbacks, network changes or a restart are ignored.
     * Going through the handler moves the work onto the handler's thread instead of the caller's.
     */
    public void callRemoveSplash() {
        if (!callRemoveSplash) {
            Message msg = new Message();
            msg.obj = "RemoveSplash";
            m2Handler.sendMessage(msg);
            callRemoveSplash = true;
        }
    }

    /**
     * CALL THE CHECK AND INIT DATA
     */
    void initSplashscreen() {
        BugSenseHandler.sendEvent("initSplashScreen ------------------------------------------------>");

        // Check if the internet connectivity is online
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // When offline, the request is skipped entirely and a dialog is shown whose only button
        // finishes the activity.
        if (NetworkUtils.isConnected(cm)) {

            // The check URL comes from the manifest meta-data; the body carries the app version
            // and a fixed client value.
            String url = CodeUtils.getValueFromManifest(this, "it.mediaset.fantasportmediaset.checkversion.url");
            JsonObject json = new JsonObject();
            json.addProperty("version", "" + CodeUtils.getApplicationVersion(this));
            json.addProperty("client", "iphone");
            HttpClientRequest.executeAsyncCall(this, url, json, new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject content) {
                    // A transport error and an unsuccessful reply both show the same offline
                    // notice and leave the activity on the splash with nothing else scheduled.
                    if (e != null) {
                        BugSenseHandler.sendEvent("Check in errore ------------------------------------------------>");
                        CroutonMessageFactory.showCustomViewCrouton(SplashActivity.this, "Attenzione! I nostri servizi sono momentaneamente offline. Ti preghiamo di riprovare tra cinque minuti. Grazie!");
                    } else {

                        BugSenseHandler.sendEvent("Check OK ------------------------------------------------>");

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        // Stored in the field so the positive button of the update dialog can
                        // reach the update URL later.
                        response = gson.fromJson(content, CheckVersionResponse.class);
                        if (response.isSuccess()) {

                            BugSenseHandler.sendEvent("Setup checkversion ------------------------------------------------>");

                            // Set checkversion response value
                            response.setupCheckVersionData(SplashActivity.this);
                            // setupCheckVersionData applies the reply first. After that, a present
                            // update_version means the user is asked; otherwise the user is marked
                            // initialized and sent home.
                            if (response.getData().update_version != null) {


                                // A mandatory update gets no cancel button, so the only choice is
                                // the update link. An optional one can be cancelled, which leads
                                // home through onNegativeButtonClicked.
                                boolean mandatory = response.getData().update_version.mandatory;

                                int messageRes = mandatory ?
                                        R.string.popup_message_version_old_mandatory :
                                        R.string.popup_message_version_old;
                                builder = SimpleDialogFragment.createBuilder(SplashActivity.this, getSupportFragmentManager());
                                builder.setTitle(R.string.generic_popup_title);
                                builder.setMessage(messageRes);
                                builder.setPositiveButtonText(R.string.popup_message_version_update);
                                if (!mandatory)
                                    builder.setNegativeButtonText(android.R.string.cancel);
                                builder.setRequestCode(POPUP_DIALOG_LISTENER);
                                builder.show();

                            } else {
                                SharedPreferenceAdapter.setUserInitOk(SplashActivity.this);
                                gotoHomePage();
                            }

                        } else {
                            CroutonMessageFactory.showCustomViewCrouton(SplashActivity.this, "Attenzione! I nostri servizi sono momentaneamente offline. Ti preghiamo di riprovare tra cinque minuti. Grazie!");
                        }
                    }
                }
            });

        } else {  //OFFLINE
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(R.string.network_popup_title)
                    .setMessage(R.string.network_popup_message)
                    .setPositiveButtonText(android.R.string.ok)
                    .setCancelableOnTouchOutside(false)
                    .setRequestCode(POPUP_DIALOG_NETWORK_LISTENER).show();
        }
    }

    /**
     * A new handler on the calling thread delays the start of the home screen by DELAY, 1500 ms.
     * This activity is not finished here.
     */
    private void gotoHomePage() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ActivityHelper.startHomeUserActivity(SplashActivity.this);
            }
        }, DELAY);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Version dialog: opens the update URL in a browser with request code 20003 and stays on
        // this screen, for mandatory and optional updates alike. Offline dialog: closes the
        // activity.
        switch (requestCode) {
            case POPUP_DIALOG_LISTENER:
                if (SplashActivity.this.response != null) {
                    String url = SplashActivity.this.response.getData().update_version.update_url;
                    IntentHelper.openBrowserIntent(SplashActivity.this, url, 20003);
                }
                break;
            case POPUP_DIALOG_NETWORK_LISTENER:
                finish();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Only the optional update dialog has a negative button, so cancelling it skips the update
        // and goes home without marking the user initialized.
        gotoHomePage();
    }

    @Override
    public void onStatusChange(boolean isConnected) {

        Log.e(TAG, "CONNECTION ERROR [" + isConnected + "]");
        // Losing connectivity while the ad is still visible ends the ad early, so initSplashscreen
        // runs its connectivity check at once instead of waiting for the ad.
        if (!isConnected && adserverView.getVisibility() == View.VISIBLE)
            callRemoveSplash();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers in the receiver's static listener list, and onPause undoes this.
        NetworkChangeReceiver.mListeners.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Added again in onResume, so a paused or finished splash gets no network callbacks.
        NetworkChangeReceiver.mListeners.remove(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity counts as closing the ad, which requests splash removal, so
        // the version check and its dialogs run on a started activity. The listener is then
        // cleared so this runs only once.
        if (this.mListener != null) this.mListener.onClose();
        this.mListener = null;
    }

}
