/*
 * Lets the user choose a formation and line-up in a local HTML page hosted in a WebView, then
 * posts the choice to the backend. initView turns the local roster into WebPlayer entries and
 * requests "formazioni/<giornata>" for the previous line-up. Only inside that callback does it
 * configure the WebView, register JavaScriptHandler as "App" and load dist/index.html from the
 * app's files directory. MediasetWebClient.onPageFinished then injects players, allowed modules,
 * the previous module and the previous team once, guarded by isInit. The page answers through
 * onSave, which encodes the line-up into the "formazionimodifica" call and, on success, moves to
 * HazardActivity.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.bean.Modueles;
import it.mediaset.android.fantasportmediaset.app.bean.PlayersResponse;
import it.mediaset.android.fantasportmediaset.app.bean.PlayersWebViewBean;
import it.mediaset.android.fantasportmediaset.app.bean.WebPlayer;
import it.mediaset.android.fantasportmediaset.app.bean.WebTeam;
import it.mediaset.android.fantasportmediaset.app.fragment.PlayerFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.registration_handler.JavaScriptHandler;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.request.Params;
import it.mediaset.android.fantasportmediaset.http.response.EmptyResponse;
import it.mediaset.android.fantasportmediaset.http.response.ModuleResponse;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_setting_team_module)
public class TeamModuleActivity extends BaseActivity implements JavaScriptHandler.PostResultOnActivity {
    private static final String TAG = PlayerFragment.class.getName();
    @ViewById
    WebView moduleWebView;
    /**
     * Becomes true after the first page-finished injection so that the page is initialised only
     * once.
     */
    private boolean isInit;
    private List<WebPlayer> players;
    /**
     * Stays null until a successful formazioni response; onPageFinished uses null to choose the
     * default module.
     */
    private List<WebPlayer> lastTeam;
    private List<WebPlayer> lastBanch;
    private String lastModule;
    /**
     * Ids of the players the user currently owns, used to filter the saved line-up returned by the
     * server.
     */
    private List<Integer> myIdPlayer;
    private User user;
    private WebTeam webTeam;
    JavaScriptHandler javaScriptHandler;

    @Override
    public void initActivityView() {
    }

    @Override
    public void addOnTimeChangeListener(MainActivity.OnTimeChange onTimeChange) {
    }

    @Override
    public void onSectionAttached(int number) {
    }

    @AfterViews
    public void initView() {
        // init player to send to webpage
        // init  helpers fields
        players = new ArrayList<>();
        myIdPlayer = new ArrayList<>();
        // init custom title
        user = MediasetGreenDaoHelper.getActualUser(this);
        setCustomTitle(R.string.app_name);
        setSubTitle(user.getNome_squadra());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        moduleWebView.getSettings().setAppCacheEnabled(false);
        moduleWebView.getSettings().setJavaScriptEnabled(true);
        // The roster is sorted first, so the page receives the players in Player's natural order.
        List<Player> myPlayers = user.getMyPlayers(this);
        // set my players on json
        Collections.sort(myPlayers);
        for (Player player : myPlayers) {
            WebPlayer webPlayer = new WebPlayer();
            webPlayer.id = player.getId().intValue();
            webPlayer.name = player.getNome();
            webPlayer.role = player.getRuolo();
            webPlayer.image = null;
            try {
                webPlayer.team = MediasetGreenDaoHelper.getTeam(this, player.getId_squadra()).getSquadra();
            } catch (Exception e) {
                Log.i(TAG, e.getLocalizedMessage(), e);
            }
            myIdPlayer.add(webPlayer.id);
            players.add(webPlayer);
        }
        // get last module
        HttpClientRequest.executeAsyncSecureCallWithoutParam(this, "formazioni/" + user.getGiornata_gioco(), new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                if (e != null) {
                    CroutonMessageFactory.showCustomViewCrouton(TeamModuleActivity.this);
                } else {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    ModuleResponse moduleResponse = gson.fromJson(jsonObject, ModuleResponse.class);
                    if (moduleResponse.isSuccess()) {
                        // set module
                        lastModule = moduleResponse.getData().modulo;
                        // extract from json
                        // clean last teams
                        lastTeam = new ArrayList<>();
                        lastBanch = new ArrayList<>();
                        webTeam = new WebTeam();
                        // first 11 are the team, the others the bench
                        int count = 0;
                        for (ModuleResponse.Player player : moduleResponse.getData().calciatori) {
                            WebPlayer webPlayer = new WebPlayer();
                            webPlayer.id = player.id;
                            webPlayer.name = player.nome;
                            webPlayer.role = player.ruolo;
                            webPlayer.image = null;
                            try {
                                webPlayer.team = MediasetGreenDaoHelper.getTeam(TeamModuleActivity.this, player.id_squadra).getSquadra();
                            } catch (Exception e1) {
                                Log.i(TAG, e1.getLocalizedMessage(), e1);
                            }
                            // Only owned players are kept. An entry among the first 11 that is no
                            // longer owned is dropped and is not moved to the bench, while owned
                            // entries after position 11 go to the bench. For example, with 12
                            // entries where entry 3 was sold, the team gets 10 players and the
                            // bench gets 1.
                            if (count < 11 && myIdPlayer.contains(webPlayer.id)) {
                                lastTeam.add(webPlayer);
                            } else {
                                if (myIdPlayer.contains(webPlayer.id)) {
                                    lastBanch.add(webPlayer);
                                }
                            }
                            // count advances for every entry, including dropped ones, so the split
                            // follows the server's order and not how many players were kept.
                            count++;
                        }
                        webTeam.players = lastTeam;
                        webTeam.bench_players = lastBanch;
                    }
                    // The page is loaded whether or not the response reported success; after a
                    // failure lastTeam is unchanged, so a null value makes onPageFinished fall
                    // back to the default module.
                    File dir = new File(getFilesDir(), "/html");
                    File dirDist = new File(dir, "/dist");
                    File filetoLoad = new File(dirDist, "index.html");
                    moduleWebView.getSettings().setSupportZoom(false);
                    moduleWebView.getSettings().setBuiltInZoomControls(false);
                    moduleWebView.setHorizontalScrollBarEnabled(false);
                    moduleWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    moduleWebView.setDrawingCacheEnabled(false);
                    moduleWebView.getSettings().setLoadsImagesAutomatically(true);
                    moduleWebView.getSettings().setLoadWithOverviewMode(false);
                    moduleWebView.getSettings().setUseWideViewPort(false);
                    moduleWebView.getSettings().setJavaScriptEnabled(true);
                    javaScriptHandler = new JavaScriptHandler(TeamModuleActivity.this);
                    // The injected script calls window.App.init, so this interface name must stay
                    // "App" for the page to reach the handler.
                    moduleWebView.addJavascriptInterface(javaScriptHandler, "App");
                    // The client is set before loadUrl so that the first onPageStarted and
                    // onPageFinished of this load go through it.
                    moduleWebView.setWebViewClient(new MediasetWebClient());
                    moduleWebView.loadUrl("file://" + filetoLoad.getAbsolutePath());
                }
            }
        });
    }

    @Override
    public void javascriptCallFinished(String value) {
    }

    @Override
    public void getReturnValue(String value) {
    }

    @Override
    public void onInitEnd() {
    }

    /**
     * Receives the page's result as JSON with module, players and bench_players, and turns it into
     * the three request parameters.
     */
    @Override
    public void onSave(String jsonObj) {
        // send shinystatEvent
        app.shinystatFactory.sendShinyStatEvent("Menu", "Salva Formazione");
        // on save extract changes from webpage and call save on server
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        PlayersResponse playersResponse = gson.fromJson(jsonObj, PlayersResponse.class);
        StringBuilder modulebuilder = new StringBuilder();
        // Module digits are concatenated, so [4, 4, 2] becomes "442" for the m parameter.
        for (Integer role : playersResponse.module) {
            modulebuilder.append(role);
        }
        // save team module
        HttpClientRequest.executeAsyncSecureCallWithArgs(this, "formazionimodifica",
                new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (e != null) {
                            CroutonMessageFactory.showCustomViewCrouton(TeamModuleActivity.this);
                        } else {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            Gson gson = gsonBuilder.create();
                            EmptyResponse emptyResponse = gson.fromJson(jsonObject, EmptyResponse.class);
                            // On success the team-module preference is set, and navigation waits
                            // for the crouton: HazardActivity starts in onRemoved, and finish()
                            // drops this screen from the back stack.
                            if (emptyResponse.isSuccess()) {
                                // set sharaprefs
                                SharedPreferenceAdapter.setAppPropertyTeamModuleOk(TeamModuleActivity.this);
                                // back to home
                                // show crouton with callback
                                CroutonMessageFactory.showCustomViewCrouton(TeamModuleActivity.this, "Formazione inserita correttamente", new LifecycleCallback() {
                                    @Override
                                    public void onDisplayed() {

                                    }

                                    @Override
                                    public void onRemoved() {
                                        Intent intent = new Intent(TeamModuleActivity.this, HazardActivity_.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } else {
                                // show crouton error
                                CroutonMessageFactory.showCustomViewCrouton(TeamModuleActivity.this, emptyResponse.error_message);
                            }
                        }
                    }
                },
                new Params("m", modulebuilder.toString()), new Params("t", crateStringTeam(playersResponse.players)), new Params("p", crateStringTeam(playersResponse.bench_players)));
    }

    /**
     * Encodes players as 1-based position,id pairs joined by "|"; for example, ids 10, 25 and 7
     * give "1,10|2,25|3,7". The list must not be empty, because get(0) is read unconditionally and
     * throws IndexOutOfBoundsException otherwise.
     */
    private String crateStringTeam(List<WebPlayer> teams) {
        StringBuilder teambuilder = new StringBuilder();
        teambuilder.append("1," + teams.get(0).id);
        for (int i = 1; i < teams.size(); i++) {
            teambuilder.append("|" + (i + 1) + "," + teams.get(i).id);
        }
        return teambuilder.toString();
    }

    class MediasetWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!isInit) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // serializeNulls keeps fields such as the null image in the JSON as explicit nulls
                // instead of leaving them out.
                gsonBuilder.serializeNulls();
                Gson gson = gsonBuilder.create();
                PlayersWebViewBean playersWebViewBean = new PlayersWebViewBean();
                playersWebViewBean.players = players;
                String jsonPlayers = gson.toJson(playersWebViewBean.players);
                // build modules
                Modueles modules = new Modueles();
                modules.module = new ArrayList<>();
                // Seven formations are offered to the page, each as three counts that sum to 10.
                modules.module.add(Arrays.asList(3, 4, 3));
                modules.module.add(Arrays.asList(3, 5, 2));
                modules.module.add(Arrays.asList(4, 5, 1));
                modules.module.add(Arrays.asList(4, 4, 2));
                modules.module.add(Arrays.asList(4, 3, 3));
                modules.module.add(Arrays.asList(5, 4, 1));
                modules.module.add(Arrays.asList(5, 3, 2));
                String jsonModules = gson.toJson(modules.module);
                // set visible webview and build module
                moduleWebView.setVisibility(View.GONE);
                // onPageStarted hides the WebView, and it is made visible again here once the page
                // has loaded.
                moduleWebView.setVisibility(View.VISIBLE);
                String jsonLastModule;
                // The default is a JavaScript empty-string literal, which is passed when no
                // previous team was parsed.
                String jsonLastTeams = "\"\"";
                if (SharedPreferenceAdapter.getStatoMercato(TeamModuleActivity.this) != 0) {
                }
                // [4, 4, 2] is the module sent when there is no previous line-up.
                jsonLastModule = gson.toJson(Arrays.asList(4, 4, 2));
                // parse last team
                if (lastTeam != null) {
                    jsonLastTeams = gson.toJson(webTeam);
                    List<Integer> moduleDigits = new ArrayList<>();
                    // Reads only the leading digits of lastModule: "442" gives [4, 4, 2], while
                    // "4-4-2" would stop at the dash and give just [4].
                    for (int i = 0; i < lastModule.length(); i++) {
                        if (Character.isDigit(lastModule.charAt(i))) {
                            moduleDigits.add(Integer.parseInt(String.valueOf(lastModule.charAt(i))));
                        } else {
                            break;
                        }
                    }
                    jsonLastModule = gson.toJson(moduleDigits);
                }
                // on page finished init the html page
                String url_to_load = "javascript:{ var input1=" + jsonPlayers + "; var input2=" + jsonModules + "; var input3=" + jsonLastModule + ";" + " var input4=" + jsonLastTeams + "; var resp = window.App.init(input1, input2, input3,\"P***********!\", input4,false); window.app.initOk(JSON.stringify(resp));}";
                moduleWebView.loadUrl(url_to_load);
                isInit = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // set invisible webview
            moduleWebView.setVisibility(View.VISIBLE);
            // Hides the page while it loads, so the user does not see it before the data has been
            // injected.
            moduleWebView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
