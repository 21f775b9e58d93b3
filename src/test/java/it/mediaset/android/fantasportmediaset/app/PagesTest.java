/*
 * Drives the ranking, winners, report-card, bank, web and text screens under Robolectric against
 * the local game server that AppTest provides. It checks what each screen shows, what it stores in
 * the local database and preferences, and how it copes with answers that are late, missing or
 * refused. home() logs in and runs the started services by hand so that player data exists before
 * any screen opens. texts() flattens a view tree into one "|"-joined string, which assertions
 * compare whole, and page() reaches a pager page's view through its adapter. Several tests hold
 * the server object's lock to keep answers back until a screen has moved on or been made again,
 * then release it.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.adapter.WinnersPageViewAdapter;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.service.DownloadPlayerTimer;
import it.mediaset.android.fantasportmediaset.service.UnzipService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rankings, winners, report cards, bank, rules and prizes, text page (J27-J32), from the drawer and the dashboard. */
public class PagesTest extends AppTest {

    /** Logs in as mario.rossi through the login screen and runs the player download and lineup package services home starts. */
    static MainActivity_ home() throws Exception {
        logIn();
        MainActivity_ home = next(MainActivity_.class);
        // Robolectric only records startService calls, so no service runs unless it is built here.
        // The loop drains every recorded intent until getNextStartedService returns null, runs the
        // two whose component matches, and drops the rest.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Each matching intent gets a fresh service instance, which is created and then handed
            // one start command with flags 0 and start id 1.
            if (s.getComponent().getClassName().equals(DownloadPlayerTimer.class.getName())) Robolectric.buildService(DownloadPlayerTimer.class, s).create().startCommand(0, 1);
            if (s.getComponent().getClassName().equals(UnzipService.class.getName())) Robolectric.buildService(UnzipService.class, s).create().startCommand(0, 1);
        }
        // The services may store their data after startCommand returns. Waiting until player
        // "1028" can be read from the database ensures that every screen opened afterwards finds
        // players stored.
        waitFor(() -> MediasetGreenDaoHelper.getPlayerById(home, "1028") != null);
        return home;
    }

    /** What the server answers mario.rossi on a game call: what it stored. */
    static JsonObject api(String path) throws Exception {
        // Asks the server directly, so a test can check the server-side state that an app action
        // left, not what the app displays. The whole reply object is returned, not its data field.
        // A non-2xx status makes getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/" + path).openConnection();
        c.setRequestProperty("user_token", "tok-mario-rossi");
        // The reader is closed by try-with-resources even when parsing throws.
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    /** The visible texts under v, each followed by "|". */
    static String texts(View v) {
        // A GONE or INVISIBLE view adds nothing, and neither do any of its children, so hidden
        // labels never show up in expected strings.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        // Any TextView subclass counts, such as a Button. A visible empty text still adds a bare
        // "|", which is why expected strings contain "||".
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        // The walk is depth-first in child order, so the string follows layout order. For example,
        // visible "A", then invisible "B", then visible empty text gives "A||".
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The view of the pager's page at position, once the pager has made it. */
    static View page(ViewPager pager, int position) {
        // For a position the pager already holds, instantiateItem on a FragmentStatePagerAdapter
        // returns the existing fragment rather than making a new one. getView can still be null
        // before the fragment has created its view.
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position)).getView();
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
        // The click has to start the next activity, which next then takes as the given type.
        from.findViewById(id).performClick();
        return next(type);
    }

    @Test
    public void rankingsOpenOnTheLatestDayWithTheOwnRowAndStoreIt() throws Exception {
        // The ranking pager holds 7 pages and opens on the day titled "Giornata 3". Page 4 is the
        // one whose rows are awaited.
        RankingActivity_ rankings = open(home(), R.id.menu_view_ranking, RankingActivity_.class);
        ViewPager pager = (ViewPager) rankings.findViewById(R.id.mPager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Giornata 3", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        waitFor(() -> texts(page(pager, 4)).contains("Sottomarino Giallo"));
        // After the title, the first row is the user's own: position 2, team and score. The same
        // team then appears again in its place in the full list of four.
        assertEquals("Classifica|2|FC Trallallero|64.5|1|Neri Furiosi|69.0|2|FC Trallallero|64.5|3|Blu Dipinto di Blu|60.0|4|Sottomarino Giallo|58.0|", texts(page(pager, 4)));
        // The own position shown on the page (2) must also be stored in the database under tag 9.
        assertEquals(2, MediasetGreenDaoHelper.getMyRankingByTag(rankings, 9L).getPosizione().intValue());
        // the reply's date is the one the next page's request sends
        assertTrue(SharedPreferenceAdapter.getAppDateRefreshRanking(rankings) > 0);
        // Passing false to setCurrentItem moves the pager without animation, so page 0 is created
        // at once and sends its own request.
        pager.setCurrentItem(0, false);
        waitFor(() -> texts(page(pager, 0)).contains("FC Trallallero"));
    }

    @Test
    public void aRankingTheServerRefusesLeavesTheScreenFree() throws Exception {
        // Removing the day-3 ranking from the server's data means that request gets no usable
        // answer.
        restartServer(d -> d.getAsJsonObject("classifiche").remove("classificagiornata/3"));
        RankingActivity_ rankings = open(home(), R.id.menu_view_ranking, RankingActivity_.class);
        // The progress dialog must close instead of staying up over the screen. The next line
        // confirms that the closed dialog is the ranking one and not some later dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(rankings.getString(R.string.updating_ranking), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void rankingsShowTheStoredRowsWhenTheServerHasNothingNew() throws Exception {
        RankingActivity_ first = open(home(), R.id.menu_view_ranking, RankingActivity_.class);
        waitFor(() -> texts(page((ViewPager) first.findViewById(R.id.mPager), 4)).contains("Sottomarino Giallo"));
        // The shared server has to release the port before a second server can bind the same
        // address.
        server.stop();
        HttpServer nothingNew = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        // This server answers every path with success and null data, meaning there is nothing new,
        // and closes each exchange after writing.
        nothingNew.createContext("/", x -> { byte[] b = "{\"success\":true,\"data\":null}".getBytes(); x.sendResponseHeaders(200, b.length); x.getResponseBody().write(b); x.close(); });
        nothingNew.start();
        try {
            // A fresh ranking activity, made after the first one stored its rows, must fill page 4
            // from the database because the server gives no rows.
            ViewPager pager = (ViewPager) Robolectric.buildActivity(RankingActivity_.class).setup().get().findViewById(R.id.mPager);
            waitFor(() -> texts(page(pager, 4)).contains("Sottomarino Giallo"));
        } finally {
            // stop(0) shuts the temporary server down without waiting, so the port is released
            // even if the wait above failed.
            nothingNew.stop(0);
        }
    }

    @Test
    public void aRankingLeftBeforeItsAnswerStillGetsItsOwnRows() throws Exception {
        MainActivity_ home = home();
        RankingActivity_ rankings;
        // While the lock is held, the pager moves to page 5 and the looper runs, so page 5's
        // request is sent while page 4's is still unanswered.
        synchronized (server) { // the server answers once the day before is shown
            rankings = open(home, R.id.menu_view_ranking, RankingActivity_.class);
            ((ViewPager) rankings.findViewById(R.id.mPager)).setCurrentItem(5, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = (ViewPager) rankings.findViewById(R.id.mPager);
        // Both pages must end up filled. The expected strings differ (own position 2 on page 4,
        // position 4 on page 5), so an answer delivered to the wrong page would fail the test.
        waitFor(() -> texts(page(pager, 4)).contains("Sottomarino Giallo") && texts(page(pager, 5)).contains("Sottomarino Giallo"));
        assertEquals("Classifica|2|FC Trallallero|64.5|1|Neri Furiosi|69.0|2|FC Trallallero|64.5|3|Blu Dipinto di Blu|60.0|4|Sottomarino Giallo|58.0|", texts(page(pager, 4)));
        assertEquals("Classifica|4|FC Trallallero|71.0|1|Neri Furiosi|75.5|2|Blu Dipinto di Blu|73.5|3|Sottomarino Giallo|72.5|4|FC Trallallero|71.0|", texts(page(pager, 5)));
    }

    @Test
    public void theLastRankingTileOpensTheGeneralTable() throws Exception {
        // The home screen's last-ranking tile opens the pager at position 1 instead of the latest
        // day.
        RankingActivity_ rankings = open(home(), R.id.ll_last_ranking, RankingActivity_.class);
        ViewPager pager = (ViewPager) rankings.findViewById(R.id.mPager);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> texts(page(pager, 1)).contains("Sottomarino Giallo"));
        // Only the title and own row are fixed here. The page text is passed as the failure
        // message, so a mismatch shows what was rendered.
        assertTrue(texts(page(pager, 1)), texts(page(pager, 1)).startsWith("Classifica|2|FC Trallallero|"));
    }

    @Test
    public void winnersOfEachDayWithTitleTeamProvinceAndPrize() throws Exception {
        WinnersActivity_ winners = open(home(), R.id.menu_view_winner, WinnersActivity_.class);
        ViewPager pager = (ViewPager) winners.findViewById(R.id.mPager);
        // Two winner blocks for the day, each holding a label, team, province code and prize, with
        // no hidden text in between.
        String day3 = "VINCITORE ABILITA'|Neri Furiosi|TO|Cuffie senza fili|VINCITORE ESTRAZIONE|Blu Dipinto di Blu|PA|Sciarpa della squadra del cuore|";
        waitFor(() -> texts(page(pager, 0)).equals(day3));
        // a page made again shows the winners its adapter stored
        pager.setAdapter(pager.getAdapter());
        waitFor(() -> texts(page(pager, 0)).equals(day3));
        // and the adapter hands its owner that page, not the one it made first
        assertSame(page(pager, 0), ((WinnersPageViewAdapter) pager.getAdapter()).getFragmentInPosition(0).getView());
    }

    @Test
    public void reportCardsOfEachDayWithVotesAndEventsAreStored() throws Exception {
        ReportCardsActivity_ cards = open(home(), R.id.menu_view_votes, ReportCardsActivity_.class);
        ViewPager pager = (ViewPager) cards.findViewById(R.id.mPager);
        // Unlike the ranking pager, the report-card pager shows the latest day at position 0.
        assertEquals("Giornata 3", pager.getAdapter().getPageTitle(0).toString());
        // The list's adapter is set only when the day's answer has been handled, so its presence
        // marks the page as filled.
        waitFor(() -> ((ListView) page(pager, 0).findViewById(R.id.list_match)).getAdapter() != null);
        View row = ((ListView) page(pager, 0).findViewById(R.id.list_match)).getChildAt(0);
        // The first row ends with an empty text, which adds the trailing "||".
        assertEquals("PELLEGRINI|Union Tirreno|5.5|2.0|3||", texts(row));
        // conceded goals (3) and a booking
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.hlist_view)).getChildCount());
        // The day-3 answer stores 18 match positions.
        assertEquals(18, MediasetGreenDaoHelper.getDailyMatchPosition(cards, 3L).size());
    }

    @Test
    public void reportCardsLeftBeforeTheirAnswerStillGetTheirOwnDay() throws Exception {
        MainActivity_ home = home();
        ReportCardsActivity_ cards;
        // As with rankings, the pager moves to page 1 before page 0's answer can come in. Page 0
        // must still receive day 3 and store its 18 positions.
        synchronized (server) { // the server answers once the day before is shown
            cards = open(home, R.id.menu_view_votes, ReportCardsActivity_.class);
            ((ViewPager) cards.findViewById(R.id.mPager)).setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = (ViewPager) cards.findViewById(R.id.mPager);
        waitFor(() -> ((ListView) page(pager, 0).findViewById(R.id.list_match)).getAdapter() != null);
        assertEquals("PELLEGRINI|Union Tirreno|5.5|2.0|3||", texts(((ListView) page(pager, 0).findViewById(R.id.list_match)).getChildAt(0)));
        assertEquals(18, MediasetGreenDaoHelper.getDailyMatchPosition(cards, 3L).size());
    }

    @Test
    public void pagesMadeAgainAfterARotationAreStillFilled() throws Exception {
        home();
        // setup() runs create, start and resume. recreate() then destroys the activity and
        // rebuilds it from its saved state, as a rotation does, so the restored fragments must
        // fill themselves again.
        ActivityController<ReportCardsActivity_> cards = Robolectric.buildActivity(ReportCardsActivity_.class).setup();
        waitFor(() -> ((ListView) page((ViewPager) cards.get().findViewById(R.id.mPager), 0).findViewById(R.id.list_match)).getAdapter() != null);
        cards.recreate();
        waitFor(() -> ((ListView) page((ViewPager) cards.get().findViewById(R.id.mPager), 0).findViewById(R.id.list_match)).getAdapter() != null);
        ActivityController<WinnersActivity_> winners = Robolectric.buildActivity(WinnersActivity_.class).setup();
        waitFor(() -> texts(page((ViewPager) winners.get().findViewById(R.id.mPager), 0)).contains("Neri Furiosi"));
        winners.recreate();
        waitFor(() -> texts(page((ViewPager) winners.get().findViewById(R.id.mPager), 0)).contains("Neri Furiosi"));
        ActivityController<RankingActivity_> rankings = Robolectric.buildActivity(RankingActivity_.class).setup();
        waitFor(() -> texts(page((ViewPager) rankings.get().findViewById(R.id.mPager), 4)).contains("Sottomarino Giallo"));
        rankings.recreate();
        waitFor(() -> texts(page((ViewPager) rankings.get().findViewById(R.id.mPager), 4)).contains("Sottomarino Giallo"));
    }

    @Test
    public void pagesTurnedWhileTheirAnswerIsOnItsWayAreFilled() throws Exception {
        home();
        ActivityController<ReportCardsActivity_> cards;
        ActivityController<RankingActivity_> rankings;
        // Both screens are made and remade while their answers are held, so the answers can only
        // arrive after the new instances exist. The wait needs both to be filled.
        synchronized (server) { // the server answers once the screens are made again
            cards = Robolectric.buildActivity(ReportCardsActivity_.class).setup().recreate();
            rankings = Robolectric.buildActivity(RankingActivity_.class).setup().recreate();
        }
        waitFor(() -> ((ListView) page((ViewPager) cards.get().findViewById(R.id.mPager), 0).findViewById(R.id.list_match)).getAdapter() != null
                && texts(page((ViewPager) rankings.get().findViewById(R.id.mPager), 4)).contains("Sottomarino Giallo"));
    }

    @Test
    public void bankShowsTheTeamFiguresAndTheTransfersByDay() throws Exception {
        restartServer(d -> {
            JsonArray m = d.getAsJsonArray("mercato");
            // Two extra transfers for user U0001 are added, one on day 3 and one on day 2, next to
            // the one the server data already holds.
            m.add(new JsonParser().parse("{'id':2,'id_utente':'U0001','tipo':1,'giornata':3,'id_calc_acquistato':1008,'id_calc_ceduto':1027,'costo_acquistato':28,'costo_ceduto':21,'data':'2014-09-19T19:00:00'}"));
            m.add(new JsonParser().parse("{'id':3,'id_utente':'U0001','tipo':1,'giornata':2,'id_calc_acquistato':1020,'id_calc_ceduto':1030,'costo_acquistato':7,'costo_ceduto':3,'data':'2014-09-12T10:00:00'}"));
        });
        BankActivity_ bank = open(home(), R.id.menu_view_bank, BankActivity_.class);
        waitFor(() -> texts(bank.findViewById(R.id.list_view_bank)).contains("GALLI"));
        // Four number fields are read one after another: credits 12, operations done 3, operations
        // left 9, team value 238.
        assertEquals("12|3|9|238|", texts(bank.findViewById(R.id.tv_main_number_credits)) + texts(bank.findViewById(R.id.tv_main_number_operations_eff))
                + texts(bank.findViewById(R.id.tv_main_number_operations_rem)) + texts(bank.findViewById(R.id.tv_main_number_valueteam)));
        // Transfers are grouped by day with day 2 first. Each row shows role, player in, team and
        // cost, then role, player out, team and cost, and the difference: 7-3 gives +4, 11-2 gives
        // +9, 28-21 gives +7. The day title is shown only on a day's first row, so the second
        // day-3 row begins with just the empty text's "|".
        assertEquals("Giornata 2||D|FERRARA|Real Vesuvio|7|D|COPPOLA|Dinamo Appennino|3|+4|"
                + "Giornata 3||D|GRASSO|Atletico Brenta|11|D|SERRA|Dinamo Appennino|2|+9|"
                + "|A|GALLI|Atletico Brenta|28|A|MARIANI|Real Vesuvio|21|+7|", texts(bank.findViewById(R.id.list_view_bank)));
    }

    @Test
    public void rulesAndPrizesLoadTheConfiguredPages() throws Exception {
        MainActivity_ home = home();
        // The two arrays are parallel: each drawer entry is paired with the page name its web view
        // must load.
        int[] entries = {R.id.menu_view_rules, R.id.menu_view_reward};
        String[] pages = {"regolamento", "premi"};
        for (int i = 0; i < 2; i++) {
            // Both entries are opened from the same home activity, one after the other.
            WebView web = (WebView) open(home, entries[i], GenericWebViewActivity_.class).findViewById(R.id.moduleWebView);
            assertEquals("http://127.0.0.1:8765/pagine/" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void theTextPageShowsTheTitleAndTextItIsStartedWith() throws Exception {
        MainActivity_ home = home();
        // Started directly with the extras "titolo" and "text" instead of from a menu, so the page
        // shows exactly what its intent carries.
        Intent intent = new Intent(home, GenericPageMenuActivity_.class).putExtra("titolo", "Novità").putExtra("text", "Da oggi il mercato è aperto.");
        GenericPageMenuActivity_ page = Robolectric.buildActivity(GenericPageMenuActivity_.class, intent).setup().get();
        assertEquals("Novità|Da oggi il mercato è aperto.|", texts(page.findViewById(R.id.container_generic_page)));
    }
}
