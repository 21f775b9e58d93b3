// Stand-in for Google Play services' GCM client, which no registry serves. With no push service,
// register hands back an id of its own making for this device and sender, and getMessageType reads
// the type a received intent carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * The same device and senders always get the same id.
	 */
	public String register(String... senderIds) throws IOException {
		StringBuilder key = new StringBuilder();
		key.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		for (String senderId : senderIds) {
			key.append(':').append(senderId);
		}
		return UUID.nameUUIDFromBytes(key.toString().getBytes(Charset.forName("UTF-8"))).toString();
	}

	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
