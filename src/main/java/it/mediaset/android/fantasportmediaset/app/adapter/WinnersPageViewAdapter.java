/*
 * Builds a fragment pager with one WinnersPageFragment_ page per entry in days; page titles come
 * from the same list. getItem passes each page the day number under "Days" and, when the map
 * already holds one for that position, a DailyWinnerResponse under "DailyWinner". Callers fill
 * that map through getDailyWinnerHashMap before a page is created, since getItem reads it only
 * then. Both getItem and instantiateItem record fragments in savedFragment, so
 * getFragmentInPosition can reach a live page, including one restored after a rotation.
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

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.fragment.WinnersPageFragment;
import it.mediaset.android.fantasportmediaset.app.fragment.WinnersPageFragment_;
import it.mediaset.android.fantasportmediaset.http.response.DailyWinnerResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class WinnersPageViewAdapter extends FragmentStatePagerAdapter
{

    /**
     * The caller's list is kept by reference, not copied; positions index into it.
     */
    protected ArrayList<Integer> days;
    private Context mContext;
    /**
     * Keys are page positions, not day numbers.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, DailyWinnerResponse> dailyWinnerHashMap = new HashMap<Integer, DailyWinnerResponse>();
    /**
     * The fragment last made or restored for each position is recorded here.
     */
    private HashMap<Integer, Fragment> savedFragment = new HashMap<Integer, Fragment>();

    public WinnersPageViewAdapter(Context context, ArrayList<Integer> days)
    {
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        super(((FragmentActivity) context).getSupportFragmentManager());
        mContext = context;
        this.days = days;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        super.restoreState(state, loader);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // A page restored after a rotation is not made by getItem, so it is recorded here.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // put overwrites any earlier entry, so the map matches the fragment the pager holds now.
        savedFragment.put(position, fragment);
        return fragment;
    }

    /**
     * Returns null if no fragment has been instantiated yet for the position.
     */
    public WinnersPageFragment getFragmentInPosition(int position)
    {
        return (WinnersPageFragment)savedFragment.get(position);
    }

    /**
     * Returns the live map, so entries a caller adds affect pages that getItem creates afterwards.
     */
    public HashMap<Integer, DailyWinnerResponse> getDailyWinnerHashMap() {
        return dailyWinnerHashMap;
    }

    @Override
    public Fragment getItem(int position)
    {
        Bundle args = new Bundle();
        args.putSerializable("Days", days.get(position));
        // A page built before its data arrived keeps the arguments it was created with.
        if (dailyWinnerHashMap.get(position) != null)
        {
            args.putSerializable("DailyWinner", dailyWinnerHashMap.get(position));
        }
        Fragment fragment = Fragment.instantiate(mContext, getInstanceTypeFragmentName(), args);
        // super.instantiateItem calls getItem only when no fragment exists; the override above
        // then records the same fragment again.
        if (!savedFragment.containsKey(position))
        {
            savedFragment.put(position, fragment);
        }
        return fragment;
    }

    private String getInstanceTypeFragmentName()
    {
        // Fragment.instantiate creates the fragment by class name through its no-argument
        // constructor.
        return WinnersPageFragment_.class.getName();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // The day number is formatted into the string resource, for example day 5 as "5", and
        // Html.fromHtml renders any markup in that label.
        return Html.fromHtml(mContext.getResources()
                .getString(R.string.transaction_actual_day_label, days.get(position) + ""));
    }

    @Override
    public int getCount()
    {
        // The pager sees a change in the days list only after notifyDataSetChanged.
        return days.size();
    }

}
