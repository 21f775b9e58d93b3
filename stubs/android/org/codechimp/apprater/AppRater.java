// Stand-in for the AppRater library, which no registry serves: it never asks for a rating.
package org.codechimp.apprater;

import android.content.Context;

public class AppRater {

	public static void app_launched(Context context) {
	}
}
