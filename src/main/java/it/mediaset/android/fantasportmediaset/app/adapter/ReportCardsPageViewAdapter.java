/*
 * Pages through match days with one ReportCardsFragment_ per DailyMatch, each titled with the
 * day's id. The fragments get no arguments from this adapter. The position map and
 * getFragmentInPosition are how the owner reaches a page's fragment.
 */
package it.mediaset.android.fantasportmediaset.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;
import android.view.ViewGroup;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.fragment.ReportCardsFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.ReportCardsFragment_;
import it.mediaset.android.fantasportmediaset.model.DailyMatch;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportCardsPageViewAdapter extends FragmentStatePagerAdapter {

	/**
	 * Maps each position to the newest fragment made or restored for it; both getItem and
	 * instantiateItem write to it.
	 */
	private HashMap<Integer, Fragment> savedFragment = new HashMap<Integer, Fragment>(); 

	private Context mContext;
	
	@SuppressLint("UseSparseArrays")
	protected ArrayList<DailyMatch> days;
	
	public ReportCardsPageViewAdapter(Context _context, ArrayList<DailyMatch> _days) {
		super(((FragmentActivity) _context).getSupportFragmentManager());

		this.mContext = _context;
		this.days = _days;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// Only delegates to the base class.
		super.restoreState(state, loader);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page restored after a rotation is not made by getItem, so it is recorded here.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		savedFragment.put(position, fragment);
		return fragment;
	}
	
	/**
	 * Returns null for a position that the pager has not instantiated through this adapter instance.
	 */
	public ReportCardsFragment getFragmentInPosition(int position){
		return (ReportCardsFragment) savedFragment.get(position);
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = Fragment.instantiate(mContext, getInstanceTypeFragmentName());

		// Either branch ends with this new fragment stored, replacing any older one for the
		// position.
		if(!savedFragment.containsKey(position)){	
			savedFragment.put(position, fragment);
		} else {
			savedFragment.remove(position);
			savedFragment.put(position, fragment);
		}

		return fragment;
	}

	private String getInstanceTypeFragmentName(){
		return ReportCardsFragment_.class.getName();
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// The title is the transaction_actual_day_label string with the day's id filled in,
		// rendered from HTML; for a day id of 12 the placeholder receives 12.
		return Html.fromHtml(mContext.getResources().getString(R.string.transaction_actual_day_label, days.get(position).getId_daily_match()+""));
	}

	@Override
	public int getCount() {
		// One page per day, in list order.
		return days.size();
	}
}
