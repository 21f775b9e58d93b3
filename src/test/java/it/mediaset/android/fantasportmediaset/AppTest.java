package it.mediaset.android.fantasportmediaset;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import gameserver.GameServer;

import it.mediaset.android.fantasportmediaset.app.LoginActivity_;
import it.mediaset.android.fantasportmediaset.app.SplashActivity_;

import org.calderel.mobile.android.utils.app.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the stand-in game server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        // as in a new process: the activities' shared flags, the croutons' queue and the local broadcasts'
        // receivers (a closed test's home among them) outlive a test
        BaseActivity.isAppWentToBg = BaseActivity.isWindowFocused = BaseActivity.isMenuOpened = BaseActivity.isBackPressed = false;
        Crouton.cancelAllCroutons();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        server = GameServer.start(8765, new File("stubs/server/data.json"));
    }

    @After
    public void stopServer() {
        Crouton.cancelAllCroutons();
        server.stop();
    }

    /** Restarts the stand-in server on a copy of its data changed by edit. */
    public void restartServer(Consumer<JsonObject> edit) throws Exception {
        server.stop();
        File dir = Files.createTempDirectory("data").toFile();
        JsonObject data = new JsonParser().parse(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        edit.accept(data);
        Files.writeString(new File(dir, "data.json").toPath(), data.toString());
        Files.createSymbolicLink(new File(dir, "lineup").toPath(), new File("stubs/server/lineup").getAbsoluteFile().toPath());
        server = GameServer.start(8765, new File(dir, "data.json"));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Runs the main looper, its clock going on, until cond holds: Ion answers on its own threads. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Starts the app and logs in through the login screen as the stand-in server's mario.rossi. */
    public static void logIn() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        LoginActivity_ login = next(LoginActivity_.class);
        ((EditText) login.findViewById(R.id.username)).setText("mario.rossi");
        ((EditText) login.findViewById(R.id.password)).setText("Fanta2015!");
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Waits for the app to start an activity of the given class and brings it up. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
