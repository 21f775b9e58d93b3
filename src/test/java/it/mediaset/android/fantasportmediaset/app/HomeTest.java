/*
 * Drives the home screen in Robolectric against the GameServer that AppTest starts. Each test logs
 * in, takes the activity the login starts and sets it up as MainActivity_, then checks the
 * dashboard, the drawer, services and lifecycle. Robolectric only records started services, so run
 * creates and starts them by hand. Main-looper time moves only through waitFor and idleFor, since
 * server answers arrive on other threads. Tests that need other server data call restartServer
 * before home(), because the data is read at login and at home's start.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.GameServer;

import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.NavigationDrawerFragment;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.User;
import it.mediaset.android.fantasportmediaset.service.DownloadPlayerTimer;
import it.mediaset.android.fantasportmediaset.service.TimerService;
import it.mediaset.android.fantasportmediaset.service.UnzipService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.calderel.mobile.android.utils.widget.LockableScrollView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (issue 11) from the app's start, logged in as mario.rossi of stubs/server/data.json. */
public class HomeTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by home() and null before it; keeping the controller lets later steps pause, stop,
     * restart and destroy the same activity instance.
     */
    private ActivityController<MainActivity_> home;

    /** Logs in through the login screen, as StartTest does, and brings up the home screen it opens. */
    private MainActivity_ home() throws Exception {
        logIn();
        Intent[] started = new Intent[1];
        // Takes whatever intent is started after the login click and builds MainActivity_ from it,
        // so its extras reach the home screen as they would on a device.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(MainActivity_.class, started[0]).setup();
        return home.get();
    }

    /** Runs the service of that class that the app started, as the system would. */
    private void run(Class<? extends Service> type) {
        // Scans every recorded service intent; the first whose component class matches is created
        // and given onStartCommand with flags 0 and startId 1. For example,
        // run(TimerService.class) after home() finds the TimerService intent that home recorded.
        // With no match the test fails.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                Robolectric.buildService(type, i).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError(type.getName() + " not started");
    }

    /** The player sync the home screen starts, run to its end (screens look players up in the database). */
    private void synced() throws Exception {
        run(DownloadPlayerTimer.class);
        // The sync runs on its own threads, so the test polls the stored player download date
        // until it reads 4, the value that marks the sync's end here.
        waitFor(() -> SharedPreferenceAdapter.getPlayerDownloadDate(app) == 4);
    }

    /** Asserts the texts shown: pairs of a view id and its text. */
    private static void shows(View root, Object... idsAndTexts) {
        // Arguments are read in pairs: an Integer view id at even indexes, the expected text after
        // it. For example, (R.id.last_day_point, "3") compares text(root, R.id.last_day_point)
        // with "3". An odd count throws on the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) assertEquals(idsAndTexts[i + 1], text(root, (Integer) idsAndTexts[i]));
    }

    private static <T extends Activity> T click(View v, Class<T> opens) throws Exception {
        // checkedPerformClick returns false instead of clicking a view that cannot take the click,
        // so a hidden or disabled tile fails here rather than later in next.
        assertTrue(shadowOf(v).checkedPerformClick());
        return next(opens);
    }

    private static List<String> names(List<Player> players) {
        List<String> names = new ArrayList<>();
        for (Player p : players) names.add(p.getNome());
        // Sorting makes comparisons independent of the order in which the database query returns
        // rows.
        Collections.sort(names);
        return names;
    }

    @Test
    public void dashboardShowsTheUserAndItsTilesOpenTheirScreens() throws Exception {
        MainActivity_ main = home();
        View dash = main.findViewById(R.id.container);
        shows(dash, R.id.tv_main_number_credits, "12", R.id.tv_main_number_operations, "9", R.id.last_day_point, "3",
                R.id.total_point_value, "205.0", R.id.postion_label, "2");

        click(dash.findViewById(R.id.ll_main_team), TeamManagerActivity_.class);
        // The -1 default tells a missing extra apart from 0, which the search menu item sends
        // further down.
        assertEquals(1, click(dash.findViewById(R.id.second_box_mercato_layout), MarketActivity_.class).getIntent().getIntExtra("INIT_FRAGMENT", -1));
        click(dash.findViewById(R.id.ll_main_formation), TeamModuleActivity_.class);
        // Both ranking tiles open RankingActivity_: the last-day tile sends no page extra, while
        // the ranking tile sends page 1.
        assertFalse(click(dash.findViewById(R.id.ll_last_day), RankingActivity_.class).getIntent().hasExtra("page"));
        assertEquals(1, click(dash.findViewById(R.id.ll_last_ranking), RankingActivity_.class).getIntent().getIntExtra("page", -1));

        // the drawer opens by itself on the first start; Home closes it, then the search is in the menu
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        assertTrue(drawer.isDrawerOpen());
        shadowOf(main).clickMenuItem(android.R.id.home);
        // Robolectric draws no frames: run the drawer's slide as the frames would
        for (int i = 0; i < 100; i++) { drawer.getDrawerLayout().computeScroll(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); }
        assertFalse(drawer.isDrawerOpen());
        // The search item is clicked only after the drawer has closed.
        shadowOf(main).clickMenuItem(R.id.search_player);
        assertEquals(0, next(MarketActivity_.class).getIntent().getIntExtra("INIT_FRAGMENT", -1));
    }

    @Test
    public void drawerShowsTheUserItsEntriesAndTheDownloadedMenu() throws Exception {
        View drawer = home().findViewById(R.id.navigation_drawer);
        // The drawer's texts are checked after the sync, since the screens look players up in the
        // database.
        synced();
        // the user stored at login, read back with its anagrafica
        shows(drawer, R.id.menu_data_team_nameteam, "FC Trallallero", R.id.menu_data_team_nameuser, "Mario",
                R.id.menu_data_team_credits, "12 crediti", R.id.team_data_day, "Giornata 3", R.id.team_data_points, "205.0");

        click(drawer.findViewById(R.id.menu_view_team), TeamManagerActivity_.class);
        click(drawer.findViewById(R.id.menu_view_ranking), RankingActivity_.class);
        // Rules and rewards open the same web activity, told apart only by the Type extra: 1 for
        // rules, 2 for rewards. 0 is the default for a missing extra.
        assertEquals(1, click(drawer.findViewById(R.id.menu_view_rules), GenericWebViewActivity_.class).getIntent().getIntExtra("Type", 0));
        assertEquals(2, click(drawer.findViewById(R.id.menu_view_reward), GenericWebViewActivity_.class).getIntent().getIntExtra("Type", 0));
        click(drawer.findViewById(R.id.menu_view_bank), BankActivity_.class);
        click(drawer.findViewById(R.id.menu_view_winner), WinnersActivity_.class);
        click(drawer.findViewById(R.id.menu_view_hazard), HazardActivity_.class);
        click(drawer.findViewById(R.id.menu_view_votes), ReportCardsActivity_.class);
        click(drawer.findViewById(R.id.menu_settings), FantaMediasetPreferencesActivity.class);

        ViewGroup menu = drawer.findViewById(R.id.mediaset_custom_menu);
        // The custom menu is filled from a later download, so the test waits for its second child
        // instead of reading it at once.
        waitFor(() -> menu.getChildCount() == 2);
        assertEquals("Altri giochi", text(menu.getChildAt(1), R.id.menu_text));
        // The link's id 1001 is set in code rather than taken from R.
        TextView premi = menu.getChildAt(1).findViewById(1001);
        assertEquals("Premi", premi.getText().toString());
        premi.performClick();
        // Read without waitFor: performClick starts the browser intent on the calling thread.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/pagine/premi", browser.getDataString());
    }

    @Test
    public void homeStartStoresTheMarketState() throws Exception {
        home();
        waitFor(() -> SharedPreferenceAdapter.getStatoMercato(app) == 1);
    }

    @Test
    public void playerSyncFillsTheDatabaseThatTheSearchReads() throws Exception {
        home();
        synced();
        // Each call narrows the same "MAR" prefix with different numeric and boolean arguments.
        // The expected name lists come from the server's player data, sorted by names().
        List<Player> mar = MediasetGreenDaoHelper.searchPlayer(app, "MAR", 0, false, false, false, false);
        assertEquals(List.of("MARCHETTI", "MARIANI", "MARINI", "MARINO", "MARTINELLI", "MARTINI"), names(mar));
        assertEquals(List.of("MARINI", "MARINO"), names(MediasetGreenDaoHelper.searchPlayer(app, "MAR", 0, false, false, true, false)));
        assertEquals(List.of("MARCHETTI", "MARINO"), names(MediasetGreenDaoHelper.searchPlayer(app, "MAR", 9, false, false, false, false)));
        assertEquals(List.of("MARTINELLI", "MARTINI"), names(MediasetGreenDaoHelper.searchPlayer(app, "MAR", 15, true, true, false, false)));
        assertEquals(List.of("MARINI"), names(MediasetGreenDaoHelper.searchPlayer(app, "MAR", 5, false, true, true, false)));
        // An exact name search gives a single player, whose id_squadra then resolves to its team.
        Player mariani = MediasetGreenDaoHelper.searchPlayer(app, "MARIANI", 0, false, false, false, false).get(0);
        assertEquals("Real Vesuvio", MediasetGreenDaoHelper.getTeam(app, mariani.getId_squadra()).getSquadra());
    }

    @Test
    public void newerLineupPackageIsUnpackedAndEnablesTheDrawerEntry() throws Exception {
        View entry = home().findViewById(R.id.menu_view_formation);
        // The entry stays disabled until the lineup package has been unpacked.
        assertFalse(entry.isEnabled());
        run(UnzipService.class);
        waitFor(entry::isEnabled);
        assertTrue(new File(app.getFilesDir(), "html/dist/index.html").exists());
        // The stored zip version is what the next start compares against, as the steps that follow
        // show.
        assertEquals(1, SharedPreferenceAdapter.getZipVersion(app));
        click(entry, TeamModuleActivity_.class);

        // the next start finds the same version: no download, the entry enabled at once
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(SplashActivity_.class).setup();
        View again = next(MainActivity_.class).findViewById(R.id.menu_view_formation);
        assertTrue(again.isEnabled());
        // No service of the second start may be UnzipService.
        for (Intent i : shadowOf(app).getAllStartedServices()) assertFalse(i.getComponent().getClassName().equals(UnzipService.class.getName()));
    }

    @Test
    public void countdownFromTheServerTicksToTheMatchStartedPanel() throws Exception {
        // a server whose lineup deadline is a minute away
        restartServer(d -> d.addProperty("timer_secondi", 60));

        View dash = home().findViewById(R.id.container);
        run(TimerService.class);
        // The test waits until the minutes' last digit is 0 and the seconds' first digit is not 0.
        // The two seconds digits then form a number from 10 to 59 that can drop by 2 or 3 without
        // wrapping. For example, "58" becomes "56" two seconds later, so gone is 2.
        waitFor(() -> text(dash, R.id.timer_actual_time_minutes2).equals("0") && !text(dash, R.id.timer_actual_time_seconds1).equals("0"));
        String seconds = text(dash, R.id.timer_actual_time_seconds1) + text(dash, R.id.timer_actual_time_seconds2);
        // Only the looper clock moves here; the countdown ticks on it, not on real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int gone = Integer.parseInt(seconds) - Integer.parseInt(text(dash, R.id.timer_actual_time_seconds1) + text(dash, R.id.timer_actual_time_seconds2));
        assertTrue("" + gone, gone == 2 || gone == 3);   // read between two ticks or on one
        assertEquals(View.GONE, dash.findViewById(R.id.panel_match_started).getVisibility());
        // 60 more seconds of looper time take the countdown past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.panel_match_started).getVisibility());
    }

    @Test
    public void countdownEndsWithHomeWhenHomeIsClosed() throws Exception {
        // a server whose lineup deadline has passed: home counts down its default 4:50
        restartServer(d -> d.addProperty("timer_secondi", 0));
        View dash = home().findViewById(R.id.container);
        run(TimerService.class);
        // A minutes digit of 4 shows the default countdown is running before home is closed.
        waitFor(() -> text(dash, R.id.timer_actual_time_minutes2).equals("4"));
        // Home is fully destroyed, so only its receivers, not a live screen, could react to the
        // broadcasts.
        home.pause().stop().destroy();
        // TimerService's timer polls on: its zeros (the first one dropped) restart no countdown once home is gone
        for (int i = 0; i < 2; i++) LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(TimerService.BROADCAST_TIME_COUNTDOWN));
        long answered = System.currentTimeMillis() + 3000;
        // Gives the app's server calls 3 seconds of real time to answer before the clock jumps.
        waitFor(() -> System.currentTimeMillis() > answered);
        // Five minutes of looper time outlast the whole countdown; the test passes if nothing
        // throws while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    @Test
    public void homeComingBackWithNoStoredUserStaysUp() throws Exception {
        View dash = home().findViewById(R.id.container);
        // Logging out while home is stopped means its resume finds no stored user.
        home.pause().stop();
        // as the market's refused profile refresh does before its screen closes onto home
        SharedPreferenceAdapter.logout(app);
        home.restart().start().resume();
        // With no stored user, the credits text reads "0" and the activity is still usable.
        assertEquals("0", text(dash, R.id.tv_main_number_credits));
    }

    @Test
    public void comingBackFromTheBackgroundRefreshesTheTokenOrLogsOut() throws Exception {
        home();
        String token = SharedPreferenceAdapter.getUserToken(app);
        // Losing window focus before pausing is what makes the resume count as a return from the
        // background, which starts the token refresh.
        home.windowFocusChanged(false).pause().stop();
        home.restart().start().resume();
        // The refresh answers asynchronously, so the test polls until the stored token differs
        // from the login one.
        waitFor(() -> !token.equals(SharedPreferenceAdapter.getUserToken(app)));
        User user = MediasetGreenDaoHelper.getActualUser(app);
        assertEquals("Mario", user.getAnagrafica().getNome());

        // a restarted server knows no session given before: the refresh is refused
        server.stop();
        // A new server on the same data file knows none of the sessions given before, so the next
        // refresh is refused.
        server = GameServer.start(8765, new File("stubs/server/data.json"));
        home.pause().stop();
        home.restart().start().resume();
        // The refused refresh sends the app to the login screen and clears the stored token.
        next(LoginActivity_.class);
        assertNull(SharedPreferenceAdapter.getUserToken(app));
    }

    @Test
    public void aLockedScrollViewTakesNoDrag() throws Exception {
        LockableScrollView scroll = new LockableScrollView(app, null);
        View page = new View(app);
        page.setMinimumHeight(2000);
        scroll.addView(page);
        // A 100×200 viewport over a child at least 2000 tall, so the view has room to scroll and a
        // drag would move it if scrolling were enabled.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);
        scroll.setScrollingEnabled(false);
        int[][] drag = {{MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}};
        // Every event is at x=50, with y taken from the array. The drag goes from 150 up to 50,
        // which would scroll about 100 px on an unlocked view.
        for (int[] e : drag) scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        assertEquals(0, scroll.getScrollY());
    }
}
