// Stand-in for the BugSense crash-report library, which no registry serves: it reports nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void startSession(Context context) {
	}

	public static void closeSession(Context context) {
	}

	public static void flush(Context context) {
	}

	public static void sendEvent(String event) {
	}

	public static void sendException(Exception exception) {
	}

	public static void sendExceptionMessage(String key, String value, Exception exception) {
	}

	public static void setLogging(int lines, String filter) {
	}

	public static void setUserIdentifier(String userIdentifier) {
	}
}
