/*
 * Shows a league ranking page: a header with the user's own team position, name and points, and
 * under it either the ranking rows or an empty-state placeholder. The annotation processor binds
 * the views, and loadView fills them. loadView resets the list and the placeholder on every call,
 * so it can run again whenever new data arrives.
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
import it.mediaset.android.fantasportmediaset.app.adapter.RankingListViewAdapter;
import it.mediaset.android.fantasportmediaset.model.RankingPosition;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment (R.layout.fragment_page_ranking)
public class RankingPageFragment extends BaseFragment {

    // Filled through RankingListViewAdapter only when there are rows to show; otherwise it is left
    // with no adapter.
    @ViewById
    ListView list_ranking;
    // Holds at most one inflated empty_error_view, which stands in for the list when there is
    // nothing to rank.
    @ViewById
    LinearLayout empty_view;
    @ViewById
    TextView classifica_title,team_name,team_points,team_position;

    @AfterViews
    public void initFragmentView()
    {

    }


    // Has three outcomes. An own position with a non-empty list shows the header and the rows. An
    // own position with a null or empty list shows the header and the placeholder. No own position
    // blanks the header and shows the placeholder, even if the list has, say, 20 rows.
    public void loadView(RankingPosition myPosition,List<RankingPosition> rankingPositions)
    {
        // A page closed before its answer came, e.g. on a rotation, has no activity to show it in.
        if (!isAdded()) return;
        // Cleared first so repeated calls never stack more than one placeholder or keep old rows.
        empty_view.removeAllViews();
        list_ranking.setAdapter(null);
        if(myPosition != null)
        {
            // Concatenating with an empty string turns the value into text, e.g. position 3
            // becomes "3".
            team_position.setText(myPosition.getPosizione() + "");
            team_name.setText(myPosition.getNome_squadra());
            team_points.setText(myPosition.getPunti_totale() + "");
            if(rankingPositions != null && rankingPositions.size() > 0) {
                RankingListViewAdapter mAdapter = new RankingListViewAdapter(getActivity(), rankingPositions);
                list_ranking.setAdapter(mAdapter);
            }
            else
            {
                // The placeholder is inflated with no parent and attached only by the addView call
                // on empty_view.
                LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = mInflater.inflate(R.layout.empty_error_view,null);
                empty_view.addView(v);
            }
        }
        else
        {
            // Blanked so that the team shown by an earlier call does not linger in the header.
            team_position.setText("");
            team_name.setText("");
            team_points.setText("");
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
