// Stand-in for the dotandmedia ad SDK, which no registry serves: the callbacks an AdView raises.
package com.dotandmedia.android.sdk;

public interface AdListener {

	void handleRequest(String request);

	boolean onAdSkippedByFreq();

	void onAdReLoadedByRefresh();

	boolean onClose();

	void onConfigurationLoaded();

	void onCreateEvent();

	boolean onExpand();

	boolean onOpen();

	void onOrientationProperties();

	void onPlayVideo();

	boolean onResize();

	void onNoAdv();

	void onLoadError(boolean error);

	void onNotifySoundOn();

	void onNotifySoundOff();
}
