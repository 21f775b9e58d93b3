/*
 * Wizard page holding the user's personal data under string keys in mData. createFragment hands
 * the page key and any params to PersonalInfoFragment, and getReviewItems lists ten labelled
 * values for the review step. isCompleted validates the fields and, when they pass, copies all of
 * them into the application's shared wizard bean. Because of that copy, the wizard bean receives
 * these values only through a call to isCompleted that succeeds.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.model.page;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.app.wizard.model.ModelCallbacks;
import it.mediaset.android.fantasportmediaset.app.wizard.model.Page;
import it.mediaset.android.fantasportmediaset.app.wizard.model.ReviewItem;
import it.mediaset.android.fantasportmediaset.app.wizard.ui.PersonalInfoFragment;

import java.util.ArrayList;

public class PersonalInfoPage extends Page {

	/**
	 * Every key shares one class-name prefix and differs only by its suffix, so the suffixes must
	 * stay distinct to keep the fields apart.
	 */
	public static final String   NAME_DATA_KEY     = R.class.getName() + "_name";
	public static final String   SURNAME_DATA_KEY  = R.class.getName() + "_surname";
	public static final String   ADDRESS_DATA_KEY  = R.class.getName() + "_address";
	public static final String   TEAM_DATA_KEY     = R.class.getName() + "_team";
	public static final String   CITY_DATA_KEY     = R.class.getName() + "_city";
	public static final String   CAP_DATA_KEY      = R.class.getName() + "_cap";
	public static final String   PR_DATA_KEY       = R.class.getName() + "_pr";
	public static final String   SEX_DATA_KEY      = R.class.getName() + "_sex";
	public static final String   DT_NASCITA_DATA_KEY = R.class.getName() + "_dt_nascita";
	public static final String   PHONE_DATA_KEY = R.class.getName() + "_telephone";
	private static final String TAG=PersonalInfoPage.class.getName();
	
	/**
	 * Used to read label strings and to reach the application object. The cast in isCompleted
	 * requires its application context to be a FantaPremiumApplication.
	 */
	private Context mContext = null;
	
	public PersonalInfoPage(ModelCallbacks callbacks, String title, Context ctx) {
		super(callbacks, title);
		this.mContext = ctx;
	}

	@Override
	public Fragment createFragment(String ... params) {
		return PersonalInfoFragment.create(getKey(),params);
	}

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    	
    	// The review order follows the keys TEAM, NAME, SURNAME, DT_NASCITA, PHONE, ADDRESS, CITY,
    	// CAP, PR, SEX, and each item carries this page's key and -1.
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_team),      mData.getString(TEAM_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_name),      mData.getString(NAME_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_surname),   mData.getString(SURNAME_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_dt_nascita),mData.getString(DT_NASCITA_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_telephone), mData.getString(PHONE_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_address),   mData.getString(ADDRESS_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_city),      mData.getString(CITY_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_cap),       mData.getString(CAP_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_pr),        mData.getString(PR_DATA_KEY), getKey(), -1));
    	dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_sex_label), mData.getString(SEX_DATA_KEY), getKey(), -1));
        
    }

    @Override
    public boolean isCompleted() 
    {
    	// Name, surname, address, team, city and dt_nascita must be non-empty, cap must be exactly
    	// 5 characters, and phone must have at least 6. pr and sex are not checked but are still
    	// copied. For example, a 4-character cap fails, and so does the phone "12345".
    	boolean isComplete = false;
		// Because && short-circuits, the isEmpty test on cap and the null test on phone run before
		// their length() calls, so a missing value fails the check instead of throwing.
		if(!TextUtils.isEmpty(mData.getString(NAME_DATA_KEY))     &&
		   !TextUtils.isEmpty(mData.getString(SURNAME_DATA_KEY))  &&
		   !TextUtils.isEmpty(mData.getString(ADDRESS_DATA_KEY))  &&
		   !TextUtils.isEmpty(mData.getString(TEAM_DATA_KEY))     &&
		   !TextUtils.isEmpty(mData.getString(CITY_DATA_KEY))     &&
		   !TextUtils.isEmpty(mData.getString(CAP_DATA_KEY)) 	  &&
		   mData.getString(CAP_DATA_KEY).length() == 5            &&
		   mData.getString(PHONE_DATA_KEY) != null                &&
		   mData.getString(PHONE_DATA_KEY).length() >= 6          &&
		   !TextUtils.isEmpty(mData.getString(DT_NASCITA_DATA_KEY)) &&
		   !TextUtils.isEmpty(mData.getString(PHONE_DATA_KEY))){
			
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setNome(mData.getString(NAME_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setCognome(mData.getString(SURNAME_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setIndirizzo(mData.getString(ADDRESS_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setNome_squadra(mData.getString(TEAM_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setCitta(mData.getString(CITY_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setCap(mData.getString(CAP_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setProvincia(mData.getString(PR_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setTelefono(mData.getString(PHONE_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setData_nascita(mData.getString(DT_NASCITA_DATA_KEY));
			((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setSesso(mData.getString(SEX_DATA_KEY));
			// Set only after every field has been copied into the wizard bean. Each successful
			// call repeats the copy and overwrites the earlier values.
			isComplete = true;
			
		}
		
		return isComplete;
    }

}
