/*
 * Shows one player's details and a single buy/release button whose label, colour and click action
 * depend on three facts gathered in initFragment: whether the user already owns the player,
 * whether the player's department is full, and the stored market state. These flags are set once
 * after the views are bound, then read by the click listener and by addPlayer and removePlayer. In
 * market state 1 the button stores the player id in the application's transaction bean and opens a
 * confirmation or search fragment. Otherwise it calls the server directly and, on success, updates
 * the local roster, the residual credits and the database, then flips the button.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.neopixl.pixlui.components.button.Button;
import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.request.Params;
import it.mediaset.android.fantasportmediaset.http.response.EmptyResponse;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_detail_player)
public class DetailPlayerFragment extends BaseFragment {
   @App
   FantaPremiumApplication application;
    private User user;
    /**
     * True when the player's department already holds its maximum count; computed once in
     * initFragment and never reset.
     */
    private boolean isFull = false;
    private Player selectPlayer;
    /**
     * Whether the user already owns this player; the server callbacks flip it, so the same button
     * switches between buy and release.
     */
    private boolean isMine = false;
    /**
     * isMercato is true only for market state 1 and isBlock only for state 0; both stay false for
     * state 2 or any other value.
     */
    private boolean isMercato = false;
    private boolean isBlock = false;
    /**
     * Roster of the current user, loaded in initFragment; the add and remove callbacks edit this
     * same list.
     */
    private List<Player> myPlayers;


    @ViewById
    TextView tv_name_player;
    @ViewById
    TextView tv_date_player;
    @ViewById
    TextView tv_day_player;
    @ViewById
    TextView tv_cost_player;
    @ViewById
    TextView tv_title_details_player;
    @ViewById
    Button btn_buy_player;


    @AfterViews
    public void initFragment() {
        // The fragment must be created with a serializable Player under the key "Player"; every
        // later step reads selectPlayer.
        selectPlayer = (Player) getArguments().getSerializable("Player");
        ((BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatInformation("Home", "Gestisci rosa|Dettaglio Giocatore", selectPlayer.fixPlayerName());



        tv_name_player.setText(selectPlayer.getNome_completo());

        String dob = "";
        SimpleDateFormat serverDateFormat = null;
        SimpleDateFormat displayDateFormat = null;
        Date date = null;
        try {
            // Converts the server timestamp, e.g. 1990-03-15T00:00:00, to 15-03-1990; if parsing
            // fails, dob stays empty and date stays null.
            serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = serverDateFormat.parse(selectPlayer.getData_nascita());
            dob = displayDateFormat.format(date);
        } catch (Exception e) {
        }
        tv_date_player.setText(getResources().getString(R.string.date, dob));
        int eta = selectPlayer.getEta().intValue();

        // An age of 0 is treated as missing. It falls back to the difference in calendar years, so
        // it ignores whether the birthday has already passed this year; with no birth date it stays 0.
        if (eta == 0 && date != null) {
            eta = ((new Date()).getYear() - date.getYear());
        }

        tv_day_player.setText(Html.fromHtml(getActivity().getString(R.string.age) + " " + eta));
        tv_cost_player.setText(getResources().getString(R.string.cost) + " " + selectPlayer.getCosto() + "M");
        user = MediasetGreenDaoHelper.getActualUser(getActivity());
        myPlayers = user.getMyPlayers(getActivity());
        // Replaces the name set earlier with the fixPlayerName text rendered from HTML, followed
        // by the role in parentheses, e.g. " (D)".
        tv_name_player.setText(Html.fromHtml(selectPlayer.fixPlayerName()) + " (" + selectPlayer.getRuolo() + ")");
        // Controllo se è già stato acquistato
        for (Player player : myPlayers) {
            // Ids are compared as long values, so two distinct Long objects holding the same
            // number still match; the loop does not stop at the first match.
            if (player.getId().longValue() == selectPlayer.getId().longValue()) {
                isMine = true;
            }
        }
        // Controllo se è possibile aggiungere altri giocatori dello stesso reparto
        if (selectPlayer.getRuolo().equals("P")) {
            if (user.getCountKeepers(getActivity()) == 3) {
                isFull = true;
            }
        } else if (selectPlayer.getRuolo().equals("D")) {
            if (user.getCountDefender(getActivity()) == 8) {
                isFull = true;
            }
        } else if (selectPlayer.getRuolo().equals("C")) {
            if (user.getCountCentreFields(getActivity()) == 8) {
                isFull = true;
            }
        } else if (selectPlayer.getRuolo().equals("A")) {
            if (user.getCountStrikers(getActivity()) == 6) {
                isFull = true;
            }
        }
        // Setto lo Stato del Mercato correntemente impostato
        switch (SharedPreferenceAdapter.getStatoMercato(getActivity())) {

            case 0:
                isBlock = true;
                break;
            case 1:
                isMercato = true;
                break;
            case 2:
                isMercato = false;
                break;
            default:
                break;
        }

        // When the market is blocked, the button only shows the closed label in grey and no click
        // listener is set here.
        if (!isBlock) {
            // Il mercato è aperto
            if (!isMine) {
                // A full department still shows Buy when isMercato is true, because in that state
                // addPlayer opens the confirmation flow instead of calling the server.
                if (!isFull || isMercato) {
                    btn_buy_player.setBackgroundColor(getResources().getColor(R.color.color_008d36));
                    btn_buy_player.setText(getResources().getString(R.string.buy));
                } else {
                    btn_buy_player.setBackgroundColor(getResources().getColor(R.color.color_b2b2b2));
                    btn_buy_player.setText("Reparto Completo");
                }
            } else {
                btn_buy_player.setBackgroundColor(getResources().getColor(R.color.color_af4454));
                btn_buy_player.setText(getResources().getString(R.string.release));
            }

            btn_buy_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener reads isMine at click time, so after a successful purchase the
                    // same button releases the player without a new listener.
                    if (!isMine) {
                        if (!isFull || isMercato) {
                            ((BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatEvent("Home", "Acquista");
                            addPlayer();
                        } else {
                            CroutonMessageFactory.showCustomViewCrouton(getActivity(), R.string.not_buy_player);
                        }
                    } else {
                        ((BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatEvent("Home", "Rilascia");
                        removePlayer();
                    }
                }
            });
        } else {
            // Mercato Sospeso
            btn_buy_player.setBackgroundColor(getResources().getColor(R.color.color_b2b2b2));
            btn_buy_player.setText(getResources().getString(R.string.market_close));
        }

    }

    private void addPlayer() {
        if (!isMercato) {
            Params params = new Params("id_calc", selectPlayer.getId() + "");
            // Sends the player id as id_calc to rosemodifica; the callback runs later, by which
            // time the fragment may no longer be attached.
            HttpClientRequest.executeAsyncSecureCallWithArgs(getActivity(), "rosemodifica", new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject jsob) {
                    if (e != null) {
                        Log.e(TAG, e.getLocalizedMessage(), e);
                        BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);
                        // The user may have left the screen before the answer came.
                        if (isAdded())
                            CroutonMessageFactory.showCustomViewCrouton(getActivity(), "Attenzione! Non è stato possibile eseguire la transazione richiesta", null);
                    } else {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        EmptyResponse result = gson.fromJson(jsob, EmptyResponse.class);
                        // Only a successful reply updates state. For example, 100 residual credits
                        // and a cost of 15 leave 85, and the roster, isMine and the stored user
                        // change together.
                        if (result.isSuccess()) {
                            try {
                                myPlayers.add(selectPlayer);
                                isMine = true;
                                user.setCrediti_res(user.getCrediti_res() - selectPlayer.getCosto());
                                MediasetGreenDaoHelper.updateUserPlayers(getActivity(), selectPlayer.getId() + "", user);
                                btn_buy_player.setBackgroundColor(getResources().getColor(R.color.color_af4454));
                                btn_buy_player.setText(getResources().getString(R.string.release));
                                CroutonMessageFactory.showCustomViewCrouton(getActivity(), "Transazione eseguita con successo ", null);
                            } catch (Exception dke) {
                            }
                        } else {
                            // A refused request shows the server's error_message, while the screen is there.
                            if (isAdded())
                                CroutonMessageFactory.showCustomViewCrouton(getActivity(), result.error_message);
                        }
                    }
                }
            }, params);
        } else {
            // In state 1 the player id goes into the shared transaction bean and a confirmation
            // fragment is added to the back stack, so Back returns to this detail screen.
            application.getTransactionBean().setIdca(selectPlayer.getId());
            Bundle args = new Bundle();
            args.putSerializable("selectBuyPlayer", selectPlayer);
            Fragment fragmentConfirm = Fragment.instantiate(getActivity(), TransactionConfirmFragment_.class.getName(), args);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.market_container, fragmentConfirm, PlayerFragment.class.getName()).addToBackStack("").commit();
        }
    }

    private void removePlayer() {
        if (!isMercato) {
            Params param = new Params("id_calc", selectPlayer.getId() + "");
            HttpClientRequest.executeAsyncSecureCallWithArgs(getActivity(), "roseelimina", new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject jsob) {
                    if (e != null) {
                        Log.e(TAG, e.getLocalizedMessage(), e);
                        BugSenseHandler.sendExceptionMessage(TAG, e.getLocalizedMessage(), e);
                        // The user may have left the screen before the answer came.
                        if (isAdded())
                            CroutonMessageFactory.showCustomViewCrouton(getActivity(), "Attenzione! Non è stato possibile eseguire la transazione richiesta", null);
                    } else {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        EmptyResponse result = gson.fromJson(jsob, EmptyResponse.class);
                        // Unlike addPlayer, a refused release shows no message here.
                        if (result.isSuccess()) {
                            try {
                                myPlayers.remove(selectPlayer);
                                isMine = false;
                                // Releasing refunds the cost, e.g. 85 credits plus 15 gives back
                                // 100, mirroring the purchase.
                                user.setCrediti_res(user.getCrediti_res() + selectPlayer.getCosto());
                                MediasetGreenDaoHelper.removeUserPlayers(getActivity(), selectPlayer.getId() + "", user);
                                btn_buy_player.setBackgroundColor(getResources().getColor(R.color.color_008d36));
                                btn_buy_player.setText(getResources().getString(R.string.buy));
                                CroutonMessageFactory.showCustomViewCrouton(getActivity(), "Transazione eseguita con successo", null);
                            } catch (Exception dke) {
                            }
                        }
                    }
                }
            }, param);
        } else {
            Bundle args = new Bundle();
            // In state 1 the id is stored via setIdcc and the search fragment opens with the
            // player under selectPlayer; this transaction is not added to the back stack.
            application.getTransactionBean().setIdcc(selectPlayer.getId());
            args.putSerializable("selectPlayer", selectPlayer);
            Fragment fragmentSearch = Fragment.instantiate(getActivity(), SearchFragment_.class.getName(), args);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.market_container, fragmentSearch, "tag.market.activity").commit();
        }
    }

}
