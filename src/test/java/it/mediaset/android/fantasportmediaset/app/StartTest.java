package it.mediaset.android.fantasportmediaset.app;

import it.mediaset.android.fantasportmediaset.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void firstStartChecksTheVersionAndOpensTheLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        next(LoginActivity_.class);
    }
}
