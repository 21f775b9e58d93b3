/*
 * Robolectric tests that drive the app's start-up screens against a local game server on port
 * 8765: the splash's version check and session check, the login screen with its banners, password,
 * registration, Facebook and Twitter ways in, and the tutorial. Each test builds a
 * SplashActivity_, which starts the next screen, and follows it with the inherited next, waitFor,
 * server and restartServer. The static helpers are shared with WizardTest: dialog and browser poll
 * until a dialog shows or an activity is started, press clicks and drains the main looper, and
 * shows searches a window's views for visible text.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;


import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.registration_handler.JavaScriptHandler;

import gameserver.GameServer;

import org.calderel.mobile.android.utils.app.TwitterOAuthActivity;
import org.calderel.mobile.android.utils.connection.NetworkChangeReceiver;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.auth.AccessToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, session check, login screen and its ways in (J1-J3, J5-J10, J12), with the check-version reply handling. */
public class StartTest extends AppTest {

    /**
     * Stored addresses and opened URLs are checked by adding a path to this base, so it must match
     * the host the server's check-version reply gives; the port is the one the session test
     * restarts the server on.
     */
    static final String BASE = "http://127.0.0.1:8765/";

    /**
     * The Robolectric application supplies the system services, the queue of started activities
     * and the shared preferences the tests read.
     */
    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        // Replaces the mobile network's info with a disconnected one, so the app's connectivity
        // check finds no network.
        shadowOf(ctx().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * setup takes the splash through create, start and resume; next then returns the
     * LoginActivity_ the splash starts once its checks pass.
     */
    static LoginActivity_ openLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        return next(LoginActivity_.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Whether the activity's window shows the text (croutons are added there). */
    static boolean shows(View v, String text) {
        // A matching TextView counts only when isShown is true, that is when it and all its
        // ancestors are visible; a hidden match returns false, and the loop in its parent goes on
        // to the siblings.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v.isShown();
        if (v instanceof ViewGroup) {
            // Depth-first search that stops at the first shown match.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static boolean shows(Activity a, String text) {
        // Starts at the decor view rather than the content view, so views added straight to the
        // window, such as croutons, are searched too.
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the posted message, so the button's listener has run before press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() throws Exception {
        // Only the latest dialog is polled, and only until it is showing, so dialogs shown earlier
        // are ignored.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Intent browser() throws Exception {
        final Intent[] started = new Intent[1];
        // Each poll pops the next started intent from the application's queue; the one-slot array
        // lets the lambda hand it out, and whatever comes first must be a VIEW intent.
        waitFor(() -> (started[0] = shadowOf(ctx()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0];
    }

    /**
     * Checks the two views' own visibility flags: the wizard layout visible and the login content
     * gone.
     */
    static boolean wizardShown(LoginActivity_ login) {
        return login.findViewById(R.id.wizard_layout).getVisibility() == View.VISIBLE
                && login.findViewById(R.id.content_frame).getVisibility() == View.GONE;
    }

    @Test
    public void splashChecksTheVersionStoresTheConfigurationAndOpensTheLogin() throws Exception {
        openLogin();
        // The three values are stored from the server's check-version reply before the login
        // opens.
        assertEquals(BASE, SharedPreferenceAdapter.getConfigurationProperties(ctx(), "host"));
        assertEquals(BASE + "pagine/recupero_password?srvc=fantacalcio", SharedPreferenceAdapter.getConfigurationProperties(ctx(), "recupero_password"));
        assertEquals("1", SharedPreferenceAdapter.getConfigurationProperties(ctx(), "inserimento_formazione_html5_version"));
    }

    @Test
    public void anOutdatedVersionShowsTheMandatoryUpdateDialog() throws Exception {
        // With both ultima and minima raised to 2.0 the app counts as outdated, and the test
        // expects a mandatory update.
        restartServer(data -> {
            data.getAsJsonObject("versione").addProperty("ultima", "2.0");
            data.getAsJsonObject("versione").addProperty("minima", "2.0");
        });

        Robolectric.buildActivity(SplashActivity_.class).setup();
        AlertDialog update = dialog();
        // A mandatory update offers no visible negative button, only the positive one that opens
        // the update page.
        assertFalse(update.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BASE + "pagine/aggiornamento", browser().getDataString());
    }

    @Test
    public void withoutNetworkTheSplashShowsTheOfflineDialogWhoseOkCloses() throws Exception {
        offline();
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // The offline dialog's OK must finish the splash.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashDuringTheAdLeavesItsListenersAndChecksOnReturn() throws Exception {
        offline();
        // not made visible: the ad is never attached, so it never says there is none and stays up
        ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class).create().start().postCreate(null).resume();
        // Pauses, resumes and stops the splash while its ad is still up; after idling it must no
        // longer be registered with NetworkChangeReceiver.
        splash.pause().resume().pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkChangeReceiver.mListeners.contains(splash.get()));

        // Coming back re-runs the check; still offline, the same dialog must show again and its OK
        // must finish.
        splash.restart().start().resume();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aFailedVersionCheckShowsTheServicesOfflineMessage() throws Exception {
        // With the server down the version request fails, so the splash shows the offline message
        // and starts no activity.
        server.stop();
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        waitFor(() -> shows(splash, "momentaneamente offline"));
        assertNull(shadowOf(ctx()).getNextStartedActivity());
    }

    @Test
    public void aStoredSessionOpensHomeAndARefusedOneLogsOut() throws Exception {
        LoginActivity_ login = openLogin();
        type(login, R.id.username, "mario.rossi");
        type(login, R.id.password, "Fanta2015!");
        login.findViewById(R.id.btn_login).performClick();
        next(MainActivity_.class);

        // A second start with the stored token passes the session check and opens home directly.
        Robolectric.buildActivity(SplashActivity_.class).setup();
        next(MainActivity_.class);

        server.stop();   // a new server start forgets the session
        // Same port and stub data, so the stored host still points at it, but the earlier token is
        // unknown to it.
        server = GameServer.start(8765, new File("stubs/server/data.json"));
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // The refused session shows the message, reopens the login and clears the stored token.
        waitFor(() -> shows(splash, "rieffettuare il Login"));
        next(LoginActivity_.class);
        assertNull(SharedPreferenceAdapter.getUserToken(ctx()));
    }

    @Test
    public void theLoginScreenShowsTheServersBannersAndATapOpensOne() throws Exception {
        LoginActivity_ login = openLogin();
        ViewGroup carousel = (ViewGroup) login.findViewById(R.id.banner_carousel_viewer);
        // Waits until pages exist and the pager is laid out, since the touch point is derived from
        // its size.
        waitFor(() -> carousel.getChildCount() > 0 && carousel.getWidth() > 0);
        int page = ((ViewPager) carousel).getCurrentItem();
        long t = SystemClock.uptimeMillis();
        float x = carousel.getWidth() / 2f, y = carousel.getHeight() / 2f;
        // Down and up at the same centre point 50 ms apart make a tap, not a swipe.
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Even pages link to the news page and odd ones to the prizes page; page 0, for example,
        // expects BASE + "pagine/notizie".
        assertEquals(BASE + (page % 2 == 0 ? "pagine/notizie" : "pagine/premi"), browser().getDataString());
    }

    @Test
    public void theCarouselStopsWithItsView() throws Exception {
        LoginActivity_ login = openLogin();
        ViewPager carousel = (ViewPager) login.findViewById(R.id.banner_carousel_viewer);
        waitFor(() -> carousel.getChildCount() > 0);
        login.findViewById(R.id.create_account).performClick();   // the registration page takes the login's place
        waitFor(() -> login.findViewById(R.id.registration_webview) != null);
        int page = carousel.getCurrentItem();
        Thread.sleep(6500);   // the carousel advances every 6 s
        // Runs any carousel step due in the 6.5 s; the unchanged page shows the timer stopped once
        // its view left.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, carousel.getCurrentItem());
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsShowsTheServersErrorAndOpensHome() throws Exception {
        LoginActivity_ login = openLogin();
        type(login, R.id.username, "mario.rossi");
        // The password is still empty, so the app refuses locally before asking the server.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shows(login, "username e password sono obbligatori"));

        type(login, R.id.password, "Sbagliata1!");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shows(login, "Credenziali non valide"));
        // After the server's refusal the password field is enabled again for another try.
        assertTrue(login.findViewById(R.id.password).isEnabled());

        type(login, R.id.password, "Fanta2015!");
        login.findViewById(R.id.btn_login).performClick();
        next(MainActivity_.class);
    }

    @Test
    public void lostPasswordOpensTheConfiguredAddress() throws Exception {
        openLogin().findViewById(R.id.lost_password).performClick();
        // The address opened is the stored recupero_password value with "&os=android" added.
        assertEquals(BASE + "pagine/recupero_password?srvc=fantacalcio&os=android", browser().getDataString());
    }

    @Test
    public void theRegistrationPagesTokenLogsInAndOpensTheWizard() throws Exception {
        LoginActivity_ login = openLogin();
        login.findViewById(R.id.create_account).performClick();
        waitFor(() -> login.findViewById(R.id.registration_webview) != null);
        WebView page = (WebView) login.findViewById(R.id.registration_webview);
        // The registration page is loaded into the WebView, not opened in a browser.
        assertEquals(BASE + "portale/registrazione?srvc=fantacalcio&os=android", shadowOf(page).getLastLoadedUrl());

        // the page's form, sent as the browser would; its answer hands the new account's token to the bridge
        HttpURLConnection post = (HttpURLConnection) new URL(BASE + "portale/registrazione").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("username=nuovo.utente&password=Nuovo2015!&nome=Nino&cognome=Nuovo&data_nascita=1990-01-02&provincia=TO&sesso=M".getBytes(StandardCharsets.UTF_8));
        }
        // Pulls the word-character token out of the server's reply, as the page's script would
        // find it.
        Matcher token = Pattern.compile("mediasetToken: \"(\\w+)\"").matcher(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(token.find());
        ((JavaScriptHandler) shadowOf(page).getJavascriptInterface("MyRegistrationHandler")).getReturnValue("{\"mediasetToken\":\"" + token.group(1) + "\"}");
        waitFor(() -> wizardShown(login));
    }

    @Test
    public void facebookLoginPostsTheSdksTokenAndOpensHome() throws Exception {
        LoginActivity_ login = openLogin();
        // Opens a Facebook session with a token the stub server knows; the user-info callback that
        // follows makes the app post it.
        Session.openActiveSessionWithAccessToken(login, com.facebook.AccessToken.createFromExistingAccessToken("fb-mario-rossi", null, null, null, null), null);
        ((LoginButton) login.findViewById(R.id.btn_facebook)).getUserInfoChangedCallback().onUserInfoFetched(GraphObject.Factory.create(GraphUser.class));
        next(MainActivity_.class);
    }

    @Test
    public void twitterLoginPostsTheOAuthTokenAndOpensTheWizardOnce() throws Exception {
        LoginActivity_ login = openLogin();
        login.findViewById(R.id.btn_twitter).performClick();
        // The Twitter button launches the OAuth screen for a result.
        ShadowActivity.IntentForResult oauth = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(TwitterOAuthActivity.class.getName(), oauth.intent.getComponent().getClassName());
        // Drains the same start from the application's queue, so the final assertNull sees only
        // later starts.
        shadowOf(ctx()).getNextStartedActivity();
        TwitterOAuthActivity screen = Robolectric.buildActivity(TwitterOAuthActivity.class, oauth.intent).create().get();
        screen.onSuccess(null, new AccessToken("tw-luca-verdi", "tw-secret-luca"));
        // Feeds the OAuth screen's result and intent back to the login as its activity result.
        shadowOf(login).receiveResult(oauth.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> wizardShown(login));

        login.onBackPressed();   // leave the wizard; the stored token then logs in without a new OAuth screen
        // Confirms leaving the wizard in the dialog the back press shows.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        login.findViewById(R.id.btn_twitter).performClick();
        waitFor(() -> wizardShown(login));
        // No activity was started the second time: the stored OAuth token was reused.
        assertNull(shadowOf(ctx()).getNextStartedActivity());
    }

    @Test
    public void theTutorialShowsItsSixStepsThenGoesBack() throws Exception {
        LoginActivity_ login = openLogin();
        login.findViewById(R.id.go_tutorial).performClick();
        // The tutorial is started for a result with request code 9000.
        assertEquals(9000, shadowOf(login).getNextStartedActivityForResult().requestCode);
        TutorialActivity_ tutorial = next(TutorialActivity_.class);
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
        // Each press moves one step; the press on step 5 finishes the tutorial with RESULT_OK.
        for (int step = 0; step < 6; step++) {
            assertEquals(step, pager.getCurrentItem());
            tutorial.findViewById(R.id.tutorial_button).performClick();
        }
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
    }
}
