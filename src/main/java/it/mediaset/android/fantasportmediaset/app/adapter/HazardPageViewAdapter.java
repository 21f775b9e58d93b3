/*
 * Pages through a hazard quiz: one question page per entry of the response's hazard list, then one
 * closing success page. Each question page gets its question and the team's hazard data as
 * arguments, plus the shared question listener. The last fragment created of each kind is kept in
 * a field.
 */
package it.mediaset.android.fantasportmediaset.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.mediaset.android.fantasportmediaset.app.HazardActivity;
import it.mediaset.android.fantasportmediaset.app.fragment.HazardFragment_;
import it.mediaset.android.fantasportmediaset.app.fragment.HazardSuccessFragment_;
import it.mediaset.android.fantasportmediaset.http.response.HazardResponse;

import org.calderel.mobile.android.utils.fragment.BaseFragment;

public class HazardPageViewAdapter extends FragmentStatePagerAdapter {
	
	private Context mContext;
		
	private HazardActivity.QuestionSelectedListener mListener = null;
	
	private HazardResponse response;
	private HazardFragment_ fragment;
	private HazardSuccessFragment_ successFragment;
	
	public HazardPageViewAdapter(Context context, FragmentManager fm
			, HazardResponse hazardResponse, HazardActivity.QuestionSelectedListener listener) {
		super(fm);
		
		this.response = hazardResponse;
		mContext = context;
		this.mListener = listener;
	}


	@Override
	public Fragment getItem(final int position) {
		
		Bundle bundle = new Bundle();

		BaseFragment fragment;
		// With 3 questions getCount is 4: positions 0 to 2 make question pages and position 3
		// makes the success page, which gets an empty bundle.
		if(position < response.getData().hazard.size()){
			
			bundle.putSerializable("Hazard", response.getData().hazard.get(position));
			bundle.putSerializable("HazardSquadra", response.getData().hazard_squadra);
			
			this.fragment = (HazardFragment_) Fragment
					.instantiate(mContext, HazardFragment_.class.getName(),bundle);
			// The listener is set on the instance rather than passed in the bundle.
			this.fragment.setQuestionSelectedListener(mListener);
			
			fragment = this.fragment;
		} else {
			
			successFragment = (HazardSuccessFragment_) Fragment
					.instantiate(mContext, HazardSuccessFragment_.class.getName(),bundle);
			fragment =  successFragment;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		// The extra page is the success page; the response data must be non-null for any count.
		return response.getData().hazard.size()+1;
	}
	

}
