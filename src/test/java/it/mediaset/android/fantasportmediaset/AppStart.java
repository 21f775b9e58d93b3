package it.mediaset.android.fantasportmediaset;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import it.mediaset.android.fantasportmediaset.app.SplashActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test of the suite (surefire's default includes don't match its name):
 *
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Duser=NAME -Dpassword=PWD]
 *
 * starts the stand-in game server (stubs/server), runs the launcher activity SplashActivity_ in
 * Robolectric through the splash, the version check and the session check, and reports the screen
 * it reaches: its activity, its visible texts and a picture, target/screens/NN-Activity.png. Given a
 * user and password it logs in with them and reports the next screen: home, or the login screen
 * with the server's message.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart extends AppTest {

    private int shots;

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        Robolectric.buildActivity(SplashActivity_.class).setup();
        Activity screen = report(nextScreen(null));
        String user = System.getProperty("user");
        if (user == null || screen.findViewById(R.id.btn_login) == null) return;
        ((EditText) screen.findViewById(R.id.username)).setText(user);
        ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.btn_login).performClick();
        report(nextScreen(screen));
    }

    /** The activity the app starts next, brought up; or current, once it shows a message. */
    private Activity nextScreen(Activity current) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || current != null && current.findViewById(R.id.message_text) != null);
        if (started[0] == null) return current;
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, started[0]).setup().get();
        long settled = System.currentTimeMillis() + 3000;      // its own calls to the server answer
        waitFor(() -> System.currentTimeMillis() > settled);
        return a;
    }

    /** Prints the activity, its visible texts and those of a dialog over it, and saves a picture of each. */
    private Activity report(Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\n== Screen: " + a.getClass().getName());
        System.out.println("   texts: " + texts(a.getWindow().getDecorView()));
        System.out.println("   picture: " + picture(a.getWindow().getDecorView(), a.getClass().getSimpleName()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("   dialog: " + texts(d.getWindow().getDecorView()));
            System.out.println("   picture: " + picture(d.getWindow().getDecorView(), a.getClass().getSimpleName() + "-dialog"));
        }
        return a;
    }

    private String picture(View v, String name) throws Exception {
        File out = new File("target/screens/" + String.format("%02d-", ++shots) + name + ".png");
        out.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (OutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return out.getPath();
    }

    /** The texts of the shown views under v (an empty field's hint in brackets). */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return out;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.length() == 0 && t.getHint() != null) out.add("[" + t.getHint() + "]");
            else if (t.getTransformationMethod() instanceof PasswordTransformationMethod) out.add("•".repeat(t.length()));
            else if (t.length() > 0) out.add(t.getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
