/*
 * Checks push registration, the settings screen, incoming push messages, and the connectivity and
 * boot receivers under Robolectric. A class-wide shadow reports Play services as available for
 * every test, and one test adds a shadow that makes push registration throw. Before each test a
 * fixed ANDROID_ID is written, because registered() compares the device id stored by the server
 * against it. registered() and unregistered() read both the app's stored push id and the server
 * account's devices array, so they only turn true once app and server agree. Tests hand them to
 * waitFor. Several helpers come from StartTest.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonArray;

import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.notification.C2DMMessageReceiver;
import it.mediaset.android.fantasportmediaset.notification.GcmIntentService;
import it.mediaset.android.fantasportmediaset.service.BootCompleteReceiver;
import it.mediaset.android.fantasportmediaset.service.UnzipService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

import static it.mediaset.android.fantasportmediaset.app.StartTest.ctx;
import static it.mediaset.android.fantasportmediaset.app.StartTest.dialog;
import static it.mediaset.android.fantasportmediaset.app.StartTest.offline;
import static it.mediaset.android.fantasportmediaset.app.StartTest.openLogin;
import static it.mediaset.android.fantasportmediaset.app.StartTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, push registration and messages, and the network and boot receivers (J33-J37), on a device with Play services. */
@Config(shadows = SettingsTest.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class SettingsTest extends AppTest {

    /** This device has Google Play services. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            // The shadowed static method answers SUCCESS for every caller in the instrumented
            // package named in @Config, so the app always takes the Play-services path.
            return ConnectionResult.SUCCESS;
        }
    }

    /** The push registry can't be reached. */
    @Implements(GoogleCloudMessaging.class)
    public static class PushOffline {
        @Implementation
        public String register(String... senderIds) throws IOException {
            // Every register call throws, so no push id is ever obtained. This applies only in the
            // test that lists this shadow.
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    @Before
    public void deviceId() {
        // Runs before each test, so the id that registered() compares against is known.
        Settings.Secure.putString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");   // as every device has
    }

    static String androidId() {
        return Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Logs in by typing the credentials and pressing the real login button, then takes the home
     * activity that follows.
     */
    MainActivity_ home() throws Exception {
        LoginActivity_ login = openLogin();
        type(login, R.id.username, "mario.rossi");
        type(login, R.id.password, "Fanta2015!");
        login.findViewById(R.id.btn_login).performClick();
        return next(MainActivity_.class);
    }

    /** The push id stored once the push registry said yes, and the game server's record of the device. */
    boolean registered() {
        String id = SharedPreferenceAdapter.getNotificationRegistrationId(ctx());
        JsonArray devices = server.account("mario.rossi").getAsJsonArray("devices");
        // All four conditions are required: a stored push id, the push registry knowing that id,
        // exactly one device on the account, and that device carrying this device's ANDROID_ID. A
        // second registration leaving two devices fails the check.
        return !id.isEmpty() && server.pushDevice(id) != null && devices != null && devices.size() == 1
                && devices.get(0).getAsJsonObject().get("device_id").getAsString().equals(androidId());
    }

    boolean unregistered() {
        JsonArray devices = server.account("mario.rossi").getAsJsonArray("devices");
        // Needs both an empty stored push id and an empty devices array on the server.
        return SharedPreferenceAdapter.getNotificationRegistrationId(ctx()).isEmpty() && devices.size() == 0;
    }

    static void click(FantaMediasetPreferencesActivity settings, String key) {
        ListView list = settings.getListView();
        // The settings list's items are Preference objects, matched here by key. The row is
        // clicked with a freshly made view, and an unknown key fails with the key as its message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void homeRegistersTheDeviceForPush() throws Exception {
        home();
        // Opening home alone is enough to register, without visiting settings.
        waitFor(this::registered);
    }

    @Test
    public void settingsSwitchPushRedownloadTheLineupShowTheTutorialAndLogOut() throws Exception {
        home().findViewById(R.id.menu_settings).performClick();
        FantaMediasetPreferencesActivity settings = next(FantaMediasetPreferencesActivity.class);
        waitFor(this::registered);

        // The first click turns push off, which clears the stored id and the server device. The
        // second click turns it back on and must register a single device again.
        click(settings, "mode_on_off");
        waitFor(this::unregistered);
        click(settings, "mode_on_off");
        waitFor(this::registered);

        while (shadowOf(ctx()).getNextStartedService() != null) ;
        click(settings, "preference_download_fieldhtml5");
        Intent download = shadowOf(ctx()).getNextStartedService();
        assertEquals(UnzipService.class.getName(), download.getComponent().getClassName());
        // The download goes to UnzipService with the lineup zip's url as an extra.
        assertEquals("http://127.0.0.1:8765/lineup/inserimento_formazione_html5.zip", download.getStringExtra("url"));

        click(settings, "preference_show_tutorial");
        // The tutorial is started for a result with request code 9000, and next then takes it.
        assertEquals(9000, shadowOf(settings).getNextStartedActivityForResult().requestCode);
        next(TutorialActivity_.class);

        click(settings, "btn_logout");
        // Logging out returns to the login screen and clears the stored user token.
        next(LoginActivity_.class);
        assertNull(SharedPreferenceAdapter.getUserToken(ctx()));
    }

    @Test
    @Config(shadows = PushOffline.class, instrumentedPackages = "com.google.android.gms.gcm")
    public void aFailedPushRegistrationRegistersNoDevice() throws Exception {
        home().findViewById(R.id.menu_settings).performClick();
        FantaMediasetPreferencesActivity settings = next(FantaMediasetPreferencesActivity.class);
        // A failed registration leaves nothing to wait for, so the test lets 3 seconds of wall
        // time pass and then checks.
        long homeDone = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > homeDone);
        assertNull(server.account("mario.rossi").get("devices"));   // home's registration failed

        click(settings, "mode_on_off");
        // After the off and on clicks the account has a devices array, unlike after home alone,
        // but it must stay empty.
        click(settings, "mode_on_off");   // off, then on: the registration fails again
        long settingsDone = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > settingsDone);
        assertEquals(0, server.account("mario.rossi").getAsJsonArray("devices").size());
    }

    @Test
    public void aPushMessageIsShownAsANotification() throws Exception {
        // Action and category match the app's push receiver. The title and description extras go
        // through it, and the description carries HTML tags.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(ctx().getPackageName())
                .putExtra("message_type", "gcm").putExtra("titolo", "Mercato aperto").putExtra("descrizione", "<b>Da oggi</b> puoi fare i tuoi cambi");
        ctx().sendBroadcast(push);
        // The receiver only starts GcmIntentService, so the test takes the started intent and runs
        // the service itself.
        waitFor(() -> shadowOf(ctx()).peekNextStartedService() != null);
        Intent handed = shadowOf(ctx()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, handed).handleIntent();

        List<Notification> shown = shadowOf(ctx().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Mercato aperto", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The big text is the description with its HTML tags removed.
        assertEquals("Da oggi puoi fare i tuoi cambi", shown.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void aDeletedMessagesEventIsShownWithNoText() throws Exception {
        Intent deleted = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3");
        // A deleted-messages event is handed straight to the service. It still yields one
        // notification, though with no text.
        Robolectric.buildIntentService(GcmIntentService.class, deleted).handleIntent();
        assertEquals(1, shadowOf(ctx().getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void aC2dmMessageWithoutLinkOpensTheApp() throws Exception {
        new C2DMMessageReceiver().onReceive(ctx(), new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("titolo", "Mercato aperto").putExtra("descrizione", "Da oggi"));
        Notification shown = shadowOf(ctx().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Without a link extra, the notification's content intent opens the splash activity.
        assertEquals(SplashActivity_.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkWhileTheAdShowsEndsTheSplashWithTheOfflineDialog() throws Exception {
        // The splash is created, started and resumed but not advanced, so its ad stage is still
        // running when the network goes.
        Robolectric.buildActivity(SplashActivity_.class).create().start().resume();   // the ad is still up
        offline();
        // The connectivity broadcast is sent after offline(), so the app reads the device as
        // offline when it reacts.
        ctx().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(ctx().getString(R.string.network_popup_title), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void theBootReceiverIsRegisteredAndRuns() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // First proves the manifest declares the receiver for BOOT_COMPLETED, then sends the
        // broadcast. Idling the main looper makes the receiver run, and the test passes if nothing
        // throws.
        List<ResolveInfo> receivers = ctx().getPackageManager().queryBroadcastReceivers(boot, 0);
        assertTrue(receivers.stream().anyMatch(r -> r.activityInfo.name.equals(BootCompleteReceiver.class.getName())));
        ctx().sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
