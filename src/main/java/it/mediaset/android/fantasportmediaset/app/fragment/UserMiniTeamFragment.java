/*
 * Shows a compact summary of the current user: remaining credits and the goalkeeper, defender,
 * centre-field and striker counts. The data is reloaded from the local database on every resume.
 * The fragment also registers with its activity for remaining-time updates, which it does not act
 * on.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.MainActivity;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.IBaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment( R.layout.fragment_mini_user_team )
public class UserMiniTeamFragment extends BaseFragment implements MainActivity.OnTimeChange
{

    /**
     * User record reloaded by refreshUserData. It is not kept in sync between resumes.
     */
    private User      utente;

    @ViewById
    TextView          team_name;

    @ViewById
    TextView          text_credits;

    @ViewById
    TextView          text_rules_goalkeeper;

    @ViewById
    TextView          text_rules_defender;

    @ViewById
    TextView          text_rules_centre_field;

    @ViewById
    TextView          text_rules_striker;

    @AfterViews
    public void initFragmentView()
    {

    }

    @Override
    public void onAttach( Activity activity )
    {

        super.onAttach( activity );

        ((IBaseActivity) activity).addOnTimeChangeListener( this );
    }

    @Override
    public void onResume()
    {

        super.onResume();
        // Reloading on each resume keeps the credits and counts current after returning from
        // another screen.
        refreshUserData();
    }

    public void refreshUserData()
    {

        utente = MediasetGreenDaoHelper.getActualUser( _mContext );

        // More than one credit picks the plural string. For example, 2 credits use menu_credits,
        // while 1 and 0 both use menu_credit.
        if (utente.getCrediti_res() > 1)
            text_credits.setText( Html.fromHtml( getResources().getString( R.string.menu_credits, "" + utente.getCrediti_res() ) ) );
        else
            text_credits.setText( Html.fromHtml( getResources().getString( R.string.menu_credit, "" + utente.getCrediti_res() ) ) );

        // Each role count is obtained from the user record and formatted into its own string
        // resource.
        text_rules_goalkeeper.setText( getResources().getString( R.string.my_goalkeeper_count, utente.getCountKeepers( getActivity() ) ) );
        text_rules_defender.setText( getResources().getString( R.string.my_defender_count, utente.getCountDefender( getActivity() ) ) );
        text_rules_centre_field.setText( getResources().getString( R.string.my_centre_field_count, utente.getCountCentreFields( getActivity() ) ) );
        text_rules_striker.setText( getResources().getString( R.string.my_striker_count, utente.getCountStrikers( getActivity() ) ) );
    }

    @Override
    public void onTimeChangeRequest( long timeRemaining )
    {

    }
}
