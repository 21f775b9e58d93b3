/*
 * Shows the daily winners of past game days, one pager page per day, and fetches a day's results
 * from the server only when its page first comes into view. initView builds the day list from the
 * stored user and wires the pager, its title strip and a page listener. The listener and the
 * request callback share the adapter's map of responses, keyed by page position, which serves as a
 * cache of loaded pages.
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

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.adapter.WinnersPageViewAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.PlayerFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.WinnersPageFragment;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.DailyWinnerResponse;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_winners)
public class WinnersActivity extends BaseActivity{

	private static final String TAG = PlayerFragment.class.getName();
	
	/**
	 * Last position seen by the listener; starting at -1 makes the first reported position count
	 * as a change.
	 */
	private int page = -1;
	private WinnersPageViewAdapter winnersPageViewAdapter;
		
	@ViewById
	TitlePageIndicator mIndicator;
	
	@ViewById
	ViewPager mPager;
		
	private ArrayList<Integer> matchDay;
	
	@Override
	public void initActivityView() {
		
	}

	@Override
	public void addOnTimeChangeListener(MainActivity.OnTimeChange instance) {

	}

	@Override
	public void onSectionAttached(int section) {

	}

	@AfterViews
	public void initView(){
		final User user = MediasetGreenDaoHelper.getActualUser(this);
		setCustomTitle(R.string.app_name);
		setSubTitle(user.getNome_squadra());
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		
		// Days run newest first, from one before the user's game day down to 1: a game day of 5
		// gives days 4, 3, 2, 1 at positions 0 to 3.
		matchDay = new ArrayList<Integer>();
		int actualDay = user.getGiornata_gioco()-1;
		for(int i = actualDay; i > 0; i--)
			matchDay.add(i);
		
		if(matchDay.isEmpty() && actualDay == 1)
			matchDay.add(0);
		
		// The limit is one more than the page count, so no page is destroyed while swiping.
		mPager.setOffscreenPageLimit(user.getGiornata_gioco());
		
		winnersPageViewAdapter = new WinnersPageViewAdapter(this, matchDay);
		
		mPager.setAdapter(winnersPageViewAdapter);
		
		mIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		mIndicator.setViewPager(mPager);
		
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
				
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(final int position, float positionOffset,
					int positionOffsetPixels) {
				// Scroll events fire many times per swipe; only a change of position sends
				// statistics and may start a load.
				if(page != position){
					page = position;
					
					//SHINYSTAT
					try {
						// Any failure sending the statistic is swallowed so it cannot stop the
						// load.
						app.shinystatFactory.sendShinyStatEvent("Vincitori", ""+matchDay.get(page));
					} catch (Exception e) {}
					
					if(!winnersPageViewAdapter.getDailyWinnerHashMap().containsKey(page)){
						// The dialog cannot be cancelled; every branch of the callback below
						// dismisses it.
						final ProgressDialog dialog = new ProgressDialog(WinnersActivity.this);
						dialog.setCancelable(false);
						dialog.setMessage(getResources().getString(R.string.updating_ranking));
						dialog.show();
						
						HttpClientRequest.executeAsyncSecureCallWithoutParam(WinnersActivity.this
								, "vincitorigiornata/"+matchDay.get(page)
								, new FutureCallback<JsonObject>() {
								
								@Override
								public void onCompleted(Exception e, JsonObject content) {
									
									if(e != null){
										dialog.dismiss();
										Log.e(TAG, e.getLocalizedMessage(), e);
										BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);
									} else {
										GsonBuilder gsonBuilder = new GsonBuilder();
										Gson gson = gsonBuilder.create();
										
										DailyWinnerResponse response = gson.fromJson(content, DailyWinnerResponse.class);
										// Only a success with data is cached. A success without
										// data just closes the dialog, so that page is fetched
										// again when it is next reached. A refused request shows
										// the server's message and loads the page with null.
										if(response.isSuccess()){
											if(response.getData() != null){
												
												// Uses the captured position rather than page, so a
												// result that arrives after further swipes still
												// goes to the page that requested it.
												winnersPageViewAdapter.getDailyWinnerHashMap().put(position, response);
												
												WinnersPageFragment winnersPageFragment = winnersPageViewAdapter.getFragmentInPosition(position);
												winnersPageFragment.loadView(response);
												dialog.dismiss();
											} else {
												dialog.dismiss();
											}
										} else {
											dialog.dismiss();
											CroutonMessageFactory.showCustomViewCrouton(WinnersActivity.this, response.error_message);
											
											winnersPageViewAdapter.getFragmentInPosition(position).loadView(null);
										}
									}
								}
							});
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
}
