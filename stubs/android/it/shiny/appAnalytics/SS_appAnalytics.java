// Stand-in for the ShinyStat app analytics library, which no registry serves: it records nothing.
package it.shiny.appAnalytics;

import android.content.Context;

public class SS_appAnalytics {

	public SS_appAnalytics(Context context, String user, String app, String server, String cgi, boolean debug) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void sendView(String view, String pag, String cat) {
	}

	public void sendEvent(String event, String value) {
	}

	public void setOffline(boolean offline) {
	}
}
