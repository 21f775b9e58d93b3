/*
 * Runs a Twitter OAuth sign-in inside a TwitterOAuthView and hands the outcome back to the caller
 * through setResult. onCreate reads the consumer key and secret from manifest metadata, and the
 * first onResume starts the flow. On success, the access token is saved to shared preferences and
 * also returned as the t_access_token and t_access_token_secret extras with RESULT_OK. On failure,
 * a toast is shown and RESULT_CANCELED is returned. The progress layout is hidden once the view
 * reports a loaded page.
 */
package org.calderel.mobile.android.utils.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;

import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.view.TwitterOAuthView;

import twitter4j.auth.AccessToken;

public class TwitterOAuthActivity extends Activity implements TwitterOAuthView.Listener {
	/**
	 * Static, so every instance shares the values read by the latest onCreate.
	 */
	private static String CONSUMER_KEY;
	private static String CONSUMER_SECRET;
	
	private static final boolean DUMMY_CALLBACK_URL = false;

	private static String CALLBACK_URL = "http://services.example/Customer/twitterConnect/callback.jsp";
	
	
	/**
	 * Request code for starting this activity for a result.
	 */
	public static final int TWITTER_REQUEST_CODE = 6001;
	private final static String TAG = TwitterOAuthActivity.class.getName();
	private View progress_oauth_view_layout;
	
	private TwitterOAuthView view;
	/**
	 * Reset only in onCreate, so a recreated activity starts the flow again on its first resume,
	 * while plain pause and resume cycles do not restart it.
	 */
	private boolean oauthStarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_twitter_oauth);
				
		TwitterOAuthActivity.CONSUMER_KEY = CodeUtils.getValueFromManifest(this, "it.mediaset.fantasportmediaset.twitter_key");
		TwitterOAuthActivity.CONSUMER_SECRET = CodeUtils.getValueFromManifest(this, "it.mediaset.fantasportmediaset.twitter_key_secret");
		
		progress_oauth_view_layout = findViewById(R.id.progress_oauth_view_layout);

		this.view = (TwitterOAuthView) this.findViewById(R.id.twitter_oauth_view);
		this.view.setDebugEnabled(true);
		
		oauthStarted = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!oauthStarted) {
			oauthStarted = true;
			view.start(CONSUMER_KEY, CONSUMER_SECRET, CALLBACK_URL, DUMMY_CALLBACK_URL, this);
		}
	}

	
	@Override
	public void onSuccess(TwitterOAuthView view, AccessToken accessToken) {
		// The token is stored before finishing, so it persists whatever the caller does with the
		// result.
		SharedPreferenceAdapter.addOnTwitterSharedPreference(this, accessToken);
		
        Intent i = new Intent();
        i.putExtra("t_access_token", accessToken.getToken());
        i.putExtra("t_access_token_secret", accessToken.getTokenSecret());
        
        this.setResult(RESULT_OK, i);
        this.finish();
	}

	@Override
	public void onFailure(TwitterOAuthView view, TwitterOAuthView.Result result) {
		this.showMessage("Azione annullata!");
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onPageLoaded() {
		progress_oauth_view_layout.setVisibility(View.GONE);
	}

	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

}
