/*
 * Receives C2DM push broadcasts and turns each RECEIVE intent into a status-bar notification.
 * onReceive stores the Context in a field and passes the extras to sendNotification, which reads
 * titolo, descrizione and link, plays the raw "goal" sound and posts with an id from
 * SharedPreferenceAdapter. The context field must be set before sendNotification runs, since it is
 * assigned only in onReceive.
 */
package it.mediaset.android.fantasportmediaset.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;

import org.calderel.mobile.android.utils.CodeUtils;

public class C2DMMessageReceiver extends BroadcastReceiver {
	private static final String TAG = C2DMMessageReceiver.class.getName();

	private Context context;
	private NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.w("C2DM", "Message Receiver called");
		// Other actions do nothing; the payload extra is only logged and is not shown to the user.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Log.w("C2DM", "Received message");
			final String payload = intent.getStringExtra("payload");
			Log.d("C2DM", "dmControl: payload = " + payload);
			this.context = context;
			sendNotification(intent.getExtras());
		}
	}

	private void sendNotification(Bundle extras) {

		// Get a reference to the NotificationManager:
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Resource URI naming raw/goal inside the package that holds R.
		Uri soundUri = Uri.parse("android.resource://"
				+ R.class.getPackage().getName() + "/raw/" + "goal");

		PendingIntent contentIntent;

		String link = extras.getString("link");
		// With a link, tapping opens it through ACTION_VIEW, and FLAG_ONE_SHOT lets the
		// PendingIntent fire once. Otherwise tapping starts the app's launch activity.
		if (!CodeUtils.isBlankOrNull(link)) {
			Intent resultIntent = new Intent(Intent.ACTION_VIEW);
			resultIntent.setData(Uri.parse(link));
			contentIntent = PendingIntent.getActivity(context, 0,
					resultIntent,
					PendingIntent.FLAG_ONE_SHOT);
		} else {
			PackageManager pm = context.getPackageManager();
			Intent packageIntent = pm.getLaunchIntentForPackage(context.getPackageName());
			contentIntent = PendingIntent.getActivity(context, 0,
					packageIntent, 0);
		}

		// descrizione fills both the content info and the content text, and setAutoCancel removes
		// the notification once it is tapped.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.ic_stat_notification)
				.setSound(soundUri)
				.setContentTitle(extras.getString("titolo"))
				.setContentInfo(extras.getString("descrizione"))
				.setAutoCancel(true)
				.setContentText(extras.getString("descrizione"))
				.setContentIntent(contentIntent);

		Notification n = mBuilder.build();
		// The id is requested from SharedPreferenceAdapter.getAnotherNotificationId for each
		// message instead of being a constant.
		mNotificationManager.notify(SharedPreferenceAdapter.getAnotherNotificationId(context), n);
	}
}
