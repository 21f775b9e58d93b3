/*
 * Hosts the account-creation web page in a WebView and passes the page's result to the host
 * activity. Once the views are bound, initWebView picks the URL, enables JavaScript and attaches a
 * JavaScriptHandler under the name MyRegistrationHandler. That handler is given this fragment as
 * its PostResultOnActivity. MediasetWebClient swaps a progress bar and the WebView while pages
 * load. getReturnValue hands the final value to the activity, which must implement Callbacks.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.fragment.registration_handler.JavaScriptHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_webview)
public class RegistrationFragment extends BaseFragment implements JavaScriptHandler.PostResultOnActivity {

    private static final String TAG = RegistrationFragment.class.getName();
    @ViewById
    ProgressBar progress_bar_web_view;
    @ViewById
    WebView registration_webview;
    private Callbacks mCallbacks;

    @FragmentArg ("url.to.call")
    String urlToCall;

    /**
     * Each time the page becomes visible, it reports the "Crea account" label through the host's
     * app object. The cast requires the host to be a calderel BaseActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((org.calderel.mobile.android.utils.app.BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatInformation("Crea account","Crea account","Crea account");
    }


    @AfterViews
    public void initWebView()
    {
        String url;
        // A URL passed as the url.to.call argument wins. Otherwise the configured registration_url
        // is used with "&os=android" appended, which expects that URL to already carry a query
        // string.
        if(urlToCall != null) {
            url = urlToCall;
        }
        else
        {
            url = SharedPreferenceAdapter.getConfigurationProperties(_mContext,"registration_url") + "&os=android";
        }

        // JavaScript and the bridge are set up before loadUrl, so the first page can already call
        // MyRegistrationHandler. LOAD_NO_CACHE makes every load fetch from the network instead of
        // the cache.
        registration_webview.getSettings().setJavaScriptEnabled(true);
        registration_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        registration_webview.setWebViewClient(new MediasetWebClient());
        registration_webview.addJavascriptInterface(new JavaScriptHandler(this), "MyRegistrationHandler");
        registration_webview.loadUrl(url);
    }


    public WebView getRegistration_webview()
    {
        return registration_webview;
    }


    @Override
    public void javascriptCallFinished(String value) {

    }

    @Override
    public void onInitEnd() {
    }

    @Override
    public void onSave(String jsonObj) {
    }

    public interface  Callbacks
    {
        void onRegistrationEnd(String result);
    }

    /**
     * Runs for every page load in the WebView, including later navigations. The spinner therefore
     * reappears on each new page, and the WebView stays hidden until that page finishes.
     */
    class MediasetWebClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            progress_bar_web_view.setVisibility(View.GONE);
            registration_webview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress_bar_web_view.setVisibility(View.VISIBLE);
            registration_webview.setVisibility(View.GONE);
        }
    }

    /**
     * The activity is checked on each call rather than once at attach time. A host without
     * Callbacks therefore fails only here, with a ClassCastException, when a result comes back.
     */
    @Override
    public void getReturnValue(String value) {
        if(!(getActivity() instanceof Callbacks))
        {
            throw new ClassCastException("Activity must implement fragment's callbacks");
        }
        mCallbacks = (Callbacks) getActivity();
        mCallbacks.onRegistrationEnd(value);

    }
}
