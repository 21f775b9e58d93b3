/*
 * Shows the current user's roster as a list of inflated rows and sends each row, and the add menu
 * item, to the market screen. onCreate clears the stored ceduto-alert flag. initTeam sets the
 * title once the views are bound. onResume rebuilds the list on every resume, either from the
 * sorted local roster or, when that roster is empty, from the "rose" backend call. setUpPlayers
 * fills and colours the rows and sets foundCedutoTrue, which together with the shared preference
 * flag lets the ceduto alert appear at most once per activity creation.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.neopixl.pixlui.components.textview.TextView;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.RosaResponse;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_team_menager)
public class TeamManagerActivity extends BaseActivity {

    private final static String TAG = TeamManagerActivity.class.getName();
    private LayoutInflater inflater;
    private User user;
    private SimpleDialogFragment.SimpleDialogBuilder builder = null;
    @ViewById
    LinearLayout view_list;
    @ViewById
    RelativeLayout slider_layout;
    /**
     * Set when any rendered row has a positive ceduto count; only onCreate resets it, so once set
     * it stays set across later onResume rebuilds.
     */
    boolean foundCedutoTrue = false;

    @Override
    public void initActivityView() {
    }

    @Override
    public void addOnTimeChangeListener(MainActivity.OnTimeChange onTimeChange) {
    }

    @Override
    public void onSectionAttached(int number) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set alert ceduto false
        SharedPreferenceAdapter.updateShowAlertCeduto(this, false);
        // Clearing both the preference and this field here lets the ceduto alert show again each
        // time the activity is created, but not on every resume.
        foundCedutoTrue = false;
    }

    /**
     * Runs after the annotated views are bound; any exception, including one from a missing user,
     * is swallowed, so the screen still opens without its subtitle or up navigation.
     */
    @AfterViews
    void initTeam() {
        try {
            user = MediasetGreenDaoHelper.getActualUser(this);
            setCustomTitle(R.string.app_name);
            setSubTitle(user.getNome_squadra());
            if (getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            getSupportActionBar().setHomeButtonEnabled(true);
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init user
        user = MediasetGreenDaoHelper.getActualUser(this);
        // init view
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Rows are removed before each rebuild so that coming back to the screen does not append a
        // second copy of the roster.
        view_list.removeAllViews();
        List<Player> myPlayersRoster = user.getMyPlayers(this);
        // A null or empty local roster triggers the backend fetch; rows built from that response
        // are used in server order and are not sorted.
        if (myPlayersRoster == null || myPlayersRoster.size() == 0) {
            // no player on roster, get it from backend and then refresh
            HttpClientRequest.executeAsyncSecureCallWithoutParam(this, "rose", new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject jsonObject) {
                    if (e != null) {
                        Log.e(TAG, e.getLocalizedMessage(), e);
                        BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);
                    } else {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        RosaResponse rosaResponse = gson.fromJson(jsonObject, RosaResponse.class);
                        // Success with players builds rows, success with an empty list shows the
                        // default crouton, and failure shows the server's error_message; success
                        // with null data shows nothing.
                        if (rosaResponse.isSuccess()) {
                            if (rosaResponse.getData() != null) {
                                if (rosaResponse.getData().size() > 0) {
                                    setUpPlayers(rosaResponse.getData());
                                } else {
                                    CroutonMessageFactory.showCustomViewCrouton(TeamManagerActivity.this);
                                }
                            }
                        } else {
                            CroutonMessageFactory.showCustomViewCrouton(TeamManagerActivity.this, rosaResponse.error_message);
                        }
                    }
                }
            });
        } else {
            // Sorting relies on Player's natural ordering, so the local roster always appears in
            // that order.
            Collections.sort(myPlayersRoster);
            setUpPlayers(myPlayersRoster);
        }

    }

    /**
     * Appends one row per player to view_list; inflater must already be set, which onResume does
     * before either calling path reaches here.
     */
    public void setUpPlayers(List<Player> myPlayersRoster) {
        // set up view
        for (final Player player : myPlayersRoster) {
            View v = inflater.inflate(R.layout.row_rosa_item, null);
            TextView role = (TextView) v.findViewById(R.id.text_role);
            // Role codes D, C and A each get their own background colour; any other code keeps the
            // layout's default.
            if (player.getRuolo().equals("D"))
                role.setBackgroundColor(getResources().getColor(R.color.color_90d4f7));
            if (player.getRuolo().equals("C"))
                role.setBackgroundColor(getResources().getColor(R.color.color_1272b0));
            if (player.getRuolo().equals("A"))
                role.setBackgroundColor(getResources().getColor(R.color.color_171b1f));
            TextView name = (TextView) v.findViewById(R.id.text_name);
            TextView team = (TextView) v.findViewById(R.id.text_team);
            TextView cost = (TextView) v.findViewById(R.id.text_cost);
            role.setText(player.getRuolo());
            name.setText(player.getNome());
            // A failed team lookup leaves the team text at the layout default instead of aborting
            // the whole list.
            try {
                team.setText(MediasetGreenDaoHelper.getTeam(this, player.getId_squadra()).getSquadra());
            } catch (Exception e) {
                //ignore
            }
            cost.setText(String.valueOf(player.getCosto()));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go to market fragment open detail
                    Intent intent = new Intent(TeamManagerActivity.this, MarketActivity_.class);
                    intent.putExtra("Player", player);
                    // FRAGMENT_PLAYER opens the market on the detail of this player, while the add
                    // menu item uses FRAGMENT_SEARCH.
                    intent.putExtra("INIT_FRAGMENT", MarketActivity.FRAGMENT_PLAYER);
                    startActivity(intent);
                }
            });
            // Any positive ceduto count highlights the row in yellow-coded colour and marks the
            // alert as due; other rows get the plain background.
            if (player.getCeduto() > 0) {
                v.setBackgroundColor(getResources().getColor(R.color.color_edfc01));
                foundCedutoTrue = true;
            } else {
                v.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            }
            view_list.addView(v);
        }

        // The alert needs both a sold player in this build and the preference still false; the
        // preference is set before the crouton is shown, so later rebuilds skip it.
        if (foundCedutoTrue) {
            if (!SharedPreferenceAdapter.isShowAlertCeduto(this)) {
                // show the alert only once
                SharedPreferenceAdapter.updateShowAlertCeduto(this, true);
                CroutonMessageFactory.showCustomViewCrouton(this, R.string.ceduto_found_on_team);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.menu_add, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only add_player is handled here; every other item, including home/up, goes to the base
        // class.
        switch (item.getItemId()) {
            case R.id.add_player:
                // send shinystat
                app.shinystatFactory.sendShinyStatInformation("Home", "Aggiungi giocatore", "Aggiungi giocatore");
                // start mercato to buy one player
                Intent i = new Intent(this, MarketActivity_.class);
                // FRAGMENT_SEARCH opens the market on its first fragment to buy a player.
                i.putExtra("INIT_FRAGMENT", MarketActivity.FRAGMENT_SEARCH);
                startActivity(i);
                // The custom transition replaces the default animation when the market opens.
                overridePendingTransition(R.anim.anim_window_in,R.anim.anim_window_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
