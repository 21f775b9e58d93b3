/*
 * Launches external intents, either a browser view of a URL or a plain-text share chooser; the
 * Context passed in must be an Activity.
 */
package it.mediaset.android.fantasportmediaset.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import it.mediaset.android.fantasportmediaset.R;

public class IntentHelper {

	public static void openBrowserIntent(Context ctx, String url, int requestCode) {
		
		//Controllo della url ottenuta
		String url_openbrowser = "";
		
		if(!url.startsWith("https://") && !url.startsWith("http://"))
			url_openbrowser = "http://" + url;
		else 
			url_openbrowser = url;
		
		//Lancio l'intent
		final Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_openbrowser)); 
    	((Activity)ctx).startActivityForResult(openUrlIntent, requestCode);      
	}
	
	public static void openShareIntent(Context ctx, final String message, String title) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		
		// Routed through ActivityHelper.startNewActivity so the chooser opens with the app's
		// window transition.
		ActivityHelper.startNewActivity((Activity)ctx, Intent.createChooser(sharingIntent, ctx.getResources().getString(R.string.share_with)));
	}
}
