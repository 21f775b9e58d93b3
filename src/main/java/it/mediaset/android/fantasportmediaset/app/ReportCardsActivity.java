/*
 * Shows a paged list of report cards, with one pager page for each past game day of the current
 * user, newest first. initView builds one DailyMatch per day before the user's current game day,
 * hands the list to the pager adapter and listens for page changes. When a new page becomes
 * current, that day's result is fetched over HTTP behind a blocking progress dialog. A reply with
 * data is saved to the local database and pushed into that page's fragment, while a successful
 * reply without data falls back to the player positions already stored for that day. The page
 * field and dailyResult are shared by initView and the page listener.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.viewpagerindicator.TitlePageIndicator;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.adapter.ReportCardsPageViewAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.PlayerFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.ReportCardsFragment;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.DailyMatchResponse;
import it.mediaset.android.fantasportmediaset.model.DailyMatch;
import it.mediaset.android.fantasportmediaset.model.DailyMatchPosition;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_report_cards)
public class ReportCardsActivity extends BaseActivity {

    private static final String TAG = PlayerFragment.class.getName();

    @ViewById
    TitlePageIndicator mIndicator;

    @ViewById
    ViewPager mPager;

    /**
     * Index of the last pager position whose load was started; -1 means none yet, so the first
     * scroll callback for position 0 still triggers a load.
     */
    private int page = -1;

    private ReportCardsPageViewAdapter reportCardsPageViewAdapter;
    /**
     * Days in pager order, where index 0 is the most recent completed day. Each entry's id is its
     * day number, and its description holds the relative request path for that day's computed
     * lineup.
     */
    private ArrayList<DailyMatch> dailyResult;

    @Override
    public void initActivityView() {


    }

    @Override
    public void addOnTimeChangeListener(MainActivity.OnTimeChange onTimeChangeListener) {

    }

    @AfterViews
    public void initView() {

        // Assumes a stored current user: its team name becomes the subtitle and its game day
        // bounds the pages.
        User user = MediasetGreenDaoHelper.getActualUser(this);

        // setto il titolo della pagina
        setCustomTitle(R.string.app_name);
        setSubTitle(user.getNome_squadra());
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        DailyMatch d;
        dailyResult = new ArrayList<DailyMatch>();
        // Pages cover every day before the current one, counting down. Example: game day 5 gives
        // actualDay 4 and pages for days 4, 3, 2, 1; game day 1 gives actualDay 0 and no pages at
        // all.
        int actualDay = user.getGiornata_gioco().intValue() - 1;
        for (int i = actualDay; i > 0; i--) {
            d = new DailyMatch(0L + i, "formazioni/calcolata/" + i, "", "", "");
            d.num_giornata = i;
            dailyResult.add(d);
        }

        // Se si e'in giornata 1
        if (dailyResult.isEmpty() && actualDay == 1) {
            d = new DailyMatch(1L, "formazioni/calcolata/1", "", "", "");
            d.num_giornata = 1;
            dailyResult.add(d);
        }

        // The adapter receives this same list instance, so pager positions and dailyResult indices
        // stay aligned.
        reportCardsPageViewAdapter = new ReportCardsPageViewAdapter(this, dailyResult);
        mPager.setAdapter(reportCardsPageViewAdapter);

        //Bind the title indicator to the adapter
        mIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
        mIndicator.setViewPager(mPager);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            // Loads are driven from onPageScrolled, while onPageSelected is left empty. This
            // callback fires many times during and after a scroll, so the check on page lets only
            // the first call for a new position through.
            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {


                // Controllo in modo da evitare eventi doppi
                if (page != position) {

                    page = position;

                    if (!dailyResult.isEmpty()) {

                        try {
                            // Any failure while sending the stats event is ignored, so it cannot
                            // stop the page from loading.
                            app.shinystatFactory.sendShinyStatEvent("Pagelle", dailyResult.get(page).num_giornata + "");
                        } catch (Exception e) {
                        }

                        final long dayMatch = dailyResult.get(page).getId_daily_match();
                        // Read before the request starts, so the callback can fall back to the
                        // locally stored positions when the server answers with success but no
                        // data.
                        final List<DailyMatchPosition> dailyMatchPositions = MediasetGreenDaoHelper.getDailyMatchPosition(ReportCardsActivity.this, dayMatch);

                        // SHOW PROGRESS DIALOG
                        final ProgressDialog dialog = new ProgressDialog(ReportCardsActivity.this);
                        // Not cancelable; every branch of the callback dismisses it, so the user
                        // waits until the request ends.
                        dialog.setCancelable(false);
                        dialog.setMessage(getResources().getString(R.string.result_update));
                        dialog.show();

                        // Call for result
                        HttpClientRequest.executeAsyncSecureCallWithoutParamWithDate(ReportCardsActivity.this, dailyResult.get(page).getDescription(), new FutureCallback<JsonObject>() {
                            // Runs after the request ends. It uses the captured position rather
                            // than page, because page may have moved to another position while the
                            // request was in flight.
                            @Override
                            public void onCompleted(Exception e, JsonObject content) {

                                // On a network error the dialog closes but the fragment is left
                                // unchanged.
                                if (e != null) {
                                    Log.e(TAG, e.getLocalizedMessage(), e);
                                    BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);
                                    dialog.dismiss();
                                } else {

                                    Log.e(TAG, "RETURN MESSAGE [" + content.toString() + "]");

                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    Gson gson = gsonBuilder.create();
                                    DailyMatchResponse response = gson.fromJson(content, DailyMatchResponse.class);

                                    // There are three outcomes. Data present is persisted and
                                    // shown, success without data shows the stored positions, and
                                    // an unsuccessful reply makes the fragment load null.
                                    if (response.isSuccess()) {

                                        if (response.getData() != null) {

                                            try {
                                                // The day entry is updated in memory with module,
                                                // date and score, then saved together with its
                                                // players. A failure while saving is only reported,
                                                // and the fragment below is still loaded from the
                                                // response.
                                                DailyMatch match = dailyResult.get(position);

                                                match.setModulo(response.getData().modulo);
                                                match.setData(response.getData().data);
                                                match.setPunteggio(response.getData().punteggio);
                                                MediasetGreenDaoHelper.insertDailyMatch(ReportCardsActivity.this, match);
                                                MediasetGreenDaoHelper.insertUpdateMatchPosition(ReportCardsActivity.this, response.getData().players, match);
                                            } catch (Exception e1) {
                                                BugSenseHandler.sendExceptionMessage(TAG, e1.getLocalizedMessage(), e1);
                                                Log.e(TAG, e1.getMessage(), e1);
                                            }

                                            // The fragment may not exist for that position; then
                                            // nothing is shown and only the dialog is closed.
                                            ReportCardsFragment reportCardsFragment = reportCardsPageViewAdapter.getFragmentInPosition(position);
                                            if (reportCardsFragment != null)
                                                reportCardsFragment.loadView(response.getData().players);

                                            // CLOSE PROGRESS DIALOG
                                            dialog.dismiss();
                                        } else {
                                            ReportCardsFragment reportCardsFragment = reportCardsPageViewAdapter.getFragmentInPosition(position);
                                            if (reportCardsFragment != null)
                                                reportCardsFragment.loadView(dailyMatchPositions);

                                            // CLOSE PROGRESS DIALOG
                                            dialog.dismiss();
                                        }
                                    } else {
                                        ReportCardsFragment reportCardsFragment = reportCardsPageViewAdapter.getFragmentInPosition(position);
                                        if (reportCardsFragment != null)
                                            reportCardsFragment.loadView(null);

                                        // CLOSE PROGRESS DIALOG
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }, 0L);
                    } else {
                        // With no days there is nothing to request, so the fragment at this
                        // position, if any, loads null.
                        ReportCardsFragment reportCardsFragment = reportCardsPageViewAdapter.getFragmentInPosition(page);
                        if (reportCardsFragment != null)
                            reportCardsFragment.loadView(null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // Makes the first, most recent day the current page.
        mPager.setCurrentItem(0);

    }

    @Override
    public void onSectionAttached(int number) {

    }
}
