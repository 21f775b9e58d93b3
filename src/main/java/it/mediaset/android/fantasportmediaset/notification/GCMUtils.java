/*
 * Static helpers that build and post notifications through the system NotificationManager: a
 * download notification with an indeterminate bar plus its completion step, and basic, big-text,
 * big-picture and inbox variants. The download pair is called in order: showDownloadNotification
 * posts and returns the builder, which updateDownloadNotificationStatus later edits under the same
 * id. The style methods are marked for Jelly Bean and post either with the caller's id or with the
 * fixed id 0, so the id-0 ones replace each other.
 */
package it.mediaset.android.fantasportmediaset.notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.calderel.mobile.android.utils.CodeUtils;

public class GCMUtils {

	public static NotificationCompat.Builder showDownloadNotification(
			Context context, int id_notification) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setContentTitle("Download in corso")
				.setContentText(
						"Download e configurazione del sistema di gestione della formazione in corso")
				.setSmallIcon(android.R.drawable.stat_sys_download);

		NotificationManager notificationManager = getNotificationManager(context);
		// setProgress(0, 0, true) shows an indeterminate bar, since no total is given.
		mBuilder.setProgress(0, 0, true);
		// Issues the notification
		notificationManager.notify(id_notification, mBuilder.build());
		// Returned so the caller can pass the same builder and id to
		// updateDownloadNotificationStatus.
		return mBuilder;
	}

	public static void updateDownloadNotificationStatus(Context context,
			NotificationCompat.Builder mBuilder, int id_notification,
			long status, boolean completed) {
		// Only the completed case acts, and status is not read. The builder edits are not posted
		// again here; cancel removes the notification with that id.
		if (completed) {
			mBuilder.setContentText("Download completato")
					.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setAutoCancel(true).setProgress(0, 0, false);

			NotificationManager notificationManager = getNotificationManager(context);
			notificationManager.cancel(id_notification);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void sendBasicNotification(Context context, String title,
			String message, int notification_icon, PendingIntent pi,
			Uri soundUri, int collapse_id) {
		Notification.Builder mBuilder = new Notification.Builder(context)
				.setContentTitle(title).setContentText(message)
				.setSmallIcon(notification_icon);
		if (soundUri != null)
			mBuilder.setSound(soundUri);

		if (pi != null)
			mBuilder.setContentIntent(pi);

		Notification n;
		// Older platforms use getNotification and newer ones use build(), as chosen by
		// CodeUtils.hasJellyBean.
		if (!CodeUtils.hasJellyBean())
			n = mBuilder.getNotification();
		else
			n = mBuilder.build();
		// Auto-cancel is set as a flag on the built Notification, so tapping dismisses it. Reusing
		// a collapse_id replaces an earlier notification that has the same id.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = getNotificationManager(context);
		notificationManager.notify(collapse_id, n);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void sendBigTextStyleNotification(Context context,
			String title, String msgText, int small_icon_id,
			int feed_action_icon, PendingIntent pi, Uri soundUri,
			String action_message, boolean addAction, int collapse_id) {

		NotificationManager notificationManager = getNotificationManager(context);

		Notification.Builder builder = new Notification.Builder(context);
		// The collapsed view shows the title as its text as well; the full msgText appears only in
		// the expanded BigTextStyle.
		builder.setContentTitle(title).setContentText(title)
				.setSmallIcon(small_icon_id).setAutoCancel(true);
		if (soundUri != null)
			builder.setSound(soundUri);
		// Priority and the action button are set only when hasJellyBean is true, and the action is
		// added only when pi is non-null and addAction is set.
		if (CodeUtils.hasJellyBean()) {
			builder.setPriority(Notification.PRIORITY_HIGH);
			if (pi != null && addAction)
				builder.addAction(feed_action_icon, action_message, pi);
		}

		if (pi != null)
			builder.setContentIntent(pi);

		Notification notification = new Notification.BigTextStyle(builder)
				.bigText(msgText).build();
		notificationManager.notify(collapse_id, notification);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void sendBigPictureStyleNotification(Context mContext,
			String title, String message, String action_message,
			int small_icon_id, int feed_action_icon, Bitmap big_picture,
			PendingIntent summaryIntent, boolean addShareAction) {
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setContentTitle(title).setContentText(message)
				.setSmallIcon(small_icon_id)
				.addAction(feed_action_icon, action_message, summaryIntent);
		// The share action re-sends the intent of the Activity passed as mContext, so mContext
		// must be an Activity or the cast throws ClassCastException.
		if (addShareAction)
			builder.addAction(android.R.drawable.ic_menu_share, "Share With",
					PendingIntent.getActivity(mContext.getApplicationContext(),
							0, ((Activity) mContext).getIntent(), 0, null));

		Notification notification = new Notification.BigPictureStyle(builder)
				.bigPicture(big_picture).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		getNotificationManager(mContext).notify(0, notification);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void sendInboxStyleNotification(Context context,
			String title, String message, int small_icon_id,
			PendingIntent summaryIntent, int feed_action_icon,
			String action_message, int notification_number) {
		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(title).setContentText(title)
				.setSmallIcon(small_icon_id)
				.addAction(feed_action_icon, action_message, summaryIntent);

		String summary_inbox_style = "";
		// Example: notification_number 3 gives "+2 o più notifiche"; below 2 the summary stays
		// empty.
		if (notification_number >= 2)
			summary_inbox_style = "+" + (notification_number - 1)
					+ " o pi\u00f9 notifiche";

		Notification notification = new Notification.InboxStyle(builder)
				.addLine(message).setSummaryText(summary_inbox_style).build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Uses the fixed id 0 here, as sendBigPictureStyleNotification does, so each post replaces
		// the previous notification with that id.
		getNotificationManager(context).notify(0, notification);
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

}
