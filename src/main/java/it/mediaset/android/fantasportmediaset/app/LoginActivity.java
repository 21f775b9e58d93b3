/*
 * Runs the sign-in screen. A login fragment in content_frame reports clicks to onClickReplaced,
 * which posts credentials, a Facebook token or a Twitter token pair to an authentication endpoint
 * and parses the JSON reply into a UserLoginResponse. On success the user token goes to shared
 * preferences, the user entity is written through the database helper and the home activity
 * starts. Error code A002 opens a registration wizard in a ViewPager, prefilled from the reply,
 * and A003 either shows the server message or loads a web registration fragment. Token fields in
 * the application's shared WizardBean decide which registration endpoint continueRegistration
 * calls once the user confirms the review page, and the pager state lives in fields shared by the
 * adapter, the listeners and the saved instance bundle.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.koushikdutta.async.future.FutureCallback;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import it.mediaset.android.fantasportmediaset.Constant;
import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.LoginFragment_;
import it.mediaset.android.fantasportmediaset.app.fragment.RegistrationFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.RegistrationFragment_;
import it.mediaset.android.fantasportmediaset.app.wizard.model.AbstractWizardModel;
import it.mediaset.android.fantasportmediaset.app.wizard.model.ModelCallbacks;
import it.mediaset.android.fantasportmediaset.app.wizard.model.Page;
import it.mediaset.android.fantasportmediaset.app.wizard.model.WizardBean;
import it.mediaset.android.fantasportmediaset.app.wizard.ui.PageFragmentCallbacks;
import it.mediaset.android.fantasportmediaset.app.wizard.ui.ReviewFragment;
import it.mediaset.android.fantasportmediaset.app.wizard.ui.StepPagerStrip;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.helper.ActivityHelper;
import it.mediaset.android.fantasportmediaset.helper.FragmentHelper;
import it.mediaset.android.fantasportmediaset.helper.IntentHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.request.RegistrationFacebookRequest;
import it.mediaset.android.fantasportmediaset.http.request.RegistrationRequest;
import it.mediaset.android.fantasportmediaset.http.request.RegistrationTwitterRequest;
import it.mediaset.android.fantasportmediaset.http.request.UserLoginRequest;
import it.mediaset.android.fantasportmediaset.http.response.UserLoginResponse;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.app.TwitterOAuthActivity;
import org.calderel.mobile.android.utils.listener.FragmentOnClickReplaceListener;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Implements the fragment click listener, the wizard page and review callbacks, the model change
 * listener, the registration fragment callback and the simple dialog listener, so child fragments
 * and dialogs can report back through these interfaces.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements FragmentOnClickReplaceListener,
		PageFragmentCallbacks,ReviewFragment.Callbacks,ModelCallbacks,RegistrationFragment.Callbacks,ISimpleDialogListener{
	
	/**
	 * Titles of the three wizard steps, injected from string resources and handed to the wizard
	 * model when initWizardModel builds it.
	 */
	@StringRes(R.string.wizard_reg_step1)
	String wizard_reg_step1;
	@StringRes(R.string.wizard_reg_step2)
	String wizard_reg_step2;
	@StringRes(R.string.wizard_reg_step3)
	String wizard_reg_step3;
	/**
	 * Application object whose WizardBean is filled by the login paths and the wizard, and read by
	 * continueRegistration when the registration is sent.
	 */
	@App
	FantaPremiumApplication application;
	
	
	/**
	 * Container for the login and registration fragments; every visibility change in this class
	 * switches it and wizard_layout together, so only one of the two is shown.
	 */
	@ViewById(R.id.content_frame)
	View content_frame;
	@ViewById(R.id.wizard_layout)
	View wizard_layout;
	/**
	 * Pager holding one page per wizard step plus a final review page.
	 */
	@ViewById(R.id.pager)
    ViewPager mPager;
	@ViewById(R.id.prev_button)
	Button mPrevButton;
	@ViewById(R.id.next_button)
	Button mNextButton;
	
	
	/**
	 * Progress strip above the pager; a tap on a step moves the pager, clamped to the reachable
	 * pages.
	 */
	@ViewById(R.id.strip)
	StepPagerStrip mStepPagerStrip;
	
	
	
    /**
     * Consumer key and secret, filled from manifest metadata inside loginToTwitter before they are
     * put into the twitter4j configuration.
     */
    private static String TWITTER_CONSUMER_KEY ;
    private static String TWITTER_CONSUMER_SECRET =null;
     
    static final String URL_TWITTER_AUTH = "auth_url";
    static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";
     
    /**
     * Twitter client and pending request token, both static and assigned by loginToTwitter.
     */
    private static Twitter twitter;
    private static RequestToken requestToken;
    private static final String TAG = LoginActivity.class.getName();

    
    /**
     * Last parsed server reply; each network callback overwrites it before reading it.
     */
    private UserLoginResponse response = null;
    /**
     * Bundle captured in onCreate; it stays null on a fresh start, which is how initActivityView
     * and initWizardModel tell a fresh start from a recreation.
     */
    private Bundle mSavedInstanceState  = null;
    
    /**
     * Request of the most recent credential login, cast from the click arguments.
     */
    private UserLoginRequest loginBean = null;
    
    /**
     * Wizard model, built once in initWizardModel and shared with the wizard pages through
     * onGetModel.
     */
    private AbstractWizardModel mWizardModel = null;
    
    /**
     * True after the review page sends the user back to one step; the next button then jumps
     * straight to the review page, and any later user page change clears it.
     */
    private boolean mEditingAfterReview;
    /**
     * Current step pages from the model; its size is also the index of the review page.
     */
    private List<Page> mCurrentPageSequence;
    /**
     * Set just before a page change made by code, so onPageSelected skips clearing
     * mEditingAfterReview for that one event.
     */
    private boolean mConsumePageSelectedEvent;
    /**
     * Review page fragment, created on first request by the adapter and reused for every later
     * request.
     */
    private ReviewFragment reviewFragment;
    private MediasetPagerAdapter mPagerAdapter;
    
    /**
     * Callback address for the Twitter flow, built in initActivityView from the configured base
     * URL.
     */
    private String TWITTER_CALLBACK_URL = null;
    Fragment loginFragment = null;
   
    
    /**
     * Runs once the views are bound: builds the Twitter callback address and, on a fresh start
     * only, adds the login fragment into content_frame.
     */
    @Override
	@AfterViews
	public void initActivityView() {
                
        //Imposto la callback tiwtter per l'url
		this.TWITTER_CALLBACK_URL = "http://"+SharedPreferenceAdapter.getMediasetBaseUrl(this)+"/Customer/twitterConnect/callback.jsp";
        if (mSavedInstanceState == null) {   // a recreated activity has its fragments back
        loginFragment = Fragment.instantiate(this, LoginFragment_.class.getName());
	    FragmentHelper.add(getSupportFragmentManager(), loginFragment, R.id.content_frame);
        }
    }
    
    // Runs after the injection, so the wizard pages restored with the activity find the model, and
    // again with the views, once onCreate has stored the saved bundle, to restore the wizard.
    @AfterInject
    @AfterViews
    public void initWizardModel(){
    	// The second call keeps the model and the single listener registration made by the first
    	// call.
    	if (mWizardModel == null) {
    	mWizardModel = new MediasetWizardModel(this,wizard_reg_step1,wizard_reg_step2,wizard_reg_step3);
        mWizardModel.registerListener(this);
    	}
        // onSaveInstanceState writes wizard_params only when a pager adapter existed, so a wizard
        // is rebuilt only if one had been opened before the activity was recreated.
        if (mSavedInstanceState != null && mSavedInstanceState.getStringArray("wizard_params") != null) {
        	// The adapter is rebuilt with the same prefill values the wizard was opened with, and
        	// then the model's saved answers are loaded back.
        	setupWizardPager(mSavedInstanceState.getStringArray("wizard_params"));
    		mWizardModel.load(mSavedInstanceState.getBundle("model"));
    		// Restores whichever container was showing when the state was saved.
    		if(mSavedInstanceState.getBoolean("wizard_visible")){
    			wizard_layout.setVisibility(View.VISIBLE);
    			content_frame.setVisibility(View.GONE);
    		}else{
    			wizard_layout.setVisibility(View.GONE);
    			content_frame.setVisibility(View.VISIBLE);
    		}
    	}
    }
    

    
    
    /**
     * Keeps the saved bundle for the annotation callbacks and starts an analytics session on every
     * creation, recreations included.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
		mSavedInstanceState  = savedInstanceState;
		app.shinystatFactory.initShinystatFactory(getApplicationContext());
		app.shinystatFactory.startShinystatSession();
    	
    }
   
    
    
 
    /**
     * Dispatches the login fragment's clicks: view_id picks the action and value carries its
     * arguments, which differ per action. btn_login expects a UserLoginRequest followed by the
     * username and password EditTexts, and btn_facebook expects the access token first.
     */
    @Override
	public void onClickReplaced(int view_id,Object...value) {
    	// One progress dialog per call; only the credential, Facebook and Twitter branches show
    	// it.
    	final ProgressDialog dialog = new ProgressDialog(this);
    	switch (view_id) {
		case R.id.btn_login:
			
			/*
			 * LOGIN CON CREDENZIALI
			 */
			app.shinystatFactory.sendShinyStatEvent("Login", "Accesso");
			
			// Not cancelable, so it stays up until the network callback dismisses it.
			dialog.setCancelable(false);
    	    dialog.setMessage("Accesso al sistema in corso");
    	    dialog.show();
    	    
    	    
			// The first argument must be a UserLoginRequest, or the cast throws
			// ClassCastException.
			loginBean = (UserLoginRequest)value[0];
			
			
			// Credentials are kept in the WizardBean so that, on an A002 reply, the plain
			// registration branch of continueRegistration can send them.
			application.getWizardBean().setUsername(loginBean.username);
            application.getWizardBean().setUserpwd(loginBean.userpwd);
            // A registration with credentials takes no token of an earlier social or portal attempt.
            application.getWizardBean().setTwitter_token(null);
            application.getWizardBean().setTwitter_secret_token(null);
            application.getWizardBean().setFacebook_token(null);
            application.getWizardBean().setPermanent_token(null);
            
            // Completes asynchronously; the callback receives either an exception or the parsed
            // JSON body.
            HttpClientRequest.executeAsyncCall(this, "utenti/autenticazione", loginBean,new FutureCallback<JsonObject>() {
				@Override
				public void onCompleted(Exception e, JsonObject content) {
					// The dialog is dismissed and both fields are re-enabled on every outcome,
					// before the reply is inspected; value[1] and value[2] must be the username
					// and password EditTexts.
					dialog.dismiss();
					EditText username = (EditText)value[1];
					username.setEnabled(true);
					EditText password  = (EditText)value[2];
					password.setEnabled(true);
					// The exception argument is not read here; any reply without a body ends in
					// the generic error crouton.
					if(content!=null){
						Log.e(TAG,"RETURN MESSAGE received");
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						response = gson.fromJson(content, UserLoginResponse.class);
						
						// On success the user token is stored in preferences and set on the user
						// entity before the entity is written, and then the home screen starts; an
						// exception along the way shows a generic error instead.
						if(response.isSuccess()){
							try {
								SharedPreferenceAdapter.setUserTokenInfo(LoginActivity.this, response.getData().user_token);
								response.getData().utente.setUser_token(response.getData().user_token);
								MediasetGreenDaoHelper.insertUpdateUserData(LoginActivity.this, response.getData().utente);
								ActivityHelper.startHomeUserActivity(LoginActivity.this);
							} catch (Exception e2) {
								Log.e(TAG, e2.getLocalizedMessage(),e2);
								BugSenseHandler.sendExceptionMessage(TAG, e2.getLocalizedMessage(), e2);
								CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.surprendend_error);
							}
							
						}else{
							// valueOf matches by constant name, so error_code must equal a
							// constant of Constant.ERROR_CODE or IllegalArgumentException is
							// thrown.
							Constant.ERROR_CODE code = Constant.ERROR_CODE.valueOf(response.error_code);
							switch (code) {
								
								// Opens the wizard with the reply's datanascita, provincia and
								// sesso in that order; these become the adapter's parameter array
								// and are passed to each step's createFragment.
								case A002:
									setupWizardPager(response.getData().datanascita,response.getData().provincia,response.getData().sesso);
									
									wizard_layout.setVisibility(View.VISIBLE);
									content_frame.setVisibility(View.GONE);
									break;
								// A003 shows the message the server sent.
								case A003:
									CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,response.error_message);
									break;
									
								default:
									CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.surprendend_error);
									break;
							}
						}
						
					}else{
						CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this );
					}
					
				}
			});
			break;
		// Opens the configured password recovery address in a browser with request code 6001. The
		// suffix is joined with an ampersand, so a configured value such as .../recover?a=1
		// becomes .../recover?a=1&os=android.
		case R.id.lost_password:
			app.shinystatFactory.sendShinyStatEvent("Login", "recupero_password");
			String url = SharedPreferenceAdapter.getConfigurationProperties(this, "recupero_password")+"&os=android";
			IntentHelper.openBrowserIntent(LoginActivity.this, url,6001);
			break;

		case R.id.create_account:
			
			
			/*
			 * REGISTRAZIONE DEL SISTEMA
			 */
			app.shinystatFactory.sendShinyStatEvent("Login", "Crea account");
			// The registration fragment replaces the login fragment and is tagged with its class
			// name: onBackPressed looks up that tag to ask before leaving, and the back stack
			// entry lets popBackStack return to the login fragment.
			Fragment fragment = Fragment.instantiate(this, RegistrationFragment_.class.getName());
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment,RegistrationFragment_.class.getName()).addToBackStack("fragment_registration").commit();
			break;
		// Starts the tutorial with request code 9000.
		case R.id.go_tutorial:
			app.shinystatFactory.sendShinyStatInformation("Tutorial", "Tutorial", "Tutorial");
			Intent openTutorial = ActivityHelper.createActivityIntent(this, TutorialActivity_.class);
			ActivityHelper.startNewActivityForResult(this, openTutorial, 9000);
			break;
			
		case R.id.btn_facebook:
			dialog.setCancelable(false);
    	    dialog.setMessage("Accesso al sistema in corso");
    	    dialog.show();
    	    
			/*
			 * LOGIN CON FACEBOOK
			 */
			String access_token = value[0]+"";
			Log.e(TAG, "ACCESS_TOKEN_FACEBOOK received");
			// The token is wrapped in FbTokenAuthorized, whose single field becomes the request
			// body.
			FbTokenAuthorized fbToken = new FbTokenAuthorized();
	        fbToken.fbtoken = access_token;
	        
	        app.shinystatFactory.sendShinyStatEvent("Login_FB", "OK");
	        
			HttpClientRequest.executeAsyncCall(LoginActivity.this, "/facebook/autenticazione", fbToken,new FutureCallback<JsonObject>() {
				@Override
				public void onCompleted(Exception e, JsonObject content) {
					// A transport error is checked first and ends the attempt; on this path the
					// dialog is dismissed inside the branches rather than once at the top.
					if(e!=null){
						dialog.dismiss();
						CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this );
						return;
					}
					if(content!=null){
						Log.e(TAG,"RETURN MESSAGE received");
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						response = gson.fromJson(content, UserLoginResponse.class);
						
						if(response.isSuccess()){
							try {
								SharedPreferenceAdapter.setUserTokenInfo(LoginActivity.this, response.getData().user_token);
								// The Facebook access token is also kept in preferences after a
								// successful login.
								SharedPreferenceAdapter.saveFacebookaccessToken(LoginActivity.this, access_token);
								response.getData().utente.setUser_token(response.getData().user_token);
								MediasetGreenDaoHelper.insertUpdateUserData(LoginActivity.this, response.getData().utente);
								dialog.dismiss();
								ActivityHelper.startHomeUserActivity(LoginActivity.this);
							} catch (Exception e2) {
								
								Log.e(TAG, e2.getLocalizedMessage(),e2);
								BugSenseHandler.sendExceptionMessage(TAG, e2.getLocalizedMessage(), e2);
								dialog.dismiss();
								CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.surprendend_error);
							}
							
						}else{
							dialog.dismiss();
							Constant.ERROR_CODE code = Constant.ERROR_CODE.valueOf(response.error_code);
							switch (code) {
								case A002:
									// continueRegistration tests the Twitter secret before the
									// Facebook token, so the Facebook token is stored here for the
									// Facebook registration body to be chosen.
									application.getWizardBean().setFacebook_token(access_token);
									application.getWizardBean().setTwitter_secret_token(null);   // no earlier Twitter attempt's
									setupWizardPager(response.getData().datanascita,response.getData().provincia,response.getData().sesso);
									wizard_layout.setVisibility(View.VISIBLE);
									content_frame.setVisibility(View.GONE);
									break;
								case A003:
									// A003 loads a web registration page: the address carries the
									// Facebook token as a query parameter and reaches
									// RegistrationFragment_ under the url.to.call argument.
									String url = "https://"+SharedPreferenceAdapter.getMediasetBaseUrl(LoginActivity.this)+"/Customer/facebookConnect/accessWithToken2.jsp?srvc=152&portal=newmobile&fbToken="+access_token+"&api_key=YOUR_FACEBOOK_APP_ID&os=android";
									Bundle args = new Bundle();
									args.putString("url.to.call", url);
									Fragment fragment = Fragment.instantiate(LoginActivity.this, RegistrationFragment_.class.getName(), args);
									getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment,RegistrationFragment_.class.getName()).addToBackStack("fragment_registration").commit();
									
									
									break;
									
								default:
									CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.surprendend_error);
									break;
							}
						}
						
					}else{
						CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this );
					}
					
				}
			});
			
			break;
		case R.id.btn_twitter:
			// The same non-cancelable progress dialog as the other login branches; twitterConnect
			// dismisses it.
			dialog.setCancelable(false);
    	    dialog.setMessage("Accesso al sistema in corso");
    	    dialog.show();
			// Ends true only when no Twitter login is stored; then the OAuth activity is launched
			// instead of a direct authentication.
			boolean twitterOk = true;
			/*
			 * LOGIN CON TWITTER
			 */
			if(SharedPreferenceAdapter.isTwitterAlreadyLoggedIn(this)){
				twitterOk = true;
		    	AccessToken mToken = SharedPreferenceAdapter.getTwitterAccessToken(this);
		    	if(mToken==null){
		    		twitterOk = false;
		    		
		    		app.shinystatFactory.sendShinyStatEvent("Login_TW", "KO");
		    	}else{
		    		app.shinystatFactory.sendShinyStatEvent("Login_TW", "OK");
			    	TwitterTokenAuthorized twitterToken = new TwitterTokenAuthorized();
					twitterToken.token = mToken.getToken();
					twitterToken.tokenSecret = mToken.getTokenSecret();
					// The token pair is stored before the call so that, on an A002 reply,
					// continueRegistration finds the Twitter secret and picks the Twitter
					// registration.
					application.getWizardBean().setTwitter_secret_token(mToken.getTokenSecret());
					application.getWizardBean().setTwitter_token(mToken.getToken());
					twitterConnect(twitterToken,dialog);
					twitterOk = false;
		    	}
		    	
		    }
			
			// The dialog is dismissed before the OAuth activity starts, since the result comes
			// back through onActivityResult, which passes no dialog to twitterConnect.
			if(twitterOk){
				dialog.dismiss();
				Intent intent = ActivityHelper.createActivityIntent(this, TwitterOAuthActivity.class);
				ActivityHelper.startNewActivityForResult(this, intent, TwitterOAuthActivity.TWITTER_REQUEST_CODE);
			}
			break;
		default:
			break;
		}
		
		
	}
    
	/**
	 * On the review page, whose index equals the step count, asks for confirmation before sending;
	 * elsewhere it moves one page forward or, after an edit started from the review page, jumps to
	 * the last page the adapter allows. With three steps, position 3 is the review page.
	 */
	@Click(R.id.next_button)
	public void actionBtnNext(View v){
		if (mPager.getCurrentItem() == mCurrentPageSequence.size()) {
			app.shinystatFactory.sendShinyStatEvent("Login", "Salva e invia");
            // The dialog is shown under a fixed tag; its positive button ends in
            // continueRegistration.
            DialogFragment dg = new SubmitConfirmDialogFragment();
            dg.show(getSupportFragmentManager(), "place_order_dialog");
        } else {
            if (mEditingAfterReview) {
                mPager.setCurrentItem(mPagerAdapter.getCount() - 1);
            } else {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        }
	}
	// Static, so the framework can make it again after a rotation.
	public static class SubmitConfirmDialogFragment extends DialogFragment {
                /**
                 * The positive button closes the dialog and posts an empty message to the
                 * activity's handler, so the registration request starts from the handler on the
                 * main thread; the negative button only closes the dialog.
                 */
                @Override
                public Dialog onCreateDialog(Bundle savedInstanceState) {
                    return new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.submit_confirm_message)
                            .setPositiveButton(R.string.submit_confirm_button, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int button) {
                                	dialog.cancel();
                                	((LoginActivity) getActivity()).continueRegistration.sendEmptyMessage(0);
                                	
                                }
                            }).setNegativeButton(android.R.string.cancel, null).create();
                }
	}
	/**
	 * Moves back one page; the button is hidden on the first page, so the index does not go below
	 * zero.
	 */
	@Click(R.id.prev_button)
	public void actionBtnPrev(View v){
		mPager.setCurrentItem(mPager.getCurrentItem() - 1);
	}
	
    
    
    /**
     * Builds a new adapter that holds the prefill values, keeps up to four pages on each side of
     * the current one attached, and wires the strip taps and page changes before computing the
     * page sequence and the buttons. A second call replaces the adapter and both listeners.
     */
    private void setupWizardPager(String...params){
    	 mPagerAdapter = new MediasetPagerAdapter(getSupportFragmentManager(),params);
    	 mPager.setOffscreenPageLimit(4);
         mPager.setAdapter(mPagerAdapter);
         mStepPagerStrip.setOnPageSelectedListener(
                 new StepPagerStrip.OnPageSelectedListener() {
                     @Override
                     public void onPageStripSelected(int position) {
                         // Clamps a tap to the last reachable page: with a cut-off at 1 the count
                         // is 2, so a tap on step 3 lands on position 1.
                         position = Math.min(mPagerAdapter.getCount() - 1, position);
                         if (mPager.getCurrentItem() != position) {
                             mPager.setCurrentItem(position);
                         }
                     }
                 });
         mPager.setOnPageChangeListener(
                 new ViewPager.SimpleOnPageChangeListener() {
                     @Override
                     public void onPageSelected(int position) {
                         mStepPagerStrip.setCurrentPage(position);

                         // Skips exactly one event, the one caused by onEditScreenAfterReview, so
                         // the review-edit flag survives it.
                         if (mConsumePageSelectedEvent) {
                             mConsumePageSelectedEvent = false;
                             return;
                         }

                         // A page change made by the user leaves review-edit mode.
                         mEditingAfterReview = false;
                         updateBottomBar();
                     }

                     @Override
                     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						super.onPageScrolled(position, positionOffset, positionOffsetPixels);
					}
                 });
         onPageTreeChanged();
         updateBottomBar();
    }
    
    /**
     * Called by the model when its page sequence changes, and by setupWizardPager: re-reads the
     * sequence, recomputes the cut-off, sizes the strip and refreshes the adapter, which must
     * already exist.
     */
    @Override
    public void onPageTreeChanged() {
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();
        recalculateCutOffPage();
        mStepPagerStrip.setPageCount(mCurrentPageSequence.size() + 1); // + 1 = review step
        mPagerAdapter.notifyDataSetChanged();
        updateBottomBar();
    }
    

	/**
	 * On the review page the next button reads finish on a solid color and the review fragment
	 * reloads its content. Elsewhere it reads review or next, is disabled on the cut-off page (the
	 * first required step not yet completed), and has its background and text appearance
	 * reapplied. Prev is hidden on the first page.
	 */
	private void updateBottomBar() {
        int position = mPager.getCurrentItem();
        if (position == mCurrentPageSequence.size()) {
            mNextButton.setText(R.string.finish);
            mNextButton.setBackgroundColor(getResources().getColor(R.color.color_95c11f));
            if(reviewFragment!=null){
            	reviewFragment.reloadView();
            }
        } else {
            mNextButton.setText(mEditingAfterReview
                    ? R.string.review
                    : R.string.next);
            // setBackgroundColor on the review page replaced the background, so the selectable
            // drawable is restored every time a step page is shown.
            mNextButton.setBackgroundResource(R.drawable.selectable_background_wizard);

            /*
             * imposto il fattore di apparenza in base al tema*/
            	TypedValue v = new TypedValue();
            // The theme's medium text appearance is resolved to a resource id because
            // setTextAppearance takes a style resource.
            getTheme().resolveAttribute(android.R.attr.textAppearanceMedium, v, true);
            mNextButton.setTextAppearance(this, v.resourceId);
            mNextButton.setEnabled(position != mPagerAdapter.getCutOffPage());
        }

        mPrevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    
    
    /**
     * Removes the listener added in initWizardModel so the model stops calling back into this
     * activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWizardModel.unregisterListener(this);
    }

    /**
     * Saves the model answers, whether the wizard is showing and, only when a wizard was set up,
     * its prefill values; initWizardModel reads these three keys back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("model", mWizardModel.save());
        outState.putBoolean("wizard_visible", (wizard_layout.getVisibility()==View.GONE ? false : true));
        if (mPagerAdapter != null) outState.putStringArray("wizard_params", mPagerAdapter.mParams);
    }

    

    @Override
    protected void onStart() {
      
        super.onStart();
        app.shinystatFactory.sendShinyStatInformation("Login", "Login", "Login");
      
    }

    /**
     * Wizard pages ask the activity for the shared model through this callback.
     */
    @Override
    public AbstractWizardModel onGetModel() {
        return mWizardModel;
    }

    /**
     * Searches from the last page backwards for the key and, on a match, moves there with both
     * flags set so that onPageSelected keeps review-edit mode; an unknown key changes nothing.
     */
    @Override
    public void onEditScreenAfterReview(String key) {
        for (int i = mCurrentPageSequence.size() - 1; i >= 0; i--) {
            if (mCurrentPageSequence.get(i).getKey().equals(key)) {
                mConsumePageSelectedEvent = true;
                mEditingAfterReview = true;
                mPager.setCurrentItem(i);
                updateBottomBar();
                break;
            }
        }
    }
    
    /**
     * Only required pages can move the cut-off, so changes on optional pages never refresh the
     * pager.
     */
    @Override
    public void onPageDataChanged(Page page) {
        if (page.isRequired()) {
            if (recalculateCutOffPage()) {
                mPagerAdapter.notifyDataSetChanged();
                updateBottomBar();
            }
        }
    }

    /**
     * Resolves a page key through the model for the page fragments.
     */
    @Override
    public Page onGetPage(String key) {
        return mWizardModel.findByKey(key);
    }

    /**
     * The cut-off is the index of the first required page that is not completed, or size + 1 when
     * every page is done. With three steps and step 1 incomplete it is 1, so the adapter shows 2
     * pages; with all done it is 4, so the count is min(5, 4) = 4, three steps plus review.
     * Returns true only when the value changed.
     */
    private boolean recalculateCutOffPage() {
        // Cut off the pager adapter at first required page that isn't completed
        int cutOffPage = mCurrentPageSequence.size() + 1;
        for (int i = 0; i < mCurrentPageSequence.size(); i++) {
            Page page = mCurrentPageSequence.get(i);
            if (page.isRequired() && !page.isCompleted()) {
                cutOffPage = i;
                break;
            }
        }

        if (mPagerAdapter.getCutOffPage() != cutOffPage) {
            mPagerAdapter.setCutOffPage(cutOffPage);
            return true;
        }

        return false;
    }

    


    
    /**
     * Inner class: reads the activity's page sequence and review fragment directly, so its count
     * and pages follow the activity's state.
     */
    public class MediasetPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Starts at 0, so the adapter shows a single page until recalculateCutOffPage sets a
         * value.
         */
        private int mCutOffPage;
        private Fragment mPrimaryItem;
        /**
         * Prefill values handed to each step fragment; onSaveInstanceState reads this field
         * directly.
         */
        private String[]mParams = null;

        public MediasetPagerAdapter(FragmentManager fm,String...params) {
            super(fm);
            this.mParams = params;
        }

        /**
         * Any position at or past the step count returns the one shared review fragment.
         */
        @Override
        public Fragment getItem(int i) {
            if (i >= mCurrentPageSequence.size()) {
                if (reviewFragment == null) {
                	reviewFragment = new ReviewFragment();
                }
                return reviewFragment;
            }
            return mCurrentPageSequence.get(i).createFragment(this.mParams);
        }

        /**
         * Reports every page except the current one as gone, so notifyDataSetChanged rebuilds all
         * other pages after the sequence or the cut-off changes.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object == mPrimaryItem) {
                // Re-use the current fragment (its position never changes)
                return POSITION_UNCHANGED;
            }

            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Remembers the page on screen so getItemPosition can keep it.
            mPrimaryItem = (Fragment) object;
        }

        @Override
        public int getCount() {
            // Before the model sequence is read, the pager has no pages.
            if (mCurrentPageSequence == null) {
                return 0;
            }
            return Math.min(mCutOffPage + 1, mCurrentPageSequence.size() + 1);
        }

        /**
         * A negative value is stored as Integer.MAX_VALUE, which makes getCount fall back to the
         * step count plus one.
         */
        public void setCutOffPage(int cutOffPage) {
            if (cutOffPage < 0) {
                cutOffPage = Integer.MAX_VALUE;
            }
            mCutOffPage = cutOffPage;
        }

        public int getCutOffPage() {
            return mCutOffPage;
        }
    }

   
	/**
	 * Left empty: this screen registers no time change listeners.
	 */
	@Override
	public void addOnTimeChangeListener(MainActivity.OnTimeChange instance) {
	
		
	}

	/**
	 * Left empty: this screen has no sections to react to.
	 */
	@Override
	public void onSectionAttached(int sectionNumber) {
		
		
	}
	
	/**
	 * Back asks first when a registration fragment is present, then when the wizard is showing,
	 * each with its own request code for onPositiveButtonClicked; otherwise it pops a back stack
	 * entry or lets the activity finish.
	 */
	@Override
	public void onBackPressed() {
		
		if(getSupportFragmentManager().findFragmentByTag(RegistrationFragment_.class.getName())!=null){
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.dialog_alert_title).setMessage(R.string.registration_leave).setRequestCode(Constant.REGISTRATION_LEAVE).setPositiveButtonText(android.R.string.ok).setNegativeButtonText(android.R.string.cancel).show();
		}else if(wizard_layout.getVisibility()==View.VISIBLE){
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.dialog_alert_title).setMessage(R.string.wizard_leave).setRequestCode(Constant.WIZARD_LEAVE).setPositiveButtonText(android.R.string.ok).setNegativeButtonText(android.R.string.cancel).show();
		}else{
			if(getSupportFragmentManager().getBackStackEntryCount()>0){
				getSupportFragmentManager().popBackStackImmediate();
			}else{
				super.onBackPressed();
			}
		}
	}

	/**
	 * A successful OAuth result carries the token pair as extras; it is stored in the bean and
	 * sent to twitterConnect with no dialog, because the dialog was dismissed before the OAuth
	 * activity started. Other request codes go to the active Facebook session, and any exception
	 * thrown there is swallowed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	    switch (requestCode) {
		case TwitterOAuthActivity.TWITTER_REQUEST_CODE:
			if(resultCode==RESULT_OK){
			  	String t_access_token = data.getStringExtra("t_access_token");
			    String t_access_token_secret = data.getStringExtra("t_access_token_secret");
			    TwitterTokenAuthorized t = new TwitterTokenAuthorized();
			    t.token = t_access_token;
			    t.tokenSecret = t_access_token_secret;
			    application.getWizardBean().setTwitter_secret_token(t_access_token_secret);
				application.getWizardBean().setTwitter_token(t_access_token);
			    twitterConnect(t,null);
    		}
			break;

		default:
			try {
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			} catch (Exception e) {
			}
			break;
		}
	    
	}
	/**
	 * Confirmations from the back dialogs: leaving registration closes the Facebook session and
	 * pops the registration fragment, and leaving the wizard shows the login container again
	 * before closing the session. Exceptions from the session are ignored.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
		case Constant.REGISTRATION_LEAVE:
			try {
				Session.getActiveSession().closeAndClearTokenInformation();
			} catch (Exception e) {
				
			}
			getSupportFragmentManager().popBackStack();
			break;
		case Constant.WIZARD_LEAVE:
			wizard_layout.setVisibility(View.GONE);
			content_frame.setVisibility(View.VISIBLE);
			try {
				Session.getActiveSession().closeAndClearTokenInformation();
			} catch (Exception e) {
				
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Cancel only closes the dialog, leaving the screen as it was.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	/**
	 * Request body for Facebook token authentication.
	 */
	class FbTokenAuthorized implements Serializable{
		String fbtoken;
	}
	/**
	 * Request body for permanent token authentication, filled in onRegistrationEnd.
	 */
	class OsToken implements Serializable{
		String permanentToken;
	}
	/**
	 * Shape of the JSON text the registration fragment returns through onRegistrationEnd.
	 */
	class OsRegistrationToken implements Serializable{
		String mediasetToken;
	}
	/**
	 * The Gson annotations give the fields the names twtoken and twtokensecret when Gson
	 * serialises the body.
	 */
	class TwitterTokenAuthorized implements Serializable{
		@SerializedName(value="twtoken")
		String token;
		@SerializedName(value="twtokensecret")
		String tokenSecret;
	}
	
	/**
	 * Called by the registration fragment with a JSON text; its token is sent to the permanent
	 * token endpoint, and the reply follows the same success and A002/A003 handling as the
	 * credential login.
	 */
	@Override
	public void onRegistrationEnd(String authKey){
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		OsRegistrationToken osToken  = gson.fromJson(authKey,OsRegistrationToken.class);
		
		// The token field of the parsed text is copied into the request body under the name
		// permanentToken.
		OsToken mOsToken= new OsToken();
		mOsToken.permanentToken = osToken.mediasetToken;
		HttpClientRequest.executeAsyncCall(LoginActivity.this, "/permanentToken/autenticazione", mOsToken,new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject content) {
				if(e!=null){
					CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this );
				}else if(content!=null){
					Log.e(TAG,"RETURN MESSAGE received");
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();
					response = gson.fromJson(content, UserLoginResponse.class);
					
					if(response.isSuccess()){
						try {
							SharedPreferenceAdapter.setUserTokenInfo(LoginActivity.this, response.getData().user_token);
							response.getData().utente.setUser_token(response.getData().user_token);
							MediasetGreenDaoHelper.insertUpdateUserData(LoginActivity.this, response.getData().utente);
							ActivityHelper.startHomeUserActivity(LoginActivity.this);
						} catch (Exception e2) {
							Log.e(TAG, e2.getLocalizedMessage(),e2);
							BugSenseHandler.sendExceptionMessage(TAG, e2.getLocalizedMessage(), e2);
							CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.surprendend_error);
						}
						
					}else{
						Constant.ERROR_CODE code = Constant.ERROR_CODE.valueOf(response.error_code);
						switch (code) {
							case A002:
								WizardBean wizardDataBean = application.getWizardBean();
								// The permanent token is kept so the plain registration body in
								// continueRegistration carries it.
								wizardDataBean.setPermanent_token(mOsToken.permanentToken);
								wizardDataBean.setTwitter_secret_token(null);   // no earlier social attempt's
								wizardDataBean.setFacebook_token(null);
								setupWizardPager(response.getData().datanascita,response.getData().provincia,response.getData().sesso);
								wizard_layout.setVisibility(View.VISIBLE);
								content_frame.setVisibility(View.GONE);
								break;
							case A003:
								CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,response.error_message);
								break;
								
							default:
								CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.surprendend_error);
								break;
						}
					}
					
				}else{
					CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this );
				}
				
			}
		});
	}
    
	
	
	
    
    /**
     * Reads the consumer key and secret from manifest metadata, builds a twitter4j client, asks
     * for a request token bound to the callback address and opens the authentication page in a
     * browser. getOAuthRequestToken runs a network call on the calling thread, and a
     * TwitterException is logged, reported and rethrown as a RuntimeException.
     */
    private void loginToTwitter() {
        TWITTER_CONSUMER_KEY = CodeUtils.getValueFromManifest(this, "it.mediaset.fantasportmediaset.twitter_key");
        TWITTER_CONSUMER_SECRET = CodeUtils.getValueFromManifest(this, "it.mediaset.fantasportmediaset.twitter_key_secret");
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
        builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
         
        Configuration configuration = builder.build();
        TwitterFactory factory = new TwitterFactory(configuration);
        twitter = factory.getInstance();
        try {
            requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(requestToken.getAuthenticationURL())));
        } catch (TwitterException e) {
        	Log.e(TAG, e.getLocalizedMessage(),e);
			BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);
            throw new RuntimeException(e);
        }
        
    
    }
    
    /**
     * Handler created as a field on the main thread, so its messages are handled there. It builds
     * the registration body from the bean and picks the endpoint from the tokens it holds: the
     * Twitter secret first, then the Facebook token, and otherwise the plain registration with
     * credentials or the permanent token.
     */
    public Handler continueRegistration = new Handler() {
		@Override   
		public void handleMessage(Message msg) {
			WizardBean wizardDataBean = application.getWizardBean();
			if(wizardDataBean.getTwitter_secret_token()!=null){
				RegistrationTwitterRequest registrationRequest = new RegistrationTwitterRequest();
				registrationRequest.setNome_squadra(wizardDataBean.getNome_squadra());
				registrationRequest.setData_nascita_f(222l);
				
				registrationRequest.setNome(wizardDataBean.getNome());
				registrationRequest.setCognome(wizardDataBean.getCognome());
				registrationRequest.setIndirizzo(wizardDataBean.getIndirizzo());
				registrationRequest.setCitta(wizardDataBean.getCitta());
				registrationRequest.setCap(wizardDataBean.getCap());
				registrationRequest.setTelefono(wizardDataBean.getTelefono());
				registrationRequest.setCondizioni(wizardDataBean.isCondizioni());
				registrationRequest.setProvincia(wizardDataBean.getProvincia());
				// getAvatar() is dereferenced, so the wizard must have stored an avatar before the
				// user confirms.
				registrationRequest.setAvatar(wizardDataBean.getAvatar().image_id);
				
				registrationRequest.setTw_token(wizardDataBean.getTwitter_token());
             	registrationRequest.setTw_token_secret(wizardDataBean.getTwitter_secret_token());
				
				
				HttpClientRequest.executeAsyncCall(LoginActivity.this, "registrazioneTW", registrationRequest,new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject content) {
						// A transport error shows the offline message; otherwise the body is
						// checked for R002 and then parsed. On success the token and user are
						// stored and the home screen starts; on failure the server message is
						// shown.
						if(e!=null){
							CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
						}else{
							GsonBuilder gsonBuilder = new GsonBuilder();
							Gson gson = gsonBuilder.create();
							// The test runs on the raw JSON text, so R002 matches wherever it
							// appears, in a code or in any other value.
							if(content.toString().indexOf("R002")!=-1){
								CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
							}else{
								try {
									response = gson.fromJson(content, UserLoginResponse.class);
									if(response.isSuccess()){
										SharedPreferenceAdapter.setUserTokenInfo(LoginActivity.this, response.getData().user_token);
										response.getData().utente.setUser_token(response.getData().user_token);
										MediasetGreenDaoHelper.insertUpdateUserData(LoginActivity.this, response.getData().utente);
										ActivityHelper.startHomeUserActivity(LoginActivity.this);
									}else{
										CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,response.error_message);
									}
								} catch (Exception e2) {
									
									// Parse or storage errors are reported and shown to the user
									// as the offline message.
									BugSenseHandler.sendExceptionMessage(TAG, e2.getLocalizedMessage(), e2);
									CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
								}
								
							}
						}
					}
				});
				
			}else if(wizardDataBean.getFacebook_token()!=null){
				RegistrationFacebookRequest registrationRequest = new RegistrationFacebookRequest();
				registrationRequest.setNome_squadra(wizardDataBean.getNome_squadra());
				registrationRequest.setData_nascita_f(222l);
				registrationRequest.setNome(wizardDataBean.getNome());
				registrationRequest.setCognome(wizardDataBean.getCognome());
				registrationRequest.setIndirizzo(wizardDataBean.getIndirizzo());
				registrationRequest.setCitta(wizardDataBean.getCitta());
				registrationRequest.setCap(wizardDataBean.getCap());
				registrationRequest.setTelefono(wizardDataBean.getTelefono());
				registrationRequest.setCondizioni(wizardDataBean.isCondizioni());
				registrationRequest.setProvincia(wizardDataBean.getProvincia());
				registrationRequest.setAvatar(wizardDataBean.getAvatar().image_id);
				
				registrationRequest.setFb_token(wizardDataBean.getFacebook_token());
				
				
				HttpClientRequest.executeAsyncCall(LoginActivity.this, "registrazioneFB", registrationRequest,new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject content) {
						if(e!=null){
							CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
						}else{
							GsonBuilder gsonBuilder = new GsonBuilder();
							Gson gson = gsonBuilder.create();
							// Same R002 text test as the Twitter branch, applied to the whole
							// reply.
							if(content.toString().indexOf("R002")!=-1){
								CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
							}else{
								
								try {
									response = gson.fromJson(content, UserLoginResponse.class);
									if(response.isSuccess()){
										SharedPreferenceAdapter.setUserTokenInfo(LoginActivity.this, response.getData().user_token);
										response.getData().utente.setUser_token(response.getData().user_token);
										MediasetGreenDaoHelper.insertUpdateUserData(LoginActivity.this, response.getData().utente);
										ActivityHelper.startHomeUserActivity(LoginActivity.this);
									}else{
										CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,response.error_message);
									}
								} catch (Exception e2) {
									
									BugSenseHandler.sendExceptionMessage(TAG, e2.getLocalizedMessage(), e2);
									CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
								}
								
							}
						}
					}
				});
				
			}else{
				// Plain registration, used when neither social token is set: null credentials are
				// sent as empty strings, and the permanent token is added only when the portal
				// flow stored one.
				RegistrationRequest registrationRequest = new RegistrationRequest();
				registrationRequest.setNome_squadra(wizardDataBean.getNome_squadra());
				registrationRequest.setData_nascita("222l");
				registrationRequest.setNome(wizardDataBean.getNome());
				registrationRequest.setCognome(wizardDataBean.getCognome());
				registrationRequest.setIndirizzo(wizardDataBean.getIndirizzo());
				registrationRequest.setCitta(wizardDataBean.getCitta());
				registrationRequest.setCap(wizardDataBean.getCap());
				registrationRequest.setTelefono(wizardDataBean.getTelefono());
				registrationRequest.setCondizioni(wizardDataBean.isCondizioni());
				registrationRequest.setProvincia(wizardDataBean.getProvincia());
				if(wizardDataBean.getUsername()!=null){
					registrationRequest.setUsername(wizardDataBean.getUsername());
				}else{
					registrationRequest.setUsername("");
				}
				if(wizardDataBean.getUserpwd()!=null){
					registrationRequest.setUserpwd(wizardDataBean.getUserpwd());
				}else{
					registrationRequest.setUserpwd("");
				}
				registrationRequest.setAvatar(wizardDataBean.getAvatar().image_id);
				if(wizardDataBean.getPermanent_token()!=null){
					registrationRequest.setPermanentToken(wizardDataBean.getPermanent_token());
				}
				
				
				HttpClientRequest.executeAsyncCall(LoginActivity.this, "registrazione", registrationRequest,new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject content) {
						if(e!=null){
							CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
						}else{
							
							Log.e(TAG,"RETURN MESSAGE received");
							BugSenseHandler.sendEvent("LoginActivity registration response received");
							GsonBuilder gsonBuilder = new GsonBuilder();
							Gson gson = gsonBuilder.create();
							// Same R002 text test as the other branches; a match shows the offline
							// message instead of parsing.
							if(content.toString().indexOf("R002")!=-1){
								CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
							}else{
								try {
									response = gson.fromJson(content, UserLoginResponse.class);
									if(response.isSuccess()){
										SharedPreferenceAdapter.setUserTokenInfo(LoginActivity.this, response.getData().user_token);
										response.getData().utente.setUser_token(response.getData().user_token);
										MediasetGreenDaoHelper.insertUpdateUserData(LoginActivity.this, response.getData().utente);
										ActivityHelper.startHomeUserActivity(LoginActivity.this);
									}else{
										CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,response.error_message);
									}
								} catch (Exception e2) {
									BugSenseHandler.sendExceptionMessage(TAG, e2.getLocalizedMessage(), e2);
									CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.network_offline);
								}
								
							}
						}
					}
				});
			}
		}
	};
    
    
    /**
     * Authenticates a Twitter token pair; dialog is null when called from onActivityResult and is
     * dismissed first otherwise. All reply handling, valueOf included, sits inside the try, so an
     * unknown error code ends in the generic error. A002 leaves the bean unchanged because both
     * callers stored the token pair beforehand.
     */
    private void twitterConnect(TwitterTokenAuthorized twitter,final Dialog dialog){
    	HttpClientRequest.executeAsyncCall(this, "/twitter/autenticazione", twitter,new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject content) {
				if(dialog!=null){
					dialog.dismiss();
				}
				if(e!=null){
					CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this );
				}else if(content!=null){
					try {
						Log.e(TAG,"RETURN MESSAGE received");
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						response = gson.fromJson(content, UserLoginResponse.class);
						
						if(response.isSuccess()){
							SharedPreferenceAdapter.setUserTokenInfo(LoginActivity.this, response.getData().user_token);
							response.getData().utente.setUser_token(response.getData().user_token);
							MediasetGreenDaoHelper.insertUpdateUserData(LoginActivity.this, response.getData().utente);
							ActivityHelper.startHomeUserActivity(LoginActivity.this);
						}else{
							Constant.ERROR_CODE code = Constant.ERROR_CODE.valueOf(response.error_code);
							switch (code) {
								case A002:
									// The wizard is prefilled with the same three reply values as
									// the other login paths.
									setupWizardPager(response.getData().datanascita,response.getData().provincia,response.getData().sesso);
									wizard_layout.setVisibility(View.VISIBLE);
									content_frame.setVisibility(View.GONE);
									break;
								case A003:
									// A003 loads a web registration page whose address carries the
									// token, the secret and the consumer key read from manifest
									// metadata.
									String url = "https://"+SharedPreferenceAdapter.getMediasetBaseUrl(LoginActivity.this)+"/Customer/twitterConnect/accessWithToken2.jsp?srvc=152&portal=newmobile&twToken="+twitter.token+"&twTokenSecret="+twitter.tokenSecret+"&api_key="+CodeUtils.getValueFromManifest(getApplicationContext(), "it.mediaset.fantasportmediaset.twitter_key")+"&os=android";
									Bundle args = new Bundle();
									args.putString("url.to.call", url);
									Fragment fragment = Fragment.instantiate(LoginActivity.this, RegistrationFragment_.class.getName(), args);
									getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment,RegistrationFragment_.class.getName()).addToBackStack("fragment_registration").commit();
									
									break;
									
								default:
									CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.surprendend_error);
									break;
							}
						}
						
					} catch (Exception e2) {
						Log.e(TAG, e2.getLocalizedMessage(),e2);
						BugSenseHandler.sendExceptionMessage(TAG, e2.getLocalizedMessage(), e2);
						CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this,R.string.surprendend_error);
					}
				}else{
					CroutonMessageFactory.showCustomViewCrouton(LoginActivity.this );
				}
				
			}
		});
    }
}
