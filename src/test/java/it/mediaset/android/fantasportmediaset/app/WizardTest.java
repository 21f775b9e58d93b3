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

import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static it.mediaset.android.fantasportmediaset.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        type(login, R.id.your_team, "Real Verdi");
        type(login, R.id.your_name, "Luca");                  // the team field loses focus: nomesquadre
        type(login, R.id.your_surname, "Verdi");
        type(login, R.id.your_telephon, "0212345678");
        type(login, R.id.your_address, "Via Roma 1");
        type(login, R.id.your_city, "Roma");
        waitFor(() -> team.getCompoundDrawables()[2] != null);
        assertEquals(android.R.drawable.presence_online, shadowOf(team.getCompoundDrawables()[2]).getCreatedFromResId());
        next.performClick();                                   // the CAP is still empty
        assertEquals(0, pager.getCurrentItem());
        assertFalse(next.isEnabled());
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

    private static void type(android.app.Activity a, int id, String s) {
        EditText field = (EditText) a.findViewById(id);
        field.requestFocus();
        field.setText(s);
    }
}
