/*
 * Lets the user confirm a market swap. With no sell player passed, the buy player heads the screen
 * and each of the user's players with the same role becomes a tappable row; tapping a row stores
 * that player's id as idcc on the application's shared transaction bean. With a sell player
 * passed, that player heads the screen, the buy player fills one fixed row, and idcc is set at
 * once to the sell player's id. Confirm opens ConfirmDialog only when both idca and idcc are set.
 * The dialog submits them, refreshes the profile and, on success, clears the bean and closes the
 * activity.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bugsense.trace.BugSenseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.neopixl.pixlui.components.button.Button;
import com.neopixl.pixlui.components.textview.TextView;

import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;

import it.mediaset.android.fantasportmediaset.Constant;
import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.request.Params;
import it.mediaset.android.fantasportmediaset.http.response.EmptyResponse;
import it.mediaset.android.fantasportmediaset.http.response.UserLoginResponse;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.activity_transaction)
public class TransactionConfirmFragment extends BaseFragment
{

    @App
    FantaPremiumApplication  application;

    @ViewById
    ImageView                image_arrow;

    @ViewById
    TextView                 text_role;

    @ViewById
    TextView                 text_name;

    @ViewById
    TextView                 text_cost;

    @ViewById
    TextView                 text_team;

    @ViewById
    TextView                 title_first_transaction;

    @ViewById
    TextView                 title_second_transaction;

    @ViewById
    LinearLayout             view_list;

    @ViewById
    Button                   confirm;

    /**
     * Shown in the heading in buy mode and as the single row in sell mode. Both modes dereference
     * it, so it must always be passed.
     */
    @FragmentArg
    Player                   selectBuyPlayer;

    /**
     * Null selects buy mode. A non-null player selects sell mode and heads the screen.
     */
    @FragmentArg
    Player                   selectSellPlayer;

    /**
     * Arrow of the row currently marked as chosen. It is kept so that a new tap can clear the old
     * mark, leaving only one row with the down arrow.
     */
    private ImageView        lastView;

    @AfterViews
    public void initActivity()
    {

        // Used to build one row_transaction_item view per listed player.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Read from the local database. Only the buy-mode branch uses it, to list the user's
        // players.
        final User user = MediasetGreenDaoHelper.getActualUser( getActivity() );

        if (selectSellPlayer == null)
        {
            image_arrow.setImageResource( R.drawable.ic_arrow_up );
            text_cost.setText( "" + selectBuyPlayer.getCosto() );
            text_role.setText( selectBuyPlayer.getRuolo() );
            text_name.setText( selectBuyPlayer.getNome() );

            // Role codes P, D, C and A each get their own label colour, and any other code keeps
            // the layout's background. The same mapping is repeated for every role label below.
            if (selectBuyPlayer.getRuolo().equals( "P" ))
                text_role.setBackgroundColor( getResources().getColor( R.color.color_c3ddeb ) );

            if (selectBuyPlayer.getRuolo().equals( "D" ))
                text_role.setBackgroundColor( getResources().getColor( R.color.color_90d4f7 ) );

            if (selectBuyPlayer.getRuolo().equals( "C" ))
                text_role.setBackgroundColor( getResources().getColor( R.color.color_1272b0 ) );

            if (selectBuyPlayer.getRuolo().equals( "A" ))
                text_role.setBackgroundColor( getResources().getColor( R.color.color_171b1f ) );

            try
            {
                // If the team lookup or getSquadra throws, the exception is swallowed and the
                // label keeps its layout text. The same holds for every team label below.
                text_team.setText( MediasetGreenDaoHelper.getTeam( getActivity(), selectBuyPlayer.getId_squadra() ).getSquadra() );
            }
            catch (Exception e)
            {}

            // In buy mode the upper heading is the incoming player and the lower one is the
            // outgoing player, because the rows below are the candidates to give up.
            title_second_transaction.setText( getResources().getString( R.string.transaction_player_out ) );
            title_second_transaction.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable( R.drawable.ic_pt_sell_player ), null, null,
                    null );

            title_first_transaction.setText( getResources().getString( R.string.transaction_player_in ) );
            title_first_transaction.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable( R.drawable.ic_pt_buy_player ), null, null, null );


            // Only players whose role code equals the buy player's are listed, so buying a D lists
            // only the user's D players and the swap stays within one role. If none match, the
            // list stays empty and no row can set idcc.
            List<Player> players = user.getMyPlayers( getActivity() );
            for (final Player player : players)
            {
                if (selectBuyPlayer.getRuolo().equals( player.getRuolo() ))
                {

                    View v = inflater.inflate( R.layout.row_transaction_item, null );
                    TextView role = (TextView) v.findViewById( R.id.text_role );

                    if (player.getRuolo().equals( "P" ))
                        role.setBackgroundColor( getResources().getColor( R.color.color_c3ddeb ) );

                    if (player.getRuolo().equals( "D" ))
                        role.setBackgroundColor( getResources().getColor( R.color.color_90d4f7 ) );

                    if (player.getRuolo().equals( "C" ))
                        role.setBackgroundColor( getResources().getColor( R.color.color_1272b0 ) );

                    if (player.getRuolo().equals( "A" ))
                        role.setBackgroundColor( getResources().getColor( R.color.color_171b1f ) );

                    TextView name = (TextView) v.findViewById( R.id.text_name );
                    TextView team = (TextView) v.findViewById( R.id.text_team );
                    TextView cost = (TextView) v.findViewById( R.id.text_cost );

                    role.setText( player.getRuolo() );
                    name.setText( player.getNome() );

                    try
                    {
                        team.setText( MediasetGreenDaoHelper.getTeam( getActivity(), player.getId_squadra() ).getSquadra() );
                    }
                    catch (Exception e)
                    {}

                    cost.setText( String.valueOf( player.getCosto() ) );

                    v.setOnClickListener( new View.OnClickListener()
                    {

                        @Override
                        public void onClick( View v )
                        {

                            // Clears the arrow on the previously tapped row so that only the
                            // latest choice is marked.
                            if (lastView != null)
                                lastView.setImageDrawable( null );

                            lastView = (ImageView) v.findViewById( R.id.image_arrow );
                            lastView.setImageResource( R.drawable.ic_arrow_down );
                            // Each tap overwrites idcc, so the last row tapped is the player that
                            // will be sent.
                            application.getTransactionBean().setIdcc( player.getId() );
                        }
                    } );

                    // Rows appear in the order that getMyPlayers returns them.
                    view_list.addView( v );
                }
            }
        }
        else
        {
            // Sell mode: the sold player heads the screen with a down arrow, and the headings swap
            // so that the outgoing one comes first.
            text_cost.setText( "" + selectSellPlayer.getCosto() );
            image_arrow.setImageResource( R.drawable.ic_arrow_down );
            text_role.setText( selectSellPlayer.getRuolo() );

            if (selectSellPlayer.getRuolo().equals( "D" ))
                text_role.setBackgroundColor( getResources().getColor( R.color.color_90d4f7 ) );

            if (selectSellPlayer.getRuolo().equals( "C" ))
                text_role.setBackgroundColor( getResources().getColor( R.color.color_1272b0 ) );

            if (selectSellPlayer.getRuolo().equals( "A" ))
                text_role.setBackgroundColor( getResources().getColor( R.color.color_171b1f ) );

            if (selectSellPlayer.getRuolo().equals( "P" ))
                text_role.setBackgroundColor( getResources().getColor( R.color.color_c3ddeb ) );

            text_name.setText( selectSellPlayer.getNome() );

            try
            {
                text_team.setText( MediasetGreenDaoHelper.getTeam( getActivity(), selectSellPlayer.getId_squadra() ).getSquadra() );
            }
            catch (Exception e)
            {}

            title_first_transaction.setText( getResources().getString( R.string.transaction_player_out ) );
            title_first_transaction.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable( R.drawable.ic_pt_sell_player ), null, null, null );

            title_second_transaction.setText( getResources().getString( R.string.transaction_player_in ) );
            title_second_transaction.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable( R.drawable.ic_pt_buy_player ), null, null, null );

            // The buy player is shown as the only row, with no click listener, so this choice is
            // fixed.
            View v = inflater.inflate( R.layout.row_transaction_item, null );
            TextView role = (TextView) v.findViewById( R.id.text_role );

            if (selectBuyPlayer.getRuolo().equals( "D" ))
                role.setBackgroundColor( getResources().getColor( R.color.color_90d4f7 ) );

            if (selectBuyPlayer.getRuolo().equals( "C" ))
                role.setBackgroundColor( getResources().getColor( R.color.color_1272b0 ) );

            if (selectBuyPlayer.getRuolo().equals( "A" ))
                role.setBackgroundColor( getResources().getColor( R.color.color_171b1f ) );

            if (selectBuyPlayer.getRuolo().equals( "P" ))
                role.setBackgroundColor( getResources().getColor( R.color.color_c3ddeb ) );

            TextView name = (TextView) v.findViewById( R.id.text_name );
            TextView team = (TextView) v.findViewById( R.id.text_team );
            TextView cost = (TextView) v.findViewById( R.id.text_cost );

            role.setText( selectBuyPlayer.getRuolo() );
            name.setText( selectBuyPlayer.getNome() );

            try
            {
                team.setText( MediasetGreenDaoHelper.getTeam( getActivity(), selectBuyPlayer.getId_squadra() ).getSquadra() );
            }
            catch (Exception e)
            {}

            cost.setText( String.valueOf( selectBuyPlayer.getCosto() ) );

            // lastView points at this fixed row's arrow, which shows up rather than down.
            lastView = (ImageView) v.findViewById( R.id.image_arrow );
            lastView.setImageResource( R.drawable.ic_arrow_up );

            // idcc is set here without any tap, so in sell mode it holds the sell player's id.
            application.getTransactionBean().setIdcc( selectSellPlayer.getId() );

            view_list.addView( v );
        }

        confirm.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View view )
            {

                // Does nothing until both ids are on the shared bean. In buy mode this means until
                // a row has been tapped.
                if (application.getTransactionBean().getIdca() == null || application.getTransactionBean().getIdcc() == null)
                    return;

                ((BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatEvent( "Home", "completa transazione" );

                // The target fragment lets the dialog reach this screen and its application field,
                // including after the dialog is recreated.
                DialogFragment dg = new ConfirmDialog();
                dg.setTargetFragment( TransactionConfirmFragment.this, 0 );

                dg.show( getActivity().getSupportFragmentManager(), "place_order_dialog" );
            }
        } );
    }

    /**
     * The confirmation dialog. A static class, so the system can make it again after a rotation;
     * the confirmation screen it acts for is its target fragment.
     */
    public static class ConfirmDialog extends DialogFragment
    {

        @Override
        public Dialog onCreateDialog( Bundle savedInstanceState )
        {
            // Read now for the callbacks below, which run after this dialog is gone: an
            // unqualified getActivity() there resolves to this dismissed dialog fragment.
            final Context context = getActivity();
            // Requires the dialog to be shown with a TransactionConfirmFragment as its target.
            // With no target, fragment is null and the next line throws.
            final TransactionConfirmFragment fragment = (TransactionConfirmFragment) getTargetFragment();
            final FantaPremiumApplication application = fragment.application;

            return new AlertDialog.Builder( getActivity() ).setMessage( R.string.transaction_confirm_message )
                    .setPositiveButton( R.string.submit_confirm_button, new DialogInterface.OnClickListener()
                    {

                        public void onClick( DialogInterface dialog, int which )
                        {

                            // Closes the dialog before the request starts, so the result is
                            // reported through croutons rather than through the dialog.
                            dialog.cancel();

                            // The idca and idcc parameters are read from the bean and converted to
                            // text at the moment the button is pressed.
                            HttpClientRequest.executeAsyncSecureCallWithArgs( context, "MercatoModifica", new FutureCallback<JsonObject>()
                            {

                                @Override
                                public void onCompleted( Exception error, JsonObject result )
                                {

                                    // A transport error shows the generic crouton and leaves the
                                    // bean and the screen unchanged.
                                    if (error != null)
                                        CroutonMessageFactory.showCustomViewCrouton( context );
                                    else
                                    {
                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        Gson gson = gsonBuilder.create();
                                        // Parses the reply into EmptyResponse to read its success
                                        // flag and error_message.
                                        EmptyResponse response = gson.fromJson( result, EmptyResponse.class );

                                        // On success, the profile refresh and the result message
                                        // start together. On failure, only error_message is shown
                                        // and the screen stays open.
                                        if (response.isSuccess())
                                        {
                                            // The refresh is asynchronous, and its outcome does
                                            // not delay the crouton below or the closing of the
                                            // screen.
                                            HttpClientRequest.updateProfile( context, new FutureCallback<JsonObject>()
                                            {

                                                @Override
                                                public void onCompleted( Exception error, JsonObject result )
                                                {

                                                    // A null result, as after a transport error, is
                                                    // ignored silently.
                                                    if (result != null)
                                                    {
                                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                                        Gson gson = gsonBuilder.create();
                                                        UserLoginResponse user = gson.fromJson( result, UserLoginResponse.class );

                                                        if (user.isSuccess())
                                                        {
                                                            try
                                                            {
                                                                // Copies the new token onto the user record before
                                                                // saving it, so the stored user and the
                                                                // shared-preference token match.
                                                                user.getData().utente.setUser_token( user.getData().user_token );
                                                                SharedPreferenceAdapter.setUserTokenInfo( context, user.getData().user_token );
                                                                MediasetGreenDaoHelper.insertUpdateUserData( context, user.getData().utente );
                                                            }
                                                            catch (Exception e)
                                                            {
                                                                // Any failure while storing is reported to BugSense
                                                                // rather than shown to the user.
                                                                BugSenseHandler.sendExceptionMessage( TransactionConfirmFragment.class.getName(), e.getLocalizedMessage(), e );
                                                            }
                                                        } else {

                                                            // Error codes T001, T002, A002 and A003 log the user
                                                            // out. Any other code shows the offline message.
                                                            switch (Constant.ERROR_CODE.valueOf( user.error_code )) {
                                                                case T001:
                                                                    case T002:
                                                                    case A002:
                                                                    case A003:
                                                                        SharedPreferenceAdapter.logout(context);
                                                                        break;
                                                                default:
                                                                    CroutonMessageFactory.showCustomViewCrouton(context, R.string.network_offline);
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                }
                                            } );

                                            // The confirmation screen is named explicitly here
                                            // because an unqualified getActivity() would reach
                                            // the dialog fragment.
                                            CroutonMessageFactory.showCustomViewCrouton(fragment.getActivity(), response.error_message, new LifecycleCallback() {
                                                @Override
                                                public void onDisplayed() {

                                                }

                                                @Override
                                                public void onRemoved() {
                                                    try
                                                    {
                                                        // Clearing both ids leaves the shared bean empty for
                                                        // the next swap, and the host activity then closes.
                                                        // Exceptions here, such as a null activity after the
                                                        // fragment detaches, are swallowed.
                                                        application.getTransactionBean().setIdca( null );
                                                        application.getTransactionBean().setIdcc( null );

                                                        fragment.getActivity().finish();
                                                    }
                                                    catch (Exception e)
                                                    { }
                                                }
                                            });

                                        }
                                        else
                                            CroutonMessageFactory.showCustomViewCrouton( context, response.error_message );
                                    }
                                }
                            }, new Params( "idca", "" + application.getTransactionBean().getIdca() ), new Params( "idcc", "" + application.getTransactionBean().getIdcc() ) );
                        }

                    } ).setNegativeButton( android.R.string.cancel, null ).create();
        }
    }
}
