package it.mediaset.android.fantasportmediaset.app;

import android.widget.EditText;

import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void firstStartChecksTheVersionAndOpensTheLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        LoginActivity_ login = next(LoginActivity_.class);
        ((EditText) login.findViewById(R.id.username)).setText("mario.rossi");
        ((EditText) login.findViewById(R.id.password)).setText("Fanta2015!");
        login.findViewById(R.id.btn_login).performClick();
        next(MainActivity_.class);
    }
}
