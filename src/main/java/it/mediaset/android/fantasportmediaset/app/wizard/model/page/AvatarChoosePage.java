/*
 * Wizard page for choosing an avatar. It builds its AvatarChooseFragment from the page key, lists
 * the chosen avatar id for review, and counts as completed once that id is a non-empty string.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.model.page;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.wizard.model.ModelCallbacks;
import it.mediaset.android.fantasportmediaset.app.wizard.model.Page;
import it.mediaset.android.fantasportmediaset.app.wizard.model.ReviewItem;
import it.mediaset.android.fantasportmediaset.app.wizard.ui.AvatarChooseFragment;

import java.util.ArrayList;

public class AvatarChoosePage extends Page{

	public static final String   CHOOSE_AVATAR_ID =  R.class.getName() + "_avatar_id";
	
	private Context mContext = null;
	
	public AvatarChoosePage(ModelCallbacks callbacks, String title, Context ctx) {
		super(callbacks, title);
		this.mContext = ctx;
	}

	@Override
	public Fragment createFragment(String... params) {
		return AvatarChooseFragment.create(getKey());
	}

	@Override
	public void getReviewItems(ArrayList<ReviewItem> dest) {
		dest.add(new ReviewItem(mContext.getResources().getString(R.string.personal_info_avatar), mData.getString(CHOOSE_AVATAR_ID), getKey(), -1));
	  }

	@Override
	public boolean isCompleted() {
		// TextUtils.isEmpty treats null and an empty string alike, so an unset id keeps the page
		// incomplete.
		return !TextUtils.isEmpty(mData.getString(CHOOSE_AVATAR_ID));
	}

}
