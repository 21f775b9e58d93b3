/*
 * Loads the questions for the user's current game day from the server and shows them as pages in a
 * ViewPager with a dot indicator. The market state in shared preferences decides whether picking
 * an answer is sent to the server. If it is, the pager moves to the next question once the server
 * accepts the answer. Page changes are reported to analytics.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.viewpagerindicator.CirclePageIndicator;

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.adapter.HazardPageViewAdapter;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.request.Params;
import it.mediaset.android.fantasportmediaset.http.response.HazardResponse;
import it.mediaset.android.fantasportmediaset.model.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.app.BaseActivity;

/**
 * This activity manage the Hazard (Domande)
 *
 */

@EActivity(R.layout.activity_hazard)
public class HazardActivity extends BaseActivity{

	//region Annotation view
	@ViewById RelativeLayout final_hazard_screen;
	@ViewById CirclePageIndicator mIndicator;
	@ViewById ViewPager view_pager;
	//endregion

	//region Member
	private HazardPageViewAdapter hazardPageViewAdapter;
	/**
	 * Filled only by the fetch callback in initView, so it stays null until the server's answer
	 * has been parsed.
	 */
	private HazardResponse response = null;
	/**
	 * Set once in initView from the stored market state. The answer listener reads it to decide
	 * whether a selection is sent at all.
	 */
	private boolean isMercato;
	//endregion

	/**
	 * Listener call when the user select an answer
	 */
	public interface QuestionSelectedListener{
		/**
		 * The answer carries the question id (id_domanda) and its own id, which are the two values
		 * posted to hazardModifica.
		 */
		void onQuestionSelected(HazardResponse.Risposta answer);
	}

	@Override
	public void initActivityView() {

	}
	
	@Override
	public void onSectionAttached(int number) {

	}

	@Override
	public void addOnTimeChangeListener(MainActivity.OnTimeChange listener) {

	}

	/**
	 * Runs after the annotated views are bound, so view_pager and mIndicator can be used here.
	 */
	@AfterViews
	public void initView(){

		app.shinystatFactory.sendShinyStatInformation("Hazard","Hazard","Hazard");
		
		// 0 disables sending answers, while 1 and 2 both enable it. Any other value matches no
		// case and leaves isMercato at its field default of false.
		switch(SharedPreferenceAdapter.getStatoMercato(this)) {
		
		case 0:
			isMercato=false;
			break;
			
		case 1:
			isMercato=true;
			break;
			
		case 2:
			isMercato=true;
			break;
		}

		// The same user gives both the subtitle and the game day in the request path.
		User user = MediasetGreenDaoHelper.getActualUser(this);

		setCustomTitle(R.string.app_name);
		setSubTitle(user.getNome_squadra());

		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		// The path is built from the game day: a day of 12 requests "hazard/12". The callback runs
		// later, so the page listener below is attached before any adapter exists.
		HttpClientRequest.executeAsyncSecureCallWithoutParam(this, "hazard/" + user.getGiornata_gioco(), new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject o) {

				// On a network error only the message is shown, and the pager is left without an
				// adapter.
				if(e != null){
					CroutonMessageFactory.showCustomViewCrouton(HazardActivity.this);
				}
				else{
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();
					response = gson.fromJson(o, HazardResponse.class);

                    // A response with no hazard block shows nothing and no message.
                    if(response.getData().hazard != null){
						if(response.isSuccess()){

							hazardPageViewAdapter = new HazardPageViewAdapter(HazardActivity.this,
                                    getSupportFragmentManager(),
                                    response,
                                    new QuestionSelectedListener() {
                                        @Override
                                        public void onQuestionSelected(final HazardResponse.Risposta answer) {

                                            // When the market flag is off, a selection sends
                                            // nothing and the pager does not move.
                                            if (isMercato) {
                                                //Send data

                                                HttpClientRequest.executeAsyncSecureCallWithArgs(HazardActivity.this, "hazardModifica", new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject jsonObject) {
                                                        if (e == null) {
                                                            // The pager advances only after a successful post. A
                                                            // failed post leaves the user on the same question
                                                            // with no message.
                                                            view_pager.setCurrentItem(view_pager.getCurrentItem() + 1, true);
                                                        }
                                                    }
                                                }, new Params("id_domanda", "" + answer.id_domanda), new Params("id_voce", "" + answer.id));
                                            }
                                        }
                                    });

							view_pager.setAdapter(hazardPageViewAdapter);
							// The indicator is bound only after the adapter is set, so it can read
							// the page count.
							mIndicator.setViewPager(view_pager);
							// A radius of 5 dp is converted to pixels for the current screen
							// density.
							mIndicator.setRadius(CodeUtils.convertDp2px(5, HazardActivity.this));
							mIndicator.setFillColor(getResources().getColor(R.color.color_323a45));
						}
						else{
							CroutonMessageFactory.showCustomViewCrouton(HazardActivity.this);
						}
                    }
				}
			}
		});

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			
			}

			@Override
			public void onPageSelected(int position) {
				// The position is zero-based and is sent as text, so the first question is
				// reported as "0".
				app.shinystatFactory.sendShinyStatEvent("Hazard",""+position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
		
	}
}
