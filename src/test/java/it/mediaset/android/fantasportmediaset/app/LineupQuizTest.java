/*
 * Tests the lineup web screen and the weekly quiz pager, both opened from the home drawer through
 * PagesTest's helpers home, open, page, texts and api. The lineup test reads the script the app
 * loads into the WebView once the page has finished, builds a 4-4-2 from the squad it holds, and
 * calls the page's App.save as the page would. It then checks the server's stored lineup through
 * api. The quiz tests tap answer rows, then check where the pager moved and which answers the
 * server recorded; one restarts the server with the market suspended.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.registration_handler.JavaScriptHandler;

import org.junit.Test;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static it.mediaset.android.fantasportmediaset.app.PagesTest.api;
import static it.mediaset.android.fantasportmediaset.app.PagesTest.home;
import static it.mediaset.android.fantasportmediaset.app.PagesTest.open;
import static it.mediaset.android.fantasportmediaset.app.PagesTest.page;
import static it.mediaset.android.fantasportmediaset.app.PagesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lineup editor and the weekly quiz (J25, J26), from the drawer. */
public class LineupQuizTest extends AppTest {

    static String ids(JsonArray list, String key) {
        StringBuilder b = new StringBuilder();
        // Concatenates each object's value for key with a trailing comma, in list order. For
        // example, [{id:1},{id:2}] gives "1,2,", and an empty array gives "". Comparing these
        // strings therefore checks order too.
        for (JsonElement e : list) b.append(e.getAsJsonObject().get(key).getAsString()).append(',');
        return b.toString();
    }

    /** Taps an answer row of a question page, as the user does. */
    static void answer(ViewPager pager, int position, int row) {
        ListView list = (ListView) page(pager, position).findViewById(R.id.list_hazard);
        // getChildAt counts only laid-out rows, so row must be visible. Position and id are both
        // passed as row.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void theLineupThePageSavesIsPostedAndTheQuizFollows() throws Exception {
        MainActivity_ home = home();
        waitFor(home.findViewById(R.id.menu_view_formation)::isEnabled);
        assertTrue(new File(home.getFilesDir(), "html/dist/index.html").exists());
        TeamModuleActivity_ lineup = open(home, R.id.menu_view_formation, TeamModuleActivity_.class);
        WebView web = (WebView) lineup.findViewById(R.id.moduleWebView);
        // String.valueOf keeps a null URL, before the first load, from throwing in endsWith.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/html/dist/index.html"));
        // the page has loaded: the app hands it the squad and the last lineup saved (day 3's 4-3-3)
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The loaded javascript URL is matched for input1 (the squad), input3 (the module) and
        // input4 (the last lineup), which become groups 1, 2 and 3.
        Matcher m = Pattern.compile("var input1=(.*); var input2=.*; var input3=(.*); var input4=(.*); var resp = window.App.init\\(")
                .matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(m.find());
        JsonArray squad = new JsonParser().parse(m.group(1)).getAsJsonArray();
        JsonObject last = new JsonParser().parse(m.group(3)).getAsJsonObject();
        assertEquals(25, squad.size());
        assertEquals("[4,3,3]", m.group(2));
        assertEquals("1037,1011,1002,1029,1047,1033,1016,1052,1045,1018,1035,", ids(last.getAsJsonArray("players"), "id"));
        // the page's save through App.save: a 4-4-2 from the squad, seven on the bench
        int[] places = {1, 4, 4, 2};
        JsonArray starters = new JsonArray(), bench = new JsonArray();
        for (JsonElement p : squad) {
            // The role letter's index in "PDCA" picks a slot counter, and the post-decrement fills
            // slots in squad order. Players whose counter is already 0 go to the bench until it
            // holds 7. For example, the first P player drops places[0] from 1 to 0, and a second P
            // goes to the bench. A role outside PDCA gives index -1 and throws.
            if (places["PDCA".indexOf(p.getAsJsonObject().get("role").getAsString())]-- > 0) starters.add(p);
            else if (bench.size() < 7) bench.add(p);
        }
        JsonObject save = new JsonObject();
        save.add("module", new JsonParser().parse("[4,4,2]"));
        save.add("players", starters);
        save.add("bench_players", bench);
        ((JavaScriptHandler) shadowOf(web).getJavascriptInterface("App")).save(save.toString());
        // The confirmation text arrives after the server answers, hence the wait.
        waitFor(() -> texts(lineup.getWindow().getDecorView()).contains("Formazione inserita correttamente"));
        // A successful save goes straight on to the quiz screen.
        next(HazardActivity_.class);
        assertTrue(SharedPreferenceAdapter.getAppPropertyTeamModuleOk(lineup));
        JsonObject stored = api("formazioni/4").getAsJsonObject("data");
        assertEquals("442", stored.get("modulo").getAsString());
        // The server keeps the starters followed by the bench, in the order they were sent.
        assertEquals(ids(starters, "id") + ids(bench, "id"), ids(stored.getAsJsonArray("calciatori"), "id"));
    }

    @Test
    public void theLineupScreenSaysSoWhenTheLastLineupCannotBeHad() throws Exception {
        MainActivity_ home = home();
        waitFor(home.findViewById(R.id.menu_view_formation)::isEnabled);
        // The server is stopped only after the entry is enabled, so the package is in place and
        // only the last-lineup request can fail.
        server.stop();
        TeamModuleActivity_ lineup = open(home, R.id.menu_view_formation, TeamModuleActivity_.class);
        waitFor(() -> texts(lineup.getWindow().getDecorView()).contains(lineup.getString(R.string.network_offline)));
    }

    @Test
    public void quizAnswersAreSentThePagerMovesOnAndTheLastPageCloses() throws Exception {
        MainActivity_ home = home();
        HazardActivity_ quiz = open(home, R.id.menu_view_hazard, HazardActivity_.class);
        ViewPager pager = (ViewPager) quiz.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        // The quiz from the server's data has three question pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Quante squadre vinceranno in trasferta alla quarta giornata?|A|Nessuna|B|Una|C|Due o piu'|", texts(page(pager, 0)));
        // Tapping an answer sends it and, once the server accepts it, moves the pager on; the
        // waitFor below covers that delay.
        answer(pager, 0, 1);
        waitFor(() -> pager.getCurrentItem() == 1);
        answer(pager, 1, 2);
        waitFor(() -> pager.getCurrentItem() == 2);
        // The server's recorded answer ids for day 4 show that both taps reached it.
        assertEquals("42,53,", ids(api("hazard/4").getAsJsonObject("data").getAsJsonObject("hazard_squadra").getAsJsonArray("voci"), "id"));
        page(pager, 2).findViewById(R.id.btn_finish_hazard).performClick();
        // The finish button on the last page closes the quiz.
        assertTrue(quiz.isFinishing());
        // opened again, the team's answers are marked
        ViewPager again = (ViewPager) open(home, R.id.menu_view_hazard, HazardActivity_.class).findViewById(R.id.view_pager);
        waitFor(() -> again.getAdapter() != null);
        ListView list = (ListView) page(again, 0).findViewById(R.id.list_hazard);
        // The rows' enabled flags are joined with commas, so one string compares all three.
        assertEquals("true,false,true", list.getChildAt(0).isEnabled() + "," + list.getChildAt(1).isEnabled() + "," + list.getChildAt(2).isEnabled());
    }

    @Test
    public void noAnswerIsSentWhileTheMarketIsSuspended() throws Exception {
        // Market state 0 makes the app refuse to send answers.
        restartServer(d -> d.addProperty("stato_mercato", 0));
        HazardActivity_ quiz = open(home(), R.id.menu_view_hazard, HazardActivity_.class);
        ViewPager pager = (ViewPager) quiz.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        answer(pager, 0, 1);
        int[] turns = {0};
        // The condition turns true on its 31st call, after 30 turns of 100 ms looper time each.
        // That gives a refused answer 3 seconds in which it could wrongly move the pager.
        waitFor(() -> ++turns[0] > 30);
        assertEquals(0, pager.getCurrentItem());
        // An empty id list means the server recorded no answer.
        assertEquals("", ids(api("hazard/4").getAsJsonObject("data").getAsJsonObject("hazard_squadra").getAsJsonArray("voci"), "id"));
    }
}
