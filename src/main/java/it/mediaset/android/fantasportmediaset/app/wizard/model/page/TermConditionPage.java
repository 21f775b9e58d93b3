/*
 * Wizard page for accepting terms and conditions, stored as a boolean under TERM_CONDITION_KEY. It
 * creates a TermConditionFragment from the page key, shows the flag in review as the text true or
 * false, and reports completion as the flag itself.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.model.page;

import android.content.Context;
import android.support.v4.app.Fragment;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.app.wizard.model.ModelCallbacks;
import it.mediaset.android.fantasportmediaset.app.wizard.model.Page;
import it.mediaset.android.fantasportmediaset.app.wizard.model.ReviewItem;
import it.mediaset.android.fantasportmediaset.app.wizard.ui.TermConditionFragment;

import java.util.ArrayList;

public class TermConditionPage extends Page{

	public static final String   TERM_CONDITION_KEY =  R.class.getName() + "_term_condition";
	private Context mContext = null;
	
	public TermConditionPage(ModelCallbacks callbacks, String title, Context ctx) {
		super(callbacks, title);
		this.mContext = ctx;
	}

	@Override
	public Fragment createFragment(String... params) {
		// Any params are ignored; only the page key is passed on.
		return TermConditionFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(mContext.getResources().getString(R.string.term_condition_checked_label), 
				String.valueOf(mData.getBoolean(TERM_CONDITION_KEY)), getKey(), -1));
	  }

	/**
	 * Before returning, it writes the flag to the application's wizard bean on every call, so an
	 * unchecked box also sets the stored value to false.
	 */
	@Override
	public boolean isCompleted() {
		((FantaPremiumApplication)mContext.getApplicationContext()).getWizardBean().setCondizioni(mData.getBoolean(TERM_CONDITION_KEY));
		return mData.getBoolean(TERM_CONDITION_KEY);
	}

}
