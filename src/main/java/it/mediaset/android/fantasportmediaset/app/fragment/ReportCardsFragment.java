/*
 * Lists daily match entries on a report-cards page, or shows an empty-state placeholder when there
 * are none. The annotation processor binds the views. loadView fills them each time data arrives,
 * resetting both the list and the placeholder first.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.adapter.ReportCardsListViewAdapter;
import it.mediaset.android.fantasportmediaset.model.DailyMatchPosition;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment (R.layout.fragment_report_cards)
public class ReportCardsFragment extends BaseFragment {

    @ViewById
    ListView list_match;
    // Holds at most one inflated empty_error_view per load; it stands in for list_match when there
    // is nothing to show.
    @ViewById
    LinearLayout empty_view;
    @ViewById
    TextView classifica_title;

    @AfterViews
    public void initFragmentView()
    {

    }

    // A list with at least one entry gets a ReportCardsListViewAdapter. A null list and an empty
    // one both end with the placeholder, so a list of 0 entries looks the same as a missing one.
    public void loadView(List<DailyMatchPosition> list)
    {
        // A page closed before its answer came, e.g. on a rotation, has no activity to show it in.
        if (!isAdded()) return;
        // Cleared first so repeated loads never stack more than one placeholder or keep old rows.
        empty_view.removeAllViews();
        list_match.setAdapter(null);
        if(list != null) {
            if (list.size() > 0) {
                ReportCardsListViewAdapter mAdapter = new ReportCardsListViewAdapter(getActivity(), list);
                list_match.setAdapter(mAdapter);
            } else {
                // Inflated with no parent, the placeholder is attached only by the addView call on
                // empty_view.
                LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = mInflater.inflate(R.layout.empty_error_view, null);
                empty_view.addView(v);
            }
        }
        else
        {
            LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = mInflater.inflate(R.layout.empty_error_view,null);
            empty_view.addView(v);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
