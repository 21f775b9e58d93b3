// Stand-in for the dotandmedia ad SDK, which no registry serves. There is no ad service here, so
// the view shows nothing and, once attached with a listener set, tells the listener there is no ad.
package com.dotandmedia.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public enum LogLevel {
		Debug
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	public AdView(Context context, String cid, String mpo, String mpt) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLogLevel(LogLevel level) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
		if (getWindowToken() != null)
			postNoAdv();
	}

	public void removeAdListener() {
		adListener = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postNoAdv();
	}

	/**
	 * Posted on the main thread, so the caller finishes setting up before the listener hears; a
	 * listener removed in the meantime hears nothing.
	 */
	private void postNoAdv() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null)
					adListener.onNoAdv();
			}
		});
	}
}
