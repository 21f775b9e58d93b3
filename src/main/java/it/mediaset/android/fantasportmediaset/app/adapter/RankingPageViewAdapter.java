/*
 * Pages through rankings with one RankingPageFragment_ per Ranking, each given its ranking and
 * position as arguments. A map from position to the latest fragment lets the owner reach a live
 * page through getFragmentInPosition. Both getItem and instantiateItem write to that map, so
 * either path leaves the newest fragment recorded.
 */
package it.mediaset.android.fantasportmediaset.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;
import android.view.ViewGroup;

import it.mediaset.android.fantasportmediaset.app.fragment.RankingPageFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.RankingPageFragment_;
import it.mediaset.android.fantasportmediaset.model.Ranking;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingPageViewAdapter extends FragmentStatePagerAdapter {

	/**
	 * This map holds only fragments the pager instantiated through this adapter instance. Any
	 * other position returns null from getFragmentInPosition.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Fragment> savedFragment = new HashMap<Integer, Fragment>(); 

	private Context mContext;
	
	private ArrayList<Ranking> rankings;
	
	public RankingPageViewAdapter(Context _context, ArrayList<Ranking> _rankings) {
		super(((FragmentActivity) _context).getSupportFragmentManager());

		this.mContext = _context;
		this.rankings = _rankings;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// Only delegates; the map is filled again as instantiateItem runs for each page.
		super.restoreState(state, loader);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page restored after a rotation is not made by getItem, so it is recorded here.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		savedFragment.put(position, fragment);
		return fragment;
	}
	
	public RankingPageFragment getFragmentInPosition(int position){
		return (RankingPageFragment) savedFragment.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ClassificaTypeBean", rankings.get(position));
		bundle.putInt("Position", position);

		Fragment fragment = Fragment.instantiate(mContext, getInstanceTypeFragmentName(position), bundle);

		// Either branch ends with the new fragment stored, replacing any older one for this
		// position.
		if(!savedFragment.containsKey(position)){	
			savedFragment.put(position, fragment);
		} else {
			savedFragment.remove(position);
			savedFragment.put(position, fragment);
		}

		return fragment;
	}

	private String getInstanceTypeFragmentName(int position){
		// The position is not used; every page is the same fragment class.
		return RankingPageFragment_.class.getName();
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {
			// Titles are HTML rendered to styled text. The modulo keeps the index within the list,
			// so with 3 rankings position 4 maps to 1.
			return Html.fromHtml(rankings.get(position % rankings.size()).getTitle());
	}

	@Override
	public int getCount() {
		// One page per ranking, in list order.
		return rankings.size();
	}
}
