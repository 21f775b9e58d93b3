/*
 * Shows team rankings in a ViewPager with a title indicator, one page per ranking kind (open,
 * general, closing from day 20 on, hazard, super performer) followed by one page per past game
 * day, newest first. initView first clears the cached rankings when the stored update day is
 * behind the user's game day, then builds the ranking list and picks the starting page. Whenever
 * scrolling reaches a different page, the cached positions for that ranking are read, a blocking
 * progress dialog is shown and the ranking is fetched from the server. The response is stored and
 * shown, or the cached data is shown if the response has no data. The page field records which
 * page was loaded last, so that a load starts only when the page changes.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.FrameLayout;

import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.viewpagerindicator.TitlePageIndicator;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.adapter.RankingPageViewAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.PlayerFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.RankingPageFragment;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.RankingResponse;
import it.mediaset.android.fantasportmediaset.model.Ranking;
import it.mediaset.android.fantasportmediaset.model.RankingPosition;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_ranking)
public class RankingActivity extends BaseActivity
{

    /**
     * Starts at -1 so the first onPageScrolled call, for any position, counts as a new page and
     * starts a load.
     */
    private int page = -1;

    private static final int POST_ON_FACEBOOK = 5001;

    // / VIEWSBYID

    @ViewById
    TitlePageIndicator mIndicator;

    @ViewById
    ViewPager mPager;

    @ViewById
    FrameLayout content_frame;

    /**
     * Also used in the callbacks to find the RankingPageFragment at a position so that loaded data
     * can be pushed into it.
     */
    private RankingPageViewAdapter rankingPageViewAdapter;

    /**
     * Filled from the database in initView; stays null if that read throws.
     */
    private List<Ranking> rankings;

    /**
     * Ids of the fixed rankings; day rankings use CLASSIFICADIGIORNATA + day, so day 1 gets id 7
     * and day 20 gets id 26, never clashing with ids 1 to 5.
     */
    private static final long CLASSIFICAAPERTURA = 1;
    private static final long CLASSIFICAGENERALE = 2;
    private static final long CLASSIFICACHIUSURA = 3;
    private static final long CLASSIFICAHAZARD = 4;
    private static final long CLASSIFICASUPERPERFORMER = 5;
    private static final long CLASSIFICADIGIORNATA = 6;

    private boolean isStart = false;

    /**
     * Set in initView to the user's game day minus one, so a user on day 21 gives 20.
     */
    private int mGiornataGioco = -1;

    /**
     * Log and BugSense messages from this activity are tagged with PlayerFragment's class name.
     */
    private static final String TAG = PlayerFragment.class.getName();

    @Override
    public void initActivityView()
    {

    }

    @Override
    public void addOnTimeChangeListener(MainActivity.OnTimeChange listener)
    {

    }

    @Override
    public void onSectionAttached(int number)
    {

    }

    @AfterViews
    public void initView()
    {
        User user = MediasetGreenDaoHelper.getActualUser(this);

        setCustomTitle(R.string.app_name);
        int lastUpdate = SharedPreferenceAdapter.getLastUpdateRanking(this);
        // Example: stored day 10 and game day 12 clear the cached rankings and store 12. If the
        // truncate throws, the stored day is left unchanged and the same clear is tried on the
        // next visit.
        if (lastUpdate < user.getGiornata_gioco())
        {
            try
            {
                MediasetGreenDaoHelper.truncateRanking(this);

                SharedPreferenceAdapter.setLastUpdateRanking(this, user.getGiornata_gioco());
            }
            catch (Exception e)
            {
            }

        }

        try
        {
            // / prendi le rankings dal db
            this.rankings = MediasetGreenDaoHelper.getRanking(this);
        }
        catch (Exception e)
        {
        }

        setSubTitle(user.getNome_squadra());

        // Example: game day 21 gives 20, which adds the closing ranking (20 > 19) and day pages
        // for days 20 down to 1.
        mGiornataGioco = user.getGiornata_gioco() - 1;

        final ArrayList<Ranking> rankingsToCall = new ArrayList<Ranking>();

        rankingsToCall.add(new Ranking(CLASSIFICAAPERTURA, "classificaapertura", getResources().getString(R.string.open)));
        rankingsToCall.add(new Ranking(CLASSIFICAGENERALE, "classificagenerale", getResources().getString(R.string.general)));
        // The page order is open 0, general 1, then closing 2 when present, followed by hazard,
        // super performer and the day pages; this is why the first day page is index 5 with
        // closing and index 4 without it.
        if (mGiornataGioco > 19)
        {
            rankingsToCall.add(new Ranking(CLASSIFICACHIUSURA, "classificachiusura", getResources().getString(R.string.close)));
        }
        rankingsToCall.add(new Ranking(CLASSIFICAHAZARD, "classificahazard", getResources().getString(R.string.hazard)));
        rankingsToCall.add(new Ranking(CLASSIFICASUPERPERFORMER, "classificasuperperformer", getResources().getString(R.string.high_fidelity)));

        // Counts down so the newest day comes first; index 0 is excluded, so a value of 0 or less
        // adds no day pages.
        for (int index = mGiornataGioco; index > 0; index--)
        {
            // The description begins with a space; it is trimmed before it is used as the request
            // path, while analytics sends it untrimmed.
            rankingsToCall.add(new Ranking(CLASSIFICADIGIORNATA + index, " classificagiornata/" + index, getResources().getString(R.string.transaction_actual_day_label, index)));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        rankingPageViewAdapter = new RankingPageViewAdapter(this, rankingsToCall);
        mPager.setAdapter(rankingPageViewAdapter);
        // Keeps up to mGiornataGioco pages alive on each side of the current one, so their
        // fragments can still be found when a load finishes; ViewPager raises values below 1 to 1.
        mPager.setOffscreenPageLimit(mGiornataGioco);

        mIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
        mIndicator.setViewPager(mPager);
        // Registered on the indicator, because after setViewPager the TitlePageIndicator receives
        // the pager's events and forwards them to this listener.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {

                supportInvalidateOptionsMenu();

                // Index from which the user's own stored position is looked up on selection; it is
                // 4 unless the day is exactly 38, in which case it is 5.
                int secondRanking = 4;

                if (mGiornataGioco == 38)
                {
                    secondRanking = 5;
                }

                if (position == 1)
                {
                    RankingPosition myPosition = MediasetGreenDaoHelper.getMyRankingByTag(RankingActivity.this, rankingsToCall.get(position).getId_ranking());

                    if (myPosition != null)
                    {
                        long marginTopGeneral = myPosition.getPosizione().longValue();
                    }
                }
                else if (position >= secondRanking)
                {
                    RankingPosition myPosition = MediasetGreenDaoHelper.getMyRankingByTag(RankingActivity.this, rankingsToCall.get(position).getId_ranking());

                    if (myPosition != null)
                    {
                        long marginTopCDG = myPosition.getPosizione().longValue();
                    }
                }

            }

            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels)
            {

                // onPageScrolled fires many times per swipe, and position is the leftmost visible
                // page, so a drag back toward the previous page changes it at once; the page
                // comparison keeps it to a single load per change.
                supportInvalidateOptionsMenu();
                // Check if this is the page you want.
                if (RankingActivity.this.page != position)
                {
                    RankingActivity.this.page = position;

                    if (!rankingsToCall.isEmpty())
                    {

                        // analytics
                        try
                        {
                            app.shinystatFactory.sendShinyStatInformation("Classifica", "Classifica", rankingsToCall.get(RankingActivity.this.page).getDescription() + "");
                        }
                        catch (Exception e)
                        {
                        }

                        // Both cached reads happen before the request so they can serve as the
                        // fallback when the server returns no data.
                        final List<RankingPosition> rankingPosition = MediasetGreenDaoHelper.getOtherRankingByTag(RankingActivity.this, rankingsToCall.get(RankingActivity.this.page).getId_ranking());

                        final RankingPosition myPosition = MediasetGreenDaoHelper.getMyRankingByTag(RankingActivity.this, rankingsToCall.get(RankingActivity.this.page).getId_ranking());

                        final ProgressDialog dialog = new ProgressDialog(RankingActivity.this);
                        // The dialog cannot be cancelled, so each branch of the callback below
                        // ends by dismissing it.
                        dialog.setCancelable(false);
                        dialog.setMessage(RankingActivity.this.getResources().getString(R.string.updating_ranking));

                        dialog.show();

                        // The trimmed description is the request path, and the stored app refresh
                        // date is passed as the last argument.
                        HttpClientRequest.executeAsyncSecureCallWithoutParamWithDate(RankingActivity.this, rankingsToCall.get(RankingActivity.this.page).getDescription().trim(), new FutureCallback<JsonObject>()
                        {
                            @Override
                            public void onCompleted(Exception e, JsonObject result)
                            {

                                if (e != null)
                                {
                                    Log.e(TAG, e.getLocalizedMessage(), e);
                                    BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);
                                    dialog.dismiss();
                                }
                                else
                                {

                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    Gson gson = gsonBuilder.create();

                                    RankingResponse response = gson.fromJson(result, RankingResponse.class);

                                    if (response.isSuccess())
                                    {
                                        if (response.getData() != null)
                                        {
                                            try
                                            {
                                                MediasetGreenDaoHelper.insertUpdateRanking(RankingActivity.this, rankingsToCall.get(position));
                                                // The own team is appended with mine set to 1 so
                                                // that it is stored with the other teams, then
                                                // removed again so loadView receives it separately
                                                // from the list of others.
                                                List<RankingPosition> positions = response.getData().squadre;
                                                response.getData().squadra.setMine(1l);
                                                positions.add(response.getData().squadra);
                                                MediasetGreenDaoHelper.insertUpdateRankingPosition(RankingActivity.this, response.getData().squadre, rankingsToCall.get(position));
                                                positions.remove(response.getData().squadra);

                                                // Only reached when both database writes succeed.
                                                SharedPreferenceAdapter.setDateRefreshRanking(RankingActivity.this, response.date_refresh);

                                            }
                                            catch (Exception ex)
                                            {
                                                // A storage failure is only logged; the page is
                                                // still filled from the response below.
                                                Log.e(TAG, ex.getMessage(), ex);
                                                BugSenseHandler.sendExceptionMessage(TAG, ex.getLocalizedMessage(), ex);

                                            }
                                            // The position captured when the load started is used,
                                            // so the result goes to the page that asked for it
                                            // even if the user has moved on; a null fragment means
                                            // nothing is shown.
                                            RankingPageFragment classificaPageFragment = rankingPageViewAdapter.getFragmentInPosition(position);

                                            if (classificaPageFragment != null)
                                            {
                                                classificaPageFragment.loadView(response.data.squadra, response.getData().squadre);
                                            }

                                            dialog.dismiss();

                                        }
                                        else
                                        {

                                            // No server data: fall back to the cached lists read
                                            // before the request, or just close the dialog when
                                            // neither exists.
                                            if ((rankingPosition == null) && (myPosition == null))
                                            {
                                                dialog.dismiss();
                                            }
                                            else
                                            {
                                                RankingPageFragment classificaPageFragment = rankingPageViewAdapter.getFragmentInPosition(position);

                                                if (classificaPageFragment != null)
                                                {
                                                    classificaPageFragment.loadView(myPosition, rankingPosition);
                                                }
                                                dialog.dismiss();
                                            }
                                        }

                                    }
                                    else
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }, SharedPreferenceAdapter.getAppDateRefreshRanking(RankingActivity.this));
                    }
                    else
                    {
                        RankingPageFragment classificaPageFragment = rankingPageViewAdapter.getFragmentInPosition(RankingActivity.this.page);
                        if (classificaPageFragment != null)
                        {
                            classificaPageFragment.loadView(null, null);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        // Example: mGiornataGioco 20 with no extras opens index 5 (day 20, right after closing),
        // and 10 opens index 4 (day 10); both are the newest day page. Day 38 or any intent extras
        // open the general ranking at index 1.
        if (mGiornataGioco == 38)
        {
            mPager.setCurrentItem(1);
        }
        else if (getIntent().getExtras() != null)
        {
            mPager.setCurrentItem(1);
        }
        else
        {
            if (mGiornataGioco > 19)
            {
                mPager.setCurrentItem(5);
            }
            else
            {
                mPager.setCurrentItem(4);
            }
        }
    }

}
