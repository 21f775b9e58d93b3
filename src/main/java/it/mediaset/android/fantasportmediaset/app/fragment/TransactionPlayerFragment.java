/*
 * Shows one player of a transaction as a header with role code, name, team and cost, plus a
 * heading and arrow that mark the player as outgoing or incoming. The isSell argument chooses
 * which mark is used, and the role code chooses the label colour.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.widget.ImageView;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.MainActivity;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.Player;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment( R.layout.fragment_player_header )
public class TransactionPlayerFragment extends BaseFragment implements MainActivity.OnTimeChange
{

    @ViewById
    ImageView  image_arrow;

    @ViewById
    TextView   title_first_transaction;

    @ViewById
    TextView   text_role;

    @ViewById
    TextView   text_name;

    @ViewById
    TextView   text_cost;

    @ViewById
    TextView   text_team;

    @FragmentArg
    Player     player;

    /**
     * True marks the player as leaving, with the sell heading and a down arrow. False marks the
     * player as arriving, with the buy heading and an up arrow.
     */
    @FragmentArg
    boolean    isSell;

    @AfterViews
    public void initFragmentView()
    {

        text_role.setText( player.getRuolo() );
        text_name.setText( player.getNome() );

        try
        {
            // A failing team lookup is swallowed, and the label keeps its layout text.
            text_team.setText( MediasetGreenDaoHelper.getTeam( getActivity(), player.getId_squadra() ).getSquadra() );
        }
        catch (Exception e)
        {}

        // Concatenating with an empty string turns the cost into text.
        text_cost.setText( "" + player.getCosto() );

        if (isSell)
        {
            title_first_transaction.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable( R.drawable.ic_pt_sell_player ), null, null, null );
            title_first_transaction.setText( getResources().getString( R.string.transaction_player_out ) );
            image_arrow.setImageResource( R.drawable.ic_arrow_down );
        }
        else
        {
            title_first_transaction.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable( R.drawable.ic_pt_buy_player ), null, null, null );
            title_first_transaction.setText( getResources().getString( R.string.transaction_player_in ) );
            image_arrow.setImageResource( R.drawable.ic_arrow_up );
        }

        // P, D, C and A each map to a colour, and any other code keeps the default background.
        if (player.getRuolo().equals( "P" ))
            text_role.setBackgroundColor( getResources().getColor( R.color.color_c3ddeb ) );

        if (player.getRuolo().equals( "D" ))
            text_role.setBackgroundColor( getResources().getColor( R.color.color_90d4f7 ) );

        if (player.getRuolo().equals( "C" ))
            text_role.setBackgroundColor( getResources().getColor( R.color.color_1272b0 ) );

        if (player.getRuolo().equals( "A" ))
            text_role.setBackgroundColor( getResources().getColor( R.color.color_171b1f ) );
    }

    /**
     * Remaining-time updates are received but not used.
     */
    @Override
    public void onTimeChangeRequest( long timeRemaining )
    {

    }
}
