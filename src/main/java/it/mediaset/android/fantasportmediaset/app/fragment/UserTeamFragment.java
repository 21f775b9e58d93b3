/*
 * Shows the current user's team summary: team name, avatar, remaining credits and how many players
 * of each role the team holds. Every field is refilled in onResume from the user loaded through
 * the database helper, so the view reflects changes each time the fragment returns to the
 * foreground. On attach it registers itself with the host activity as a time-change listener.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.app.Activity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.MainActivity;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.app.IBaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_user_team)
public class UserTeamFragment extends BaseFragment implements MainActivity.OnTimeChange{

	
	@ViewById
	ImageView user_avatar;
	
	@ViewById
	TextView team_name;
	
	@ViewById
	TextView text_credits ;
	
	@ViewById
	TextView text_rules_goalkeeper ;
	
	@ViewById
	TextView text_rules_striker ;
	
	@ViewById
	TextView text_rules_centre_field ;
	
	@ViewById
	TextView text_rules_defender ;
	
	@FragmentArg("configuration.minimode")
	boolean miniMode = false;
	
	private User utente;

	
	
	@AfterViews
	public void initFragmentView(){
		
	}

	 /**
	  * The host activity must implement IBaseActivity; any other activity makes this cast throw a
	  * ClassCastException during attach.
	  */
	 @Override
	public void onAttach(Activity activity) 
	 {
	        super.onAttach(activity);        
	        ((IBaseActivity)activity).addOnTimeChangeListener(this);
	        
	 }
	 
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloaded on every resume rather than once in initFragmentView, so changes made elsewhere
		// show up when the user comes back.
		utente                     =  MediasetGreenDaoHelper.getActualUser(_mContext);
		team_name.setText(utente.getNome_squadra());
		String _avatar = utente.getUserAvatar(_mContext);
	    // A null or blank avatar shows the default logo directly. Otherwise Ion loads it
	    // asynchronously, shows the same logo while loading and on failure, then fades the image
	    // in.
	    if(CodeUtils.isBlankOrNull(_avatar)){
		user_avatar.setImageResource(R.drawable.ic_logo_manager_default);
	    }
	    else{
	    	Ion.with(user_avatar)
	    	.placeholder(R.drawable.ic_logo_manager_default)
		    .error(R.drawable.ic_logo_manager_default)
			.animateIn(android.R.anim.fade_in)
	    	.load(_avatar);
	    }
	    
	    // The credit count picks the string: 5 credits uses menu_credits, while 1 or anything not
	    // above 1 uses menu_credit. The resulting text is parsed as HTML.
	    if(utente.getCrediti_res() > 1) text_credits.setText(Html.fromHtml( getResources().getString(R.string.menu_credits, ""+utente.getCrediti_res() )));
		else                            text_credits.setText(Html.fromHtml( getResources().getString(R.string.menu_credit,  ""+utente.getCrediti_res() )));
        
		// Each role count is read from the user with the activity as context and formatted into
		// its own string resource.
		text_rules_goalkeeper .setText(getResources().getString(R.string.my_goalkeeper_count, ( utente.getCountKeepers  (getActivity()) )));
		text_rules_defender   .setText(getResources().getString(R.string.my_defender_count,   ( utente.getCountDefender  (getActivity()) )));
		text_rules_centre_field.setText(getResources().getString(R.string.my_centre_field_count, ( utente.getCountCentreFields  (getActivity()) )));
		text_rules_striker    .setText(getResources().getString(R.string.my_striker_count,    ( utente.getCountStrikers(getActivity()) )));
		
		
	}

	@Override
	public void onTimeChangeRequest(long timeRemaining) {
		
	}
}
