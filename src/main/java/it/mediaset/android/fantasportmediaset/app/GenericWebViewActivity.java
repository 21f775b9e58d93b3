/*
 * Shows a web page in a WebView chosen by the intent's "Type" extra. RULES_TYPE loads the URL from
 * the "regolamento" configuration property and REWARDS_TYPE the one from "premi". Any other value,
 * or no extras at all, keeps a fixed default URL. The WebView is set up with caching off, zoom off
 * and JavaScript on before loading. The three BaseActivity callbacks are empty.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.webkit.WebSettings;
import android.webkit.WebView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_setting_team_module)
public class GenericWebViewActivity extends BaseActivity {

    /**
     * Values the "Type" extra takes to choose which configured page to load.
     */
    public static final int RULES_TYPE = 1;
    public static final int REWARDS_TYPE = 2;

    @ViewById
    WebView moduleWebView;


    @AfterViews
    public void initView(){

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // Caching is disabled at three levels (app cache, cache mode and drawing cache), so the
        // page is fetched fresh each time.
        moduleWebView.getSettings().setAppCacheEnabled(false);
        moduleWebView.getSettings().setSupportZoom(false);
        moduleWebView.getSettings().setBuiltInZoomControls(false);
        moduleWebView.setHorizontalScrollBarEnabled(false);
        moduleWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        moduleWebView.setDrawingCacheEnabled(false);
        moduleWebView.getSettings().setLoadsImagesAutomatically(true);
        moduleWebView.getSettings().setLoadWithOverviewMode(false);
        moduleWebView.getSettings().setUseWideViewPort(false);
        // JavaScript is turned on before loadUrl, so it applies to the first page load.
        moduleWebView.getSettings().setJavaScriptEnabled(true);

        // Used when there are no extras or the type matches neither case.
        String url = "http://www.google.it";

        if(getIntent().getExtras() != null) {

            // getInt returns 0 when "Type" is absent, which falls through to default and keeps the
            // default URL.
            switch (getIntent().getExtras().getInt("Type")) {
                case RULES_TYPE:
                    url = SharedPreferenceAdapter.getConfigurationProperties(GenericWebViewActivity.this, "regolamento");
                    break;

                case REWARDS_TYPE:
                    url = SharedPreferenceAdapter.getConfigurationProperties(GenericWebViewActivity.this, "premi");
                    break;

                default:
                    break;
            }
        }

        moduleWebView.loadUrl(url);

    }

    @Override
    public void initActivityView() {

    }

    @Override
    public void addOnTimeChangeListener(MainActivity.OnTimeChange listener) {

    }

    @Override
    public void onSectionAttached(int number) {

    }
}
