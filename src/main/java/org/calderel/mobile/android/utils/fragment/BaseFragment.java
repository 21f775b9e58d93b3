/*
 * Base fragment keeping the attached activity's context and the latest constructed class name in
 * static fields shared across all instances.
 */
package org.calderel.mobile.android.utils.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;

import org.calderel.mobile.android.utils.app.BaseActivity;

public class BaseFragment extends Fragment {

	/** context of the activity this fragment is attached to */
	protected static Context _mContext = null;
	
	/**
	 * Overwritten by each constructor call, so it names the most recently built fragment class.
	 */
	public static String TAG = null;
	
    public BaseFragment() {
    	TAG = this.getClass().getName();
    }

	@Override
	public void onAttach(Activity activity) {
		_mContext = getActivity();
		super.onAttach(activity);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    protected ActionBar getActionBar() {
    	// Host must be a BaseActivity, or this cast fails.
    	return ((BaseActivity) getActivity()).getSupportActionBar();
    }

	public boolean callBackPressedActivity() {
		return true;
	}
}
