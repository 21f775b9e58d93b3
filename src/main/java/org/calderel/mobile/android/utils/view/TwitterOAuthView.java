package org.calderel.mobile.android.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * A WebView that runs the Twitter OAuth flow: it gets a request token, shows the authorization
 * page, catches the callback URL with its oauth_verifier, gets the access token and reports it to
 * the Listener. The network calls run on a background thread; the Listener is called on the main
 * thread.
 */
public class TwitterOAuthView extends WebView {

	private static final String TAG = TwitterOAuthView.class.getName();

	/**
	 * Why the flow failed.
	 */
	public enum Result {
		/** The user denied the authorization. */
		CANCELLATION,
		/** The request token could not be obtained. */
		REQUEST_TOKEN_ERROR,
		/** The authorization page failed or the callback had no verifier. */
		AUTHORIZATION_ERROR,
		/** The access token could not be obtained. */
		ACCESS_TOKEN_ERROR
	}

	public interface Listener {
		void onSuccess(TwitterOAuthView view, AccessToken accessToken);

		void onFailure(TwitterOAuthView view, Result result);

		/**
		 * The authorization page has finished loading.
		 */
		void onPageLoaded();
	}

	private boolean debugEnabled;

	private Twitter twitter;
	private RequestToken requestToken;
	private String callbackUrl;
	private boolean dummyCallbackUrl;
	private Listener listener;
	/**
	 * Set once the callback URL is reached or the flow failed, so the result is reported only once.
	 */
	private boolean done;

	public TwitterOAuthView(Context context) {
		super(context);
	}

	public TwitterOAuthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwitterOAuthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Logs the pages and turns on twitter4j's debug output.
	 */
	public void setDebugEnabled(boolean enabled) {
		this.debugEnabled = enabled;
	}

	/**
	 * Starts the flow. When dummyCallbackUrl is true the callback URL is not loaded once caught.
	 */
	public void start(String consumerKey, String consumerSecret, String callbackUrl,
			boolean dummyCallbackUrl, Listener listener) {
		this.twitter = new TwitterFactory(new ConfigurationBuilder()
				.setDebugEnabled(debugEnabled)
				.setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret)
				.build()).getInstance();
		this.callbackUrl = callbackUrl;
		this.dummyCallbackUrl = dummyCallbackUrl;
		this.listener = listener;
		this.requestToken = null;
		this.done = false;

		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new OAuthWebViewClient());

		new Thread() {
			@Override
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(TwitterOAuthView.this.callbackUrl);
				} catch (TwitterException e) {
					Log.e(TAG, "request token", e);
					fail(Result.REQUEST_TOKEN_ERROR);
					return;
				}
				final String url = requestToken.getAuthorizationURL();
				post(new Runnable() {
					@Override
					public void run() {
						if (debugEnabled) {
							Log.d(TAG, "authorization URL: " + url);
						}
						loadUrl(url);
					}
				});
			}
		}.start();
	}

	private void fail(final Result result) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!done) {
					done = true;
					listener.onFailure(TwitterOAuthView.this, result);
				}
			}
		});
	}

	/**
	 * Called on the main thread when the callback URL is reached.
	 */
	private void onCallback(String url) {
		done = true;
		Uri uri = Uri.parse(url);
		final String verifier = uri.getQueryParameter("oauth_verifier");
		if (verifier == null) {
			// Twitter sends "denied" when the user refuses the authorization
			final Result result = uri.getQueryParameter("denied") != null
					? Result.CANCELLATION : Result.AUTHORIZATION_ERROR;
			listener.onFailure(this, result);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final AccessToken accessToken;
				try {
					accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				} catch (TwitterException e) {
					Log.e(TAG, "access token", e);
					post(new Runnable() {
						@Override
						public void run() {
							listener.onFailure(TwitterOAuthView.this, Result.ACCESS_TOKEN_ERROR);
						}
					});
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(TwitterOAuthView.this, accessToken);
					}
				});
			}
		}.start();
	}

	private class OAuthWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (debugEnabled) {
				Log.d(TAG, "page started: " + url);
			}
			if (!done && url.startsWith(callbackUrl)) {
				if (dummyCallbackUrl) {
					view.stopLoading();
				}
				onCallback(url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!url.startsWith(callbackUrl)) {
				listener.onPageLoaded();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (debugEnabled) {
				Log.d(TAG, "error " + errorCode + " on " + failingUrl + ": " + description);
			}
			if (!done) {
				done = true;
				listener.onFailure(TwitterOAuthView.this, Result.AUTHORIZATION_ERROR);
			}
		}
	}
}
