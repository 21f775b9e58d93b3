/*
 * Drives the squad list, market screen, player search, player detail and the buy, release and swap
 * flows as the logged-in test user does. Results are checked in the local database through
 * MediasetGreenDaoHelper and the User entity, and on the server through a profile fetched
 * directly. home() logs in and runs the player download, waiting until players and a market state
 * are stored, and roster() opens the squad screen from there. Tests that change the server's data
 * call restartServer before logging in. Others remake the market from saved state, or hold the
 * server's lock to control when answers arrive. The view helpers find rows by name, run searches
 * from reset filters and read event icons, and several of them call idle() so fragment changes
 * have run before views are looked up.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.mediaset.android.fantasportmediaset.AppTest;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.SearchFragment;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.User;
import it.mediaset.android.fantasportmediaset.service.DownloadPlayerTimer;



import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Squad and market (J19-J24) from the home screen, as mario.rossi drives them. */
public class SquadTest extends AppTest {


    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs in through the login screen and runs the player sync that the home screen starts. */
    private MainActivity_ home() throws Exception {
        logIn();
        MainActivity_ home = next(MainActivity_.class);
        Intent sync;
        // Started services are taken in order until DownloadPlayerTimer turns up. Those skipped
        // before it are never run.
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!sync.getComponent().getClassName().equals(DownloadPlayerTimer.class.getName()));
        Robolectric.buildService(DownloadPlayerTimer.class, sync).create().startCommand(0, 1);
        // Waits for two things: the user's players stored, and a non-negative market state saved
        // in preferences.
        waitFor(() -> user().getMyPlayers(app).size() > 0 && SharedPreferenceAdapter.getStatoMercato(app) >= 0);
        return home;
    }

    /** The squad screen, opened from the home screen's team tile. */
    private TeamManagerActivity_ roster() throws Exception {
        home().findViewById(R.id.ll_main_team).performClick();
        return next(TeamManagerActivity_.class);
    }

    private User user() {
        return MediasetGreenDaoHelper.getActualUser(app);
    }

    /** The user's profile as the game server keeps it. */
    private JsonObject profile() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/profilo").openConnection();
        // Uses the token the app holds, so the profile read is the one the server keeps for the
        // app's session. Only the reply's data.utente object is returned.
        c.setRequestProperty("user_token", SharedPreferenceAdapter.getUserToken(app));
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return reply.getAsJsonObject("data").getAsJsonObject("utente");
    }

    /**
     * Unlike PagesTest's version, this one includes hidden views and returns one entry per
     * TextView. shows() therefore needs a whole text to match, hidden or not.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** The row of a player list showing that name. */
    private static View row(Activity a, int list, String name) {
        // Only the list's direct children are scanned. A missing name fails with the name in the
        // message.
        ViewGroup rows = (ViewGroup) a.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.text_name).equals(name)) return rows.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    private int color(View v) {
        // Assumes the view's background is a ColorDrawable and returns its colour.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as pending fragment transactions and
        // delivered answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches the player by name and opens its row. */
    private static void open(MarketActivity_ market, String name) {
        search(market, name);
        row(market, R.id.player_list_result, name).performClick();
        // Lets the detail fragment's transaction run before callers read its views.
        idle();
    }

    /** The names listed by the search with the given name and toggles. */
    private static List<String> search(MarketActivity_ market, String name, int... toggles) {
        // Resetting first clears the previous search's filters, so each call starts from defaults
        // plus only the given toggles. Names are returned in list order; for example, "mar" with
        // two price bands yields exactly MARCHETTI then MARINO.
        market.findViewById(R.id.reset).performClick();
        ((EditText) market.findViewById(R.id.nome)).setText(name);
        for (int t : toggles) market.findViewById(t).performClick();
        market.findViewById(R.id.apply).performClick();
        idle();
        List<String> names = new ArrayList<>();
        ViewGroup rows = (ViewGroup) market.findViewById(R.id.player_list_result);
        for (int i = 0; i < rows.getChildCount(); i++) names.add(text(rows.getChildAt(i), R.id.text_name));
        return names;
    }

    /** The event icons of a day's row, as drawn. */
    private static List<Integer> icons(View day) {
        List<Integer> ids = new ArrayList<>();
        ViewGroup list = (ViewGroup) day.findViewById(R.id.hlist_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Index 2 of the compound drawables is the end (right) drawable. Its resource id is
            // compared with R.drawable constants.
            ids.add(shadowOf(((TextView) list.getChildAt(i).findViewById(R.id.event_type_icon)).getCompoundDrawables()[2]).getCreatedFromResId());
        }
        return ids;
    }

    /** Restarts the game server with mario.rossi's squad short of FABBRI: the server puts a team of 24 in state 2. */
    private void serveSquadOf24() throws Exception {
        restartServer(data -> {
            for (JsonElement u : data.getAsJsonArray("utenti")) {
                JsonObject sq = u.getAsJsonObject().getAsJsonObject("squadra");
                // Only the test user's squad is changed: dropping ",1035" from the players string
                // leaves 24 ids.
                if (u.getAsJsonObject().get("username").getAsString().equals("mario.rossi")) sq.addProperty("players", sq.get("players").getAsString().replace(",1035", ""));
            }
        });
    }

    /** From FARINA's detail in the transfer window: release, the swap search, LOMBARDO picked, confirm tapped. */
    private static void swapFarinaForLombardo(MarketActivity_ market) {
        // Each tap is followed by idle() so the next fragment is in place before its views are
        // looked up. The confirm dialog is left open for the caller.
        market.findViewById(R.id.btn_buy_player).performClick();
        idle();
        market.findViewById(R.id.toggle_price_l).performClick();
        market.findViewById(R.id.apply).performClick();
        idle();
        row(market, R.id.player_list_result, "LOMBARDO").performClick();
        idle();
        market.findViewById(R.id.confirm).performClick();
        idle();
    }

    /** J19 */
    @Test
    public void rosterListsTheSquadByRoleAndOpensPlayerAndSearch() throws Exception {
        TeamManagerActivity_ team = roster();
        ViewGroup rows = (ViewGroup) team.findViewById(R.id.view_list);
        // 25 rows ordered by role, with goalkeepers ("P") first and strikers ("A") last.
        assertEquals(25, rows.getChildCount());
        assertEquals("P", text(rows.getChildAt(0), R.id.text_role));
        assertEquals("A", text(rows.getChildAt(24), R.id.text_role));
        View villa = row(team, R.id.view_list, "VILLA");
        assertEquals("Sporting Lagunare", text(villa, R.id.text_team));
        assertEquals("16", text(villa, R.id.text_cost));
        // VILLA's row carries a different background colour from an ordinary row such as CONTE's
        // white one.
        assertEquals(app.getResources().getColor(R.color.color_edfc01), color(villa));
        assertEquals(app.getResources().getColor(R.color.color_ffffff), color(row(team, R.id.view_list, "CONTE")));
        waitFor(() -> shows(team, app.getString(R.string.ceduto_found_on_team)));

        row(team, R.id.view_list, "CONTE").performClick();
        MarketActivity_ detail = next(MarketActivity_.class);
        assertEquals("Federico Conte (A)", text(detail, R.id.tv_name_player));

        // The add-player menu item opens the market with its search fragment in the container.
        shadowOf(team).clickMenuItem(R.id.add_player);
        MarketActivity_ search = next(MarketActivity_.class);
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.market_container) instanceof SearchFragment);
    }

    /** J20 */
    @Test
    public void marketScreenShowsStateCreditsOperationsAndSquadSummary() throws Exception {
        // The values checked below are consistent: 3 goalkeepers plus 8 defenders, 8 midfielders
        // and 6 strikers make the 25 roster rows.
        home().findViewById(R.id.second_box_mercato_layout).performClick();
        MarketActivity_ market = next(MarketActivity_.class);
        assertEquals(app.getString(R.string.market_label_open), text(market, R.id.tv_market_state));
        assertEquals("12", text(market, R.id.tv_market_number_credits));
        assertEquals("crediti", text(market, R.id.tv_market_credits));
        assertEquals("9", text(market, R.id.market_number_remaining_operations));
        assertEquals("12 crediti", text(market, R.id.text_credits));
        assertEquals("3 portieri", text(market, R.id.text_rules_goalkeeper));
        assertEquals("8 difensori", text(market, R.id.text_rules_defender));
        assertEquals("8 centrocampisti", text(market, R.id.text_rules_centre_field));
        assertEquals("6 attaccanti", text(market, R.id.text_rules_striker));

        market.findViewById(R.id.btn_go_to_team).performClick();
        next(TeamManagerActivity_.class);
        // Going to the team finishes the market activity instead of stacking it.
        assertTrue(market.isFinishing());
    }

    /** J21 */
    @Test
    public void searchFindsLocalPlayersByNameRoleAndPriceBand() throws Exception {
        MainActivity_ home = home();
        shadowOf(home).clickMenuItem(R.id.search_player);
        MarketActivity_ market = next(MarketActivity_.class);
        List<String> strikers = search(market, "", R.id.toggle_rules_striker, R.id.toggle_price_vh);
        // Compared as sets because row order is not fixed here. The size check that follows
        // catches duplicates, which a set would hide.
        assertEquals(new HashSet<>(Arrays.asList("GALLI", "PALUMBO", "COLOMBO", "MORETTI", "MANCINI", "CARUSO", "MARIANI", "BARBIERI", "CONTE", "ROSSETTI")), new HashSet<>(strikers));
        assertEquals(10, strikers.size());
        View mine = row(market, R.id.player_list_result, "GALLI");
        // A player already in the squad is listed with a grey background and cannot be clicked.
        assertEquals(app.getResources().getColor(R.color.color_eaedf2), color(mine.findViewById(R.id.row_team_item_layout)));
        assertFalse(mine.hasOnClickListeners());
        assertEquals(Arrays.asList("MARCHETTI", "MARINO"), search(market, "mar", R.id.toggle_price_vh, R.id.toggle_price_m));
        // A name that matches no player gives an empty list.
        assertEquals(Arrays.asList(), search(market, "ZZ"));

        open(market, "MARCHETTI");
        assertEquals("Federico Marchetti (D)", text(market, R.id.tv_name_player));
    }

    /** J22: the vote icons of issue 6 */
    @Test
    public void playerDetailShowsVotesAndEventIconsFromTheServer() throws Exception {
        row(roster(), R.id.view_list, "VALENTINI").performClick();
        MarketActivity_ market = next(MarketActivity_.class);
        // Cost and birth date come from stored data, while the per-day votes arrive from the
        // server later, hence the wait for the two day rows.
        assertEquals("Costo: 9M", text(market, R.id.tv_cost_player));
        assertEquals("Nato il 28-02-1982", text(market, R.id.tv_date_player));
        ViewGroup days = (ViewGroup) market.findViewById(R.id.event_player);
        waitFor(() -> days.getChildCount() == 2);
        assertEquals("Giornata 1", text(days.getChildAt(0), R.id.tv_event_player_daily_title));
        assertEquals("6.5", text(days.getChildAt(0), R.id.tv_event_player_vote));
        assertEquals(Arrays.asList(R.drawable.ic_event_goal, R.drawable.ic_event_yellowcard), icons(days.getChildAt(0)));
        assertEquals("5.0", text(days.getChildAt(1), R.id.tv_event_player_vote));
        assertEquals(Arrays.asList(R.drawable.ic_event_yellowcard, R.drawable.ic_event_player_in), icons(days.getChildAt(1)));
    }

    /** J23, market state 2 */
    @Test
    public void buyAndReleaseOutsideTheTransferWindowChangeSquadAndCredits() throws Exception {
        // The server must be restarted before home() logs in, so the app receives the 24-player
        // squad and market state 2.
        serveSquadOf24();
        TeamManagerActivity_ team = roster();
        assertEquals(2, SharedPreferenceAdapter.getStatoMercato(app));
        row(team, R.id.view_list, "CONTE").performClick();
        MarketActivity_ detail = next(MarketActivity_.class);
        assertEquals(app.getString(R.string.release), text(detail, R.id.btn_buy_player));
        detail.findViewById(R.id.btn_buy_player).performClick();
        // Releasing turns the button into Buy. The squad drops to 23, and player 1045 leaves the
        // server's players.
        waitFor(() -> text(detail, R.id.btn_buy_player).equals(app.getString(R.string.buy)));
        assertEquals(23, user().getMyPlayers(app).size());
        assertEquals(28L, user().getCrediti_res().longValue());
        assertFalse(profile().get("players").getAsString().contains("1045"));
        assertEquals(28, profile().get("crediti_res").getAsInt());
        waitFor(() -> shows(detail, "Transazione eseguita con successo"));
        detail.onBackPressed();

        shadowOf(team).clickMenuItem(R.id.add_player);
        MarketActivity_ market = next(MarketActivity_.class);
        open(market, "MARIANI");
        assertEquals(app.getString(R.string.buy), text(market, R.id.btn_buy_player));
        market.findViewById(R.id.btn_buy_player).performClick();
        waitFor(() -> text(market, R.id.btn_buy_player).equals(app.getString(R.string.release)));
        // The bought player's id 1027 is appended to the end of the players string, and credits
        // fall from 28 to 7, so the buy cost 21.
        assertTrue(user().getPlayers().endsWith(",1027"));
        assertEquals(7L, user().getCrediti_res().longValue());
        assertTrue(profile().get("players").getAsString().endsWith(",1027"));
        assertEquals(7, profile().get("crediti_res").getAsInt());

        market.onBackPressed();
        open(market, "GATTI");
        // The goalkeeper role is already full, so the button reads "Reparto Completo". Tapping it
        // shows the refusal and leaves the server with 24 players.
        assertEquals("Reparto Completo", text(market, R.id.btn_buy_player));
        market.findViewById(R.id.btn_buy_player).performClick();
        waitFor(() -> shows(market, app.getString(R.string.not_buy_player)));
        assertEquals(24, profile().get("players").getAsString().split(",").length);
    }

    /** J24, market state 1 */
    @Test
    public void transferInTheWindowSwapsThePlayersOnTheServerAndRefreshesTheProfile() throws Exception {
        row(roster(), R.id.view_list, "FARINA").performClick();
        MarketActivity_ market = next(MarketActivity_.class);
        assertEquals(app.getString(R.string.release), text(market, R.id.btn_buy_player));
        market.findViewById(R.id.btn_buy_player).performClick();
        idle();
        // Releasing in the transfer window opens a search limited to the outgoing player's role,
        // here defenders.
        assertEquals("Cerca difensori", text(market, R.id.title_search_bar));
        market.findViewById(R.id.toggle_price_l).performClick();
        market.findViewById(R.id.apply).performClick();
        idle();
        row(market, R.id.player_list_result, "LOMBARDO").performClick();
        idle();
        market.findViewById(R.id.confirm).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(market, "Scambio eseguito: Fabio Lombardo al posto di Davide Farina"));
        assertTrue(profile().get("players").getAsString().contains("1021"));
        assertFalse(profile().get("players").getAsString().contains("1022"));
        // Server and local copy must both swap 1022 for 1021. Changes left drop from 9 to 8 and
        // credits end at 10.
        waitFor(() -> user().getCambi_res() == 8 && user().getPlayers().contains("1021"));
        assertEquals(10L, user().getCrediti_res().longValue());
        waitFor(market::isFinishing);
    }

    @Test
    public void marketLabelFollowsStateSquadSizeAndChangesLeft() throws Exception {
        MainActivity_ home = home();
        // short24 cuts the players string at its last comma; for example, "a,b,c" becomes "a,b".
        String full = user().getPlayers(), short24 = full.substring(0, full.lastIndexOf(','));
        // state, players, changes left, registration day -> label, text, go-to-team button shown
        Object[][] cases = {
                {1, full, 0L, 1, R.string.market_label_no_change, R.string.market_no_change_string, false},
                {0, full, 9L, 1, R.string.market_label_open, R.string.market_open_string, true},
                {0, short24, 9L, 1, R.string.market_label_close, R.string.market_close_string, false},
                {2, short24, 9L, 1, R.string.market_label_close, R.string.market_close_string, false},
                {2, full, 9L, 4, R.string.market_label_close, R.string.market_close_g_reg_string, false}};
        // Each case writes the market state to preferences and the user fields to the database,
        // then opens a new market from the same home activity, so every case reads fresh values.
        for (Object[] c : cases) {
            SharedPreferenceAdapter.saveStatoMercato(app, (Integer) c[0]);
            User u = user();
            u.setPlayers((String) c[1]);
            u.setCambi_res((Long) c[2]);
            u.setGiornata_registrazione((Integer) c[3]);
            MediasetGreenDaoHelper.insertUpdateUserData(app, u);
            home.findViewById(R.id.second_box_mercato_layout).performClick();
            MarketActivity_ market = next(MarketActivity_.class);
            assertEquals(app.getString((Integer) c[4]), text(market, R.id.tv_market_state));
            assertEquals(app.getString((Integer) c[5]), text(market, R.id.tv_market_text));
            assertEquals(c[6], market.findViewById(R.id.btn_go_to_team).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void detailButtonFollowsMarketStateAndRoleLimits() throws Exception {
        shadowOf(home()).clickMenuItem(R.id.search_player);
        MarketActivity_ market = next(MarketActivity_.class);
        // The state is set after the search screen opens but before the player is opened, so the
        // detail reads state 0.
        SharedPreferenceAdapter.saveStatoMercato(app, 0);
        open(market, "GATTI");
        assertEquals(app.getString(R.string.market_close), text(market, R.id.btn_buy_player));
        market.findViewById(R.id.btn_buy_player).performClick();
        idle();
        // In state 0 the button pushes a second fragment rather than buying, leaving two
        // back-stack entries.
        assertEquals(2, market.getSupportFragmentManager().getBackStackEntryCount());

        market.onBackPressed();
        SharedPreferenceAdapter.saveStatoMercato(app, 1);
        open(market, "GATTI");
        // in the transfer window a full role takes a swap: the player in is picked, then the player out
        assertEquals(app.getString(R.string.buy), text(market, R.id.btn_buy_player));
        market.findViewById(R.id.btn_buy_player).performClick();
        idle();
        // Buying into a full role lists the squad's 3 goalkeepers to pick the one going out.
        // Picking one sets its arrow image.
        assertEquals(3, ((ViewGroup) market.findViewById(R.id.view_list)).getChildCount());
        View out = row(market, R.id.view_list, "PELLEGRINI");
        out.performClick();
        assertNotNull(((ImageView) out.findViewById(R.id.image_arrow)).getDrawable());
    }

    /** Issue 27: a rotation or a process restore makes the market again, its screens once each and its dialog as it was. */
    @Test
    public void recreatedMarketShowsItsScreensOnceAndKeepsTheConfirmDialog() throws Exception {
        row(roster(), R.id.view_list, "FARINA").performClick();
        MarketActivity_ first = next(MarketActivity_.class);
        Bundle state = new Bundle();
        // The saved state is handed to a new activity built from the same intent, as on a rotation
        // or process restore.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(first, state);
        MarketActivity_ market = Robolectric.buildActivity(MarketActivity_.class, first.getIntent()).setup(state).get();
        // One back-stack entry and one copy of the player's name show that the detail was restored
        // once, not added again.
        assertEquals(1, market.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, Collections.frequency(texts(market.getWindow().getDecorView()), "Davide Farina (D)"));

        swapFarinaForLombardo(market);
        Bundle state2 = new Bundle();
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(market, state2);
        MarketActivity_ again = Robolectric.buildActivity(MarketActivity_.class, market.getIntent()).setup(state2).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(again, "Scambio eseguito: Fabio Lombardo al posto di Davide Farina"));
    }

    /** Issue 27: reset in the swap search keeps the role of the player going out. */
    @Test
    public void swapSearchKeepsItsRoleAfterReset() throws Exception {
        row(roster(), R.id.view_list, "FARINA").performClick();
        MarketActivity_ market = next(MarketActivity_.class);
        market.findViewById(R.id.btn_buy_player).performClick();
        idle();
        assertTrue(search(market, "", R.id.toggle_price_l).contains("LOMBARDO"));
        ViewGroup rows = (ViewGroup) market.findViewById(R.id.player_list_result);
        // Every result row must be a defender, even though search() pressed reset first.
        for (int i = 0; i < rows.getChildCount(); i++) assertEquals("D", text(rows.getChildAt(i), R.id.text_role));
    }

    /** Issue 27: the votes of a player left before they arrive, then the player opened again. */
    @Test
    public void playerLeftBeforeItsVotesArriveOpensAgain() throws Exception {
        shadowOf(home()).clickMenuItem(R.id.search_player);
        MarketActivity_ market = next(MarketActivity_.class);
        // left with no looper turn between: its answer can't come before
        search(market, "GATTI");
        // executePendingTransactions runs the fragment changes at once, so the detail opens and
        // closes with no looper turn in between.
        row(market, R.id.player_list_result, "GATTI").performClick();
        market.getSupportFragmentManager().executePendingTransactions();
        market.onBackPressed();
        market.getSupportFragmentManager().executePendingTransactions();
        open(market, "GATTI");
        ViewGroup days = (ViewGroup) market.findViewById(R.id.event_player);
        // Reopening the player must still fill its day rows.
        waitFor(() -> days.getChildCount() > 0);
    }

    /** Issue 27: a player served with age 0 and no birth date. */
    @Test
    public void detailOfAPlayerWithNoBirthDateOpens() throws Exception {
        restartServer(data -> {
            // The first player in the server's data is the one opened below by the name GATTI.
            JsonObject gatti = data.getAsJsonArray("calciatori").get(0).getAsJsonObject();
            gatti.addProperty("eta", 0);
            gatti.addProperty("data_nascita", "");
        });
        shadowOf(home()).clickMenuItem(R.id.search_player);
        MarketActivity_ market = next(MarketActivity_.class);
        open(market, "GATTI");
        assertEquals("Gabriele Gatti (P)", text(market, R.id.tv_name_player));
    }

    /** Issue 27: a transfer that meets a network error, then one whose profile refresh meets a closed session. */
    @Test
    public void transferErrorsReachTheUser() throws Exception {
        row(roster(), R.id.view_list, "FARINA").performClick();
        MarketActivity_ market = next(MarketActivity_.class);
        swapFarinaForLombardo(market);
        // The server is stopped before the confirm, so the swap meets a network error.
        server.stop();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(market, app.getString(R.string.network_offline)));

        // the server back, still knowing the app's session
        String token = SharedPreferenceAdapter.getUserToken(app);
        // The first user's token is set to the one the app holds, so the restarted server accepts
        // the app's session.
        restartServer(data -> data.getAsJsonArray("utenti").get(0).getAsJsonObject().addProperty("user_token", token));
        market.findViewById(R.id.confirm).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the game drops the team between the transfer and the profile refresh (A002): the server answers
        // under its lock, so while the test holds it and turns the looper no answer can come in
        JsonObject mario = server.account("mario.rossi");
        // Polls for up to 20 seconds every 10 ms, holding the lock on each turn. The loop ends
        // once the account's players contain 1021, which means the transfer is stored and the
        // refresh answer is still held.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            synchronized (server) {
                if (mario.getAsJsonObject("squadra").get("players").getAsString().contains("1021")) break;
                idle();
            }
        }
        // The team is removed before the refresh can be answered, so the refresh fails and the app
        // must clear its token.
        mario.remove("squadra");
        waitFor(() -> SharedPreferenceAdapter.getUserToken(app) == null);
    }

    /** Issue 27: a buy left before its answer, a network error, then the player opened again. */
    @Test
    public void buyLeftBeforeItsAnswerOpensAgain() throws Exception {
        serveSquadOf24();
        shadowOf(home()).clickMenuItem(R.id.search_player);
        MarketActivity_ market = next(MarketActivity_.class);
        open(market, "MARIANI");
        server.stop();
        // The buy is tapped with the server down and the detail is left at once. Reopening the
        // player must still show the network error.
        market.findViewById(R.id.btn_buy_player).performClick();
        market.onBackPressed();
        market.getSupportFragmentManager().executePendingTransactions();
        open(market, "MARIANI");
        waitFor(() -> shows(market, app.getString(R.string.network_offline)));
    }
}
