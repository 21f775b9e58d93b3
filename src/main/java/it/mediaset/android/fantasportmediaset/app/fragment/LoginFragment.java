/*
 * Runs the login screen: username and password fields, a Facebook login button, links to create an
 * account, recover a password, sign in with Twitter or open the tutorial, and a banner carousel
 * loaded from the server. No login happens here. Each action passes a view id, plus a request bean
 * or access token for logins, to the host activity's FragmentOnClickReplaceListener, which is set
 * in onAttach. A Timer posts the update runnable to a Handler to advance the carousel, and the
 * scroll listener restarts that timer. A UiLifecycleHelper receives the lifecycle callbacks so
 * that Facebook session changes reach onSessionStateChange, and pendingAction survives recreation
 * through the saved-state bundle.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.Constant;
import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.helper.IntentHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.request.UserLoginRequest;
import it.mediaset.android.fantasportmediaset.http.response.BannerResponse;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.fragment.BaseFragment;
import org.calderel.mobile.android.utils.listener.FragmentOnClickReplaceListener;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.InfinityUrlAdapter;

/**
 * The Class LoginFragment.
 */
@EFragment(R.layout.fragment_login_view)
public class LoginFragment extends BaseFragment {

	/** The application. */
	@App
	FantaPremiumApplication application;

	/** The create account. */
	@FromHtml(R.string.create_account_message)
	@ViewById
	TextView create_account;

	/** The lost_password. */
	@FromHtml(R.string.lost_password_message)
	@ViewById
	TextView lost_password;

	/** The banners. */
	private BannerResponse banners = null;

	/** The swipe timer. */
	private Timer swipeTimer = null;

	/** The m listener. */
	private FragmentOnClickReplaceListener mListener = null;

	/** The banner carousel viewer. */
	@ViewById
	GalleryViewPager banner_carousel_viewer;

	/** The username. */
	@ViewById
	EditText username;

	/** The password. */
	@ViewById
	EditText password;

	/** The btn facebook. */
	@ViewById
	LoginButton btn_facebook;

	/**
	 * Clicking it runs actionDoLogin. Its id is also what the keyboard Done path sends to the
	 * listener.
	 */
	@ViewById
	Button btn_login;

	/** The btn_twitter */
	@ViewById
	com.neopixl.pixlui.components.button.Button btn_twitter;

	/** FACEBOOK **/
	private UiLifecycleHelper uiHelper;
	/**
	 * Last user reported by the Facebook login button; it is set to null when a fetch returns no
	 * user.
	 */
	private GraphUser user;
	/**
	 * Action waiting on the Facebook session. It is saved and restored with the instance state,
	 * and reset to NONE when handled or when permissions are refused.
	 */
	private Constant.PendingAction pendingAction = Constant.PendingAction.NONE;

	/**
	 * Routes each session change delivered by the lifecycle helper into onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Given to the helper in onActivityResult. Facebook dialog results are only logged, never
	 * acted on.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall,
				Exception error, Bundle data) {
			Log.d("HelloFacebook",
					String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall,
				Bundle data) {
			Log.d("HelloFacebook", "Success!");
		}
	};

	/**
	 * Timer tasks run on their own thread, so they post update here instead of touching the pager
	 * directly.
	 */
	final Handler handler = new Handler();
	/**
	 * Moves one page forward with animation. The index only grows; onItemClicked maps it back to a
	 * banner with a modulo.
	 */
	final Runnable update = new Runnable() {
		public void run() {
			int new_page = banner_carousel_viewer.getCurrentItem() + 1;
			banner_carousel_viewer.setCurrentItem(new_page, true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** FACEBOOK **/
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		// The helper must see every lifecycle call (create, resume, pause, save, result, destroy) to keep
		// the Facebook session in step with this fragment.
		uiHelper.onCreate(savedInstanceState);

		// onSaveInstanceState always writes this key, so after recreation the stored enum name is
		// expected to be present for valueOf.
		if (savedInstanceState != null) {
			String name = savedInstanceState
					.getString(Constant.PENDING_ACTION_BUNDLE_KEY);
			pendingAction = Constant.PendingAction.valueOf(name);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentOnClickReplaceListener, since every action of
		// this fragment goes through it.
		this.mListener = CodeUtils.ensure_cast(
				FragmentOnClickReplaceListener.class, activity);
	}

	/**
	 * Inits the carousel.
	 */
	@AfterViews
	public void initCarousel() {

		// Runs once the annotated views are injected, so the view fields are usable here. Besides
		// the carousel, it wires the keyboard login and the Facebook button.
		this.password
				.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
					public boolean onEditorAction(android.widget.TextView v, int actionId,
							KeyEvent event) {
						// Submitting from the keyboard with the Done action, and both fields
						// non-empty, logs in the same way as the button. Returning false leaves
						// the key event to default handling.
						if ((actionId == EditorInfo.IME_ACTION_DONE)
								&& (!TextUtils.isEmpty(LoginFragment.this.username
										.getText().toString()))
								&& (!TextUtils.isEmpty(LoginFragment.this.password
										.getText().toString()))) {
							UserLoginRequest bean = new UserLoginRequest();
							// Both fields are disabled while the request is out, and the EditTexts
							// are handed to the listener along with the bean.
							username.setEnabled(false);
							password.setEnabled(false);
							bean.username = LoginFragment.this.username
									.getText().toString().trim();
							bean.userpwd = LoginFragment.this.password.getText()
									.toString().trim();
							LoginFragment.this.mListener.onClickReplaced(
									R.id.btn_login, bean, username, password);
						}
						return false;
					}
				});
		// Banner request with no parameters. The callback either reports the failure or builds the
		// carousel adapter.
		HttpClientRequest.executeAsyncCallWithoutParam(getActivity(), "banner",
				new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject content) {
						// On failure the error is logged, sent to the crash reporter and shown as
						// a long toast, and the carousel gets no adapter.
						if (e != null) {
							Log.e(TAG, e.getLocalizedMessage(), e);
							BugSenseHandler.sendExceptionMessage(TAG,
									e.getLocalizedMessage(), e);
							Toast.makeText(getActivity(),
									"error to retrieve banner data",
									Toast.LENGTH_LONG).show();
						} else if (content != null) {
							// A null body without an exception is ignored. getBanners feeds the
							// adapter's pages while getData backs click lookup, so the two lists
							// are indexed alike.
							GsonBuilder gsonBuilder = new GsonBuilder();
							Gson gson = gsonBuilder.create();
							LoginFragment.this.banners = gson.fromJson(content,
									BannerResponse.class);
							final InfinityUrlAdapter pagerAdapter = new InfinityUrlAdapter(
									LoginFragment._mContext,
									LoginFragment.this.banners.getBanners());
							LoginFragment.this.banner_carousel_viewer
									.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {

										public void onItemClicked(View view,
												int position) {
											// For example, if getInfinityTotalPages returns 4, a
											// click on position 9 opens banner 9 % 4 = 1.
											int realPosition = position
													% pagerAdapter
															.getInfinityTotalPages();
											BannerResponse.BannerItem _item = LoginFragment.this.banners
													.getData().get(
															realPosition);
											IntentHelper.openBrowserIntent(
													LoginFragment._mContext,
													_item.banner_http,
													8001);
										}
									});
							// CENTER_CROP fills each page and crops whatever overflows.
							pagerAdapter
									.setScaleTypeForImageView(ImageView.ScaleType.CENTER_CROP);
							LoginFragment.this.banner_carousel_viewer
									.setAdapter(pagerAdapter);

							// Only onPageScrolled acts, and it also fires during the timer's own
							// animated moves. So each scroll restarts the schedule: the next move
							// comes 3000 ms later, then every 6000 ms.
							LoginFragment.this.banner_carousel_viewer
									.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

										@Override
										public void onPageScrollStateChanged(
												int state) {
										}

										@Override
										public void onPageSelected(int position) {
										}

										@Override
										public void onPageScrolled(
												int position,
												float positionOffset,
												int positionOffsetPixels) {
											// A new timer starts only while one exists, so once
											// onDestroyView has nulled the field, scrolling starts
											// none.
											if (LoginFragment.this.swipeTimer != null) {
												// The old timer is cancelled and replaced, because a
												// cancelled java.util.Timer refuses any new
												// schedule.
												LoginFragment.this.swipeTimer
														.purge();
												LoginFragment.this.swipeTimer
														.cancel();
												LoginFragment.this.swipeTimer = null;

												LoginFragment.this.swipeTimer = new Timer();
												LoginFragment.this.swipeTimer
														.schedule(
																new TimerTask() {

																	@Override
																	public void run() {
																		// The post makes update run on the handler's thread
																		// instead of the timer thread.
																		LoginFragment.this.handler
																				.post(LoginFragment.this.update);
																	}
																}, 3000L, 6000L);
											}
										}
									});

						}
					}
				});
		// The first timer starts without waiting for the banner request: a 3000 ms delay, then
		// every 6000 ms.
		this.swipeTimer = new Timer();
		this.swipeTimer.schedule(new TimerTask() {
			public void run() {
				LoginFragment.this.handler.post(LoginFragment.this.update);
			}
		}, 3000L, 6000L);

		/** FACEBOOK **/
		this.btn_facebook.setReadPermissions(Constant.READ_PERMISSIONS);
		// When the button reports a user, the active session's access token goes to the listener
		// under btn_facebook. A null user only clears the field. handlePendingAction runs after
		// every fetch either way.
		this.btn_facebook
				.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

					@Override
					public void onUserInfoFetched(GraphUser user) {
						LoginFragment.this.user = user;
						if (user != null) {
							Session session = Session.getActiveSession();
							LoginFragment.this.mListener.onClickReplaced(
									R.id.btn_facebook,
									session.getAccessToken());
						}
						handlePendingAction();

					}

				});
	}

	/**
	 * Copies the pending action and resets the field to NONE before acting, so an action runs at
	 * most once. The only case handled is NONE, which does nothing.
	 */
	private void handlePendingAction() {
		Constant.PendingAction previouslyPendingAction = pendingAction;
		pendingAction = Constant.PendingAction.NONE;

		switch (previouslyPendingAction) {
		case NONE:
			break;
		}
	}

	/** FACEBOOK **/

	@Override
	public void onStop() {
		super.onStop();
		// Drops update runs already posted but not yet run. The timer itself is cancelled in
		// onDestroyView.
		this.handler.removeCallbacks(this.update);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// initCarousel starts a new timer with the next view; none is left to advance this one.
		this.swipeTimer.cancel();
		this.swipeTimer = null;
	}

	/**
	 * Action create account.
	 * 
	 * @param v
	 *            the clicked view
	 */
	@Click(R.id.create_account)
	public void actionCreateAccount(View v) {
		// The clicked view's id is forwarded unchanged. The listener decides what it opens.
		this.mListener.onClickReplaced(v.getId());
	}

	/**
	 * Uses the same checks and bean as the keyboard Done path. If either field is empty, a warning
	 * crouton appears and nothing is sent.
	 */
	@Click(R.id.btn_login)
	public void actionDoLogin(View v) {
		if ((!TextUtils.isEmpty(this.username.getText().toString()))
				&& (!TextUtils.isEmpty(this.password.getText().toString()))) {
			UserLoginRequest bean = new UserLoginRequest();
			this.username.setEnabled(false);
			this.password.setEnabled(false);
			bean.username = this.username.getText().toString().trim();
			bean.userpwd = this.password.getText().toString().trim();
			this.mListener.onClickReplaced(R.id.btn_login, bean, this.username,
					this.password);
		} else {
			CroutonMessageFactory.showCustomViewCrouton(_mContext,
					"Attenzione! username e password sono obbligatori");
		}
	}

	/** FACEBOOK **/
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);

		// Stored as the enum name so that onCreate can rebuild it with valueOf.
		outState.putString(Constant.PENDING_ACTION_BUNDLE_KEY,
				pendingAction.name());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper completes Facebook login or dialog flows from the returned result, and
		// dialogCallback only logs.
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Click(R.id.lost_password)
	public void lostPasswordFlow(View view) {
		this.mListener.onClickReplaced(R.id.lost_password);
	}

	/**
	 * Twitter sign-in is left entirely to the listener; only the button id is passed.
	 */
	@Click(R.id.btn_twitter)
	public void accessWithTwitter(View view) {
		this.mListener.onClickReplaced(R.id.btn_twitter);
	}

	/**
	 * Go to tutorial.
	 */
	@Click(R.id.go_tutorial)
	public void goToTutorial() {
		this.mListener.onClickReplaced(R.id.go_tutorial);
	}

	/**
	 * The refusal dialog shows only when an action was pending and Facebook reported a cancel or
	 * an authorization failure, and that action is then dropped. A token update runs the pending
	 * action instead. Other state changes do nothing here.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (pendingAction != Constant.PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(getActivity())
					.setTitle(android.R.string.cancel)
					.setMessage(R.string.permission_not_granted)
					.setPositiveButton(android.R.string.ok, null).show();
			pendingAction = Constant.PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			handlePendingAction();
		}
	}
}
