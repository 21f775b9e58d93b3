/*
 * Lists daily winners from a DailyWinnerResponse, which either comes as a fragment argument and is
 * shown once views are injected, or is pushed later through loadView. When the pushed response is
 * null, has no data list, or has an empty one, an error layout is inflated into empty_view instead
 * of setting an adapter.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.adapter.WinnersListViewAdapter;
import it.mediaset.android.fantasportmediaset.http.response.DailyWinnerResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_page_winners)
public class WinnersPageFragment extends BaseFragment {
	@FragmentArg("DailyWinner")
	DailyWinnerResponse dailyWinner = null;
	
	@ViewById
	LinearLayout empty_view;

	@ViewById
	ListView list_winner;

	@AfterViews
	public void initFragmentView(){
		
		// The argument is optional; without it the list has no adapter until loadView supplies
		// one.
		if(dailyWinner!=null){
			WinnersListViewAdapter mAdapter = new WinnersListViewAdapter(getActivity(), dailyWinner.getData());
			list_winner.setAdapter(mAdapter);
		}
	}

	
	public void loadView(DailyWinnerResponse dailyResult){
		
		// Cleared first, so repeated calls never stack more than one error layout.
		empty_view.removeAllViews();

		if(dailyResult!=null){
			if(dailyResult.getData() !=null){
				if(dailyResult.getData().size()>0){
					try {
						WinnersListViewAdapter mAdapter = new WinnersListViewAdapter(getActivity(), dailyResult.getData());
						list_winner.setAdapter(mAdapter);	
					} catch (Exception e) {
					}
				}  else{
					inflateEmptyView();
				}

			}else{
				inflateEmptyView();
			}
		}else{
			inflateEmptyView();
		}

	}

	private void inflateEmptyView(){
			try {
				LayoutInflater inflater =(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so addView gives it the container's default layout
				// parameters.
				View v = inflater.inflate(R.layout.empty_error_view, null);
				empty_view.addView(v);
			} catch (Exception e) {}
						
	}
	
	 @Override
	public void onAttach(Activity activity) 
	 {
	        super.onAttach(activity);        
	 }



}
