/*
 * Hosts one of three market screens (search, market or a single player) in market_container,
 * chosen by the intent extra "INIT_FRAGMENT" once the layout has been injected. The action bar
 * shows the app name, the current user's team name and an up button. mActualPlayer is set only in
 * player mode and is later read by onBackPressed to send analytics before the activity closes.
 * Both onBackPressed and onResume refresh the mini-team fragment in user_team_container whenever
 * one is attached.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.fragment.MarketFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.MarketFragment_;
import it.mediaset.android.fantasportmediaset.app.fragment.PlayerFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.PlayerFragment_;
import it.mediaset.android.fantasportmediaset.app.fragment.SearchFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.SearchFragment_;
import it.mediaset.android.fantasportmediaset.app.fragment.UserMiniTeamFragment;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_market)
public class MarketActivity extends BaseActivity
{
    private static final String TAG = MarketActivity.class.getName();
    /**
     * Stays null unless the activity was opened with FRAGMENT_PLAYER, so onBackPressed skips its
     * analytics in the other two modes.
     */
    private Player mActualPlayer = null;

    /**
     * Values compared against the "INIT_FRAGMENT" intent extra in setupView.
     */
    public static final int FRAGMENT_SEARCH = 0;
    public static final int FRAGMENT_MARKET = 1;
    public static final int FRAGMENT_PLAYER = 2;

    @Override
    public void initActivityView()
    {

    }

    @Override
    public void addOnTimeChangeListener(MainActivity.OnTimeChange listener)
    {

    }

    @AfterViews
    public void setupView()
    {
        // The user is dereferenced right away for the subtitle, so a current user must already be
        // stored.
        User user = MediasetGreenDaoHelper.getActualUser(this);
        setCustomTitle(R.string.app_name);
        setSubTitle(user.getNome_squadra());
        // Stays empty for the search and market fragments; only the player case puts the "Player"
        // entry in it.
        Bundle bundle = new Bundle();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // This needs intent extras to be present. Bundle.getInt returns 0 for a missing key, so a
        // missing "INIT_FRAGMENT" opens the search fragment. Any value other than 0, 1 or 2 adds
        // no fragment. A recreated activity gets its fragments and back stack back from the saved
        // state, so the first fragment is added only into an empty container.
        boolean empty = getSupportFragmentManager().findFragmentById(R.id.market_container) == null;
        switch(getIntent().getExtras().getInt("INIT_FRAGMENT"))
        {
            case FRAGMENT_SEARCH:

                // The fragment is built even when the container is not empty; in that case it is
                // simply not added.
                Fragment fragmentSearch = Fragment.instantiate(this, SearchFragment_.class.getName(), bundle);
                if (empty)
                    getSupportFragmentManager().beginTransaction().add(R.id.market_container, fragmentSearch, SearchFragment.class.getName()).addToBackStack("").commit();

                break;

            case FRAGMENT_MARKET:

                Fragment fragmentMarket = Fragment.instantiate(this, MarketFragment_.class.getName(), bundle);
                if (empty)
                    getSupportFragmentManager().beginTransaction().add(R.id.market_container, fragmentMarket, MarketFragment.class.getName()).addToBackStack("").commit();

                break;

            case FRAGMENT_PLAYER:

                // The player comes from the intent's "Player" extra and is passed on to
                // PlayerFragment_ under the same key.
                mActualPlayer = (Player)getIntent().getExtras().getSerializable("Player");
                bundle.putSerializable("Player",mActualPlayer);
                Fragment fragmentPlayer = Fragment.instantiate(this, PlayerFragment_.class.getName(), bundle);
                if (empty)
                    getSupportFragmentManager().beginTransaction().add(R.id.market_container, fragmentPlayer, PlayerFragment.class.getName()).addToBackStack("").commit();

                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The cast assumes any fragment found in user_team_container is a UserMiniTeamFragment.
        if(getSupportFragmentManager().findFragmentById(R.id.user_team_container) != null)
        {
            Log.e(TAG,"Refresh userminiteamfragment ------------------------------------------------>");
            ((UserMiniTeamFragment) getSupportFragmentManager().findFragmentById(R.id.user_team_container)).refreshUserData();
        }

        // The first fragment was itself added to the back stack, so a count of 1 means only that
        // fragment is left; popping it would leave an empty container, so the activity is closed
        // instead.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            getSupportFragmentManager().popBackStack();
        }
        else
        {
            // Only set in player mode, so the "Vai alla rosa" events are sent only when leaving a
            // player screen opened directly.
            if(null != mActualPlayer)
            {
                app.shinystatFactory.sendShinyStatInformation("Home", mActualPlayer.fixPlayerName()+"|Vai alla rosa", mActualPlayer.fixPlayerName());
                app.shinystatFactory.sendShinyStatEvent("Home", "Vai alla rosa");
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on each resume, so returning from another screen shows the mini team with fresh
        // user data.
        if(getSupportFragmentManager().findFragmentById(R.id.user_team_container) != null)
        {
            Log.e(TAG,"Refresh userminiteamfragment ------------------------------------------------>");
            ((UserMiniTeamFragment) getSupportFragmentManager().findFragmentById(R.id.user_team_container)).refreshUserData();
        }
    }

    @Override
    public void onSectionAttached(int number)
    {

    }
}
