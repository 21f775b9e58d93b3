/*
 * Bridge object meant to be exposed to a WebView. Each @JavascriptInterface method can be called
 * from page scripts and forwards the call to the PostResultOnActivity listener given at
 * construction.
 */
package it.mediaset.android.fantasportmediaset.app.fragment.registration_handler;

import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;

public class JavaScriptHandler
{
	PostResultOnActivity mListener;

	public interface PostResultOnActivity
	{
		public void javascriptCallFinished(String result);
		public void getReturnValue(String result);
		public void onInitEnd();
		public void onSave(String jsonObj);
	}

	public JavaScriptHandler(PostResultOnActivity listener)
	{
		this.mListener = listener;
	}

	@JavascriptInterface
	public void javascriptCallFinished(String result)
	{
		// The concatenation turns a null result into the text "null" before it reaches the
		// listener.
		mListener.javascriptCallFinished("" + result);
	}

	@JavascriptInterface
	public void getReturnValue(String result)
	{
		mListener.getReturnValue(result);
	}
	
	@JavascriptInterface
	public void initOk(JsonObject result)
	{
		mListener.onInitEnd();
	}
	
	@JavascriptInterface
	public void save(String jsonObj)
	{
		mListener.onSave(jsonObj);
	}
}
