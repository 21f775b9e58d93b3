/*
 * Turns each countdown broadcast from TimerService into a request to the "timer" endpoint and
 * hands the returned seconds, in milliseconds, to a TimerInterfaceListener. addListenerInterface
 * must be called before any broadcast arrives, or onReceive throws. Broadcasts with other actions
 * are ignored. Network errors are logged and reported, and the listener is not called.
 */
package it.mediaset.android.fantasportmediaset.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.TimerAlignmentResponse;

import org.androidannotations.annotations.EReceiver;
import org.calderel.mobile.android.utils.CodeUtils;

@EReceiver
public class TimerBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = TimerBroadcastReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener is required before any action check, so even an unrelated broadcast throws
		// when none is set.
		if (mListener == null) {
			throw new RuntimeException(
					"Don't call addListenerInterface method to set listener"
							+ "interface");
		}
		
		if (intent.getAction().equals(TimerService.BROADCAST_TIME_COUNTDOWN)) {
			HttpClientRequest.executeAsyncCallWithoutParam(context, "timer",
					new FutureCallback<JsonObject>() {

						@Override
						public void onCompleted(Exception e, JsonObject response) {
							// On failure the listener is not called and keeps whatever time it
							// last received.
							if (e != null) {
								Log.e(TAG, e.getLocalizedMessage(), e);
								BugSenseHandler.sendExceptionMessage(TAG,
										e.getLocalizedMessage(), e);
							} else {
								if (response != null) {
									final GsonBuilder gsonBuilder = new GsonBuilder();
									Gson gson = gsonBuilder.create();
									TimerAlignmentResponse timerStatus = gson
											.fromJson(response,
													TimerAlignmentResponse.class);
									if (timerStatus != null) {
										if (timerStatus.isSuccess()) {
											// For example, secondi = 90 gives 90,000 ms. 1000L
											// makes the multiplication run in long.
											long _timeToPass = timerStatus
													.getData().secondi * 1000L;
											mListener.setTime(_timeToPass);
										}
									}
								}
							}

						}
					});
		}
	}

	private TimerInterfaceListener mListener = null;

	public void addListenerInterface(Context ctx) {
		// The listener is taken from the given context through CodeUtils.ensure_cast, so that
		// context is what setTime is called on.
		mListener = CodeUtils.ensure_cast(TimerInterfaceListener.class, ctx);
	}
}
