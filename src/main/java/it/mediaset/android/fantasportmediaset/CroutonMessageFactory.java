package it.mediaset.android.fantasportmediaset;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;

/**
 * Shows Crouton notifications inside the custom message_custom_toast layout, with the text
 * rendered through Html.fromHtml. The overloads take a literal string, a string resource id, or
 * the network_offline resource by default, plus an optional lifecycle callback or click listener.
 * Most of them resolve their text and delegate to the String and LifecycleCallback variant. The
 * click-listener variant inflates its own view, because it attaches a listener rather than a
 * callback. Every variant casts the Context to Activity.
 */
public class CroutonMessageFactory {
	
	
	
	public static void showCustomViewCrouton(Context ctx, String message, LifecycleCallback lifecycleCallback) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.message_custom_toast, null);
		TextView _message = (TextView) view.findViewById(R.id.message_text);
		// Html.fromHtml turns markup in the message into styled text, so tags in string resources
		// are rendered rather than shown literally.
		_message.setText(Html.fromHtml(message));
		
		// A Context that is not an Activity makes this cast throw ClassCastException.
		Crouton crouton = Crouton.make((Activity) ctx, view);
		crouton.setLifecycleCallback(lifecycleCallback);
		crouton.show();
	}
	
	public static void showCustomViewCrouton(Context ctx, int message, LifecycleCallback lifecycleCallback) {
		String messageToShow = ctx.getResources().getString(message);
		showCustomViewCrouton(ctx, messageToShow, lifecycleCallback);
	}
	
	/**
	 * Builds the same view as the String variant but sets a click listener on the crouton instead
	 * of a lifecycle callback.
	 */
	public static void showCustomViewCrouton(Context ctx, int message, View.OnClickListener clickListener) {
		String messageToShow = ctx.getResources().getString(message);
		View view = LayoutInflater.from(ctx).inflate(R.layout.message_custom_toast, null);
		TextView _message = (TextView) view.findViewById(R.id.message_text);
		_message.setText(Html.fromHtml(messageToShow));
		
		Crouton crouton = Crouton.make((Activity) ctx, view);
		crouton.setOnClickListener(clickListener);
		crouton.show();
	}
	
	public static void showCustomViewCrouton(Context ctx, int message) {
		String messageToShow = ctx.getResources().getString(message);
		showCustomViewCrouton(ctx, messageToShow, null);
	}
	
	/**
	 * With no message given, it falls back to the network_offline string resource.
	 */
	public static void showCustomViewCrouton(Context ctx) {
		String messageToShow = ctx.getResources().getString(R.string.network_offline);
		showCustomViewCrouton(ctx, messageToShow, null);
	}
	
	public static void showCustomViewCrouton(Context ctx, LifecycleCallback lifecycleCallback) {
		String messageToShow = ctx.getResources().getString(R.string.network_offline);
		showCustomViewCrouton(ctx, messageToShow, lifecycleCallback);
	}
	
	public static void showCustomViewCrouton(Context ctx, String message) {
		showCustomViewCrouton(ctx, message, null);
	}
	
}
