package it.mediaset.android.fantasportmediaset.notification;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.MainActivity_;

import org.calderel.mobile.android.utils.CodeUtils;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * 
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {

	private static final String TAG = GcmIntentService.class.getName() + "_GCM";
	private static final int FANTASPORT_MEDIASET_NOTIFICATION_ID = 140;

	public GcmIntentService() {
		super(GcmIntentService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Empty extras post nothing, but the wake lock is still released below. Every path must
		// reach completeWakefulIntent.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Send-error, deleted and normal messages all post the same notification built from
			// the extras; other types are ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification(extras);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification(extras);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				sendNotification(extras);

				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void sendNotification(Bundle extras) {

		Uri soundUri = Uri.parse("android.resource://"
				+ R.class.getPackage().getName() + "/raw/" + "goal");

		PendingIntent contentIntent;

		String link = extras.getString("link");
		if (!CodeUtils.isBlankOrNull(link)) {
			Intent resultIntent = new Intent(Intent.ACTION_VIEW);
			resultIntent.setData(Uri.parse(link));
			contentIntent = PendingIntent.getActivity(this, 0,
					resultIntent,
					PendingIntent.FLAG_ONE_SHOT);
		} else {
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity_ forward instead of
			// stacking a new one. Request code 1 keeps this PendingIntent apart from the link one
			// (code 0), and FLAG_UPDATE_CURRENT replaces its extras.
			Intent packageIntent = new Intent(this, MainActivity_.class);
			packageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			contentIntent = PendingIntent.getActivity(this, 1,
					packageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// get title and description
		String title = extras.getString("titolo");
		// descrizione may carry HTML, which is flattened to plain text for the notification. A
		// message without one (a deleted-messages or send-error event) gets an empty text.
		String messageBody = Html.fromHtml(extras.getString("descrizione", ""))
				.toString();

		// check api version and load notification accordantly

		if (CodeUtils.hasJellyBean()) {
			// Action icon 0 with addAction false means no action button. Each message takes its id
			// from SharedPreferenceAdapter.getAnotherNotificationId.
			GCMUtils.sendBigTextStyleNotification(this, title, messageBody,
					R.drawable.ic_stat_notification, 0, contentIntent,
					soundUri, "", false, SharedPreferenceAdapter.getAnotherNotificationId(getApplicationContext()));
		} else {			
			GCMUtils.sendBasicNotification(this, title, messageBody,
					R.drawable.ic_stat_notification, contentIntent, soundUri,
					SharedPreferenceAdapter.getAnotherNotificationId(getApplicationContext()));
		}
	}

	
}
