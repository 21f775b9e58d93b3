/*
 * Sets up the process at startup. It applies the static THEME, publishes itself as the singleton,
 * turns on verbose Ion logging, creates the database helper and opens a fresh DAO session. It also
 * starts a BugSense session, sends an install event built from package info and closes the
 * session. The static getNewSession and getSession delegate to the helper with true and false, so
 * they depend on onCreate having run first. Any startup exception is reported and rethrown as a
 * RuntimeException, so the process does not continue half-initialized. Injected beans and a
 * zipDownload flag are shared app-wide through getters.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.koushikdutta.ion.Ion;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.ShinystatFactory;
import it.mediaset.android.fantasportmediaset.app.transaction.TransactionBean;
import it.mediaset.android.fantasportmediaset.app.wizard.model.WizardBean;
import it.mediaset.android.fantasportmediaset.helper.DatabaseHelper;
import it.mediaset.android.fantasportmediaset.model.DaoSession;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

@EApplication
public class FantaPremiumApplication extends Application {

    private static FantaPremiumApplication _INSTANCE = null;
    /**
     * Holds -1 until other code assigns a theme; onCreate passes whatever value it has to
     * setTheme.
     */
    public static int THEME = -1;
    private final static String TAG = FantaPremiumApplication.class.getName();
    public final static String LOG_TAG = TAG + "_Logs";
    private DatabaseHelper _dbHelper = null;

    @Bean
    public ShinystatFactory shinystatFactory;
    @Bean
    WizardBean bean;
    @Bean
    TransactionBean transactionBean;

    public static FantaPremiumApplication getInstance() {
        return _INSTANCE;
    }

    boolean zipDownload;

    @Override
    public void onCreate() {
        setTheme(THEME);
        // Must be assigned before the getInstance calls below, which would otherwise return null.
        _INSTANCE = this;

        try {
            Log.i(TAG, "Configuration files loaded...");

            Ion.getDefault(getApplicationContext()).configure().setLogging(LOG_TAG, Log.VERBOSE);

            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            FantaPremiumApplication.getInstance()._dbHelper = new DatabaseHelper(FantaPremiumApplication.getInstance());

            // Passes true to the helper, in contrast to getSession, which passes false.
            FantaPremiumApplication.getInstance().getNewSession();

            BugSenseHandler.initAndStartSession(this, getResources().getString(R.string.bug_sense_key));

            // Sets a line limit of 1000 and a logcat filter built from the application's name.
            BugSenseHandler.setLogging(1000, "ActivityManager:I " + pi.applicationInfo.name + ":D *:S");
            // The event text combines the device serial, the application name and the
            // first-install time.
            BugSenseHandler.sendEvent("INSTALLED ON SERIAL [" + Build.SERIAL + "] [" + pi.applicationInfo.name + "] AT [" + pi.firstInstallTime + "]");

            BugSenseHandler.closeSession(this);

        } catch (Exception e) {
            BugSenseHandler.sendException(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        BugSenseHandler.flush(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Delegates to the helper with true; requires onCreate to have set both _INSTANCE and
     * _dbHelper.
     */
    public static DaoSession getNewSession() {
        return FantaPremiumApplication.getInstance()._dbHelper.getSession(true);
    }

    public static DaoSession getSession() {
        return FantaPremiumApplication.getInstance()._dbHelper.getSession(false);
    }

    public WizardBean getWizardBean() {
        return bean;
    }

    public boolean isZipDownload() {
        return zipDownload;
    }

    public void setZipDownload(boolean isDownload) {
        this.zipDownload = isDownload;
    }

    public TransactionBean getTransactionBean() {
        return transactionBean;
    }
}
