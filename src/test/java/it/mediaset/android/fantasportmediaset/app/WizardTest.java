package it.mediaset.android.fantasportmediaset.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.gson.JsonObject;

import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static it.mediaset.android.fantasportmediaset.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: a portal user not yet in the game (A002) registers through the wizard and reaches home. */
@Config(qualifiers = "h1400dp")   // the review's rows all on screen
public class WizardTest extends AppTest {

    @Test
    public void aNewPlayerRegistersThroughTheWizard() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        LoginActivity_ login = next(LoginActivity_.class);
        type(login, R.id.username, "luca.verdi");
        type(login, R.id.password, "Calcio2015!");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.findViewById(R.id.wizard_layout).isShown());
        ViewPager pager = (ViewPager) login.findViewById(R.id.pager);
        View next = login.findViewById(R.id.next_button);

        // page 1: birth date, province and sex come from the server's A002 reply
        assertEquals("03/11/1990", text(login, R.id.your_dt_born_date));
        assertEquals("RM", text(login, R.id.your_pr));
        assertEquals("Sesso: maschio", text(login, R.id.your_sex));
        EditText team = (EditText) login.findViewById(R.id.your_team);
        fillAllButTheCap(login);
        waitFor(() -> team.getCompoundDrawables()[2] != null);
        assertEquals(android.R.drawable.presence_online, shadowOf(team.getCompoundDrawables()[2]).getCreatedFromResId());
        next.performClick();                                   // the CAP is still empty
        assertEquals(0, pager.getCurrentItem());
        assertFalse(next.isEnabled());
        toTheReview(login);
        ListView list = (ListView) login.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 12);
        List<String> review = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) review.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText().toString());
        assertEquals(Arrays.asList("Real Verdi", "Luca", "Verdi", "03/11/1990", "0212345678", "Via Roma 1", "Roma", "00184", "RM", "M", "avatar02.png", "true"), review);

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();               // the confirm dialog shows
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity_ home = next(MainActivity_.class);
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("Real Verdi"));
    }

    @Test
    public void theWizardAndItsConfirmSurviveARotation() throws Exception {
        ActivityController<LoginActivity_> login = loginScreen();
        logInAsLuca(login.get());
        fillAllButTheCap(login.get());
        login.recreate();
        assertTrue(StartTest.wizardShown(login.get()));
        assertEquals("Real Verdi", text(login.get(), R.id.your_team));
        toTheReview(login.get());

        login.get().findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();               // the confirm dialog shows
        login.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        StartTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        next(MainActivity_.class);
    }

    @Test
    public void theAvatarListMayArriveAfterTheWizardIsGone() throws Exception {
        ActivityController<LoginActivity_> login = loginScreen();
        logInAsLuca(login.get());
        fillAllButTheCap(login.get());
        type(login.get(), R.id.your_cap, "00184");             // the avatar page is made and asks for the list
        login.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;          // the list lands on a page with no activity
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aRegistrationWithCredentialsTakesNoEarlierFacebookToken() throws Exception {
        restartServer(data -> {   // a second portal user not in the game, known by Facebook
            JsonObject nino = new JsonObject();
            nino.addProperty("username", "nino.blu");
            nino.addProperty("fb_token", "fb-nino-blu");
            nino.add("anagrafica", data.getAsJsonArray("utenti").get(1).getAsJsonObject().get("anagrafica"));
            data.getAsJsonArray("utenti").add(nino);
        });
        LoginActivity_ login = loginScreen().get();
        Session.openActiveSessionWithAccessToken(login, AccessToken.createFromExistingAccessToken("fb-nino-blu", null, null, null, null), null);
        ((LoginButton) login.findViewById(R.id.btn_facebook)).getUserInfoChangedCallback().onUserInfoFetched(GraphObject.Factory.create(GraphUser.class));
        waitFor(() -> StartTest.wizardShown(login));
        login.onBackPressed();                                  // Nino leaves it; Luca registers
        StartTest.press(StartTest.dialog(), DialogInterface.BUTTON_POSITIVE);
        logInAsLuca(login);
        fillAllButTheCap(login);
        toTheReview(login);
        login.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StartTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        next(MainActivity_.class);
        assertTrue(server.account("luca.verdi").has("squadra"));
    }

    /** Starts the app and brings up the login screen it opens. */
    private static ActivityController<LoginActivity_> loginScreen() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        return Robolectric.buildActivity(LoginActivity_.class).setup();
    }

    /** Logs in as luca.verdi, a portal user not yet in the game: the wizard shows. */
    private static void logInAsLuca(LoginActivity_ login) throws Exception {
        type(login, R.id.username, "luca.verdi");
        type(login, R.id.password, "Calcio2015!");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> StartTest.wizardShown(login));
    }

    /** Fills the wizard's first page with Luca Verdi's data but the CAP, and waits for the server's check of the team's name. */
    private static void fillAllButTheCap(LoginActivity_ login) throws Exception {
        type(login, R.id.your_team, "Real Verdi");
        type(login, R.id.your_name, "Luca");                  // the team field loses focus: nomesquadre
        type(login, R.id.your_surname, "Verdi");
        type(login, R.id.your_telephon, "0212345678");
        type(login, R.id.your_address, "Via Roma 1");
        type(login, R.id.your_city, "Roma");
        EditText team = (EditText) login.findViewById(R.id.your_team);
        waitFor(() -> team.getCompoundDrawables()[2] != null);
    }

    /** From the filled first page to the review: the CAP, the server's second avatar, the terms. */
    private static void toTheReview(LoginActivity_ login) throws Exception {
        ViewPager pager = (ViewPager) login.findViewById(R.id.pager);
        View next = login.findViewById(R.id.next_button);
        type(login, R.id.your_cap, "00184");
        next.performClick();
        assertEquals(1, pager.getCurrentItem());

        // page 2: the avatars listed by the server
        GridLayout avatars = (GridLayout) login.findViewById(R.id.avatar_grid_layout);
        waitFor(() -> avatars.getChildCount() == 8);
        avatars.getChildAt(1).performClick();
        next.performClick();

        // page 3: the terms, then the review
        login.findViewById(R.id.term_condition_check).performClick();
        next.performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    private static void type(android.app.Activity a, int id, String s) {
        EditText field = (EditText) a.findViewById(id);
        field.requestFocus();
        field.setText(s);
    }
}
