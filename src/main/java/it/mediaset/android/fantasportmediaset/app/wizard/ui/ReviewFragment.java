/*
 * ReviewFragment collects the review rows from the pages, sorts them and shows them in a list.
 * onAttach takes the activity as Callbacks, and onCreate builds an adapter over
 * mCurrentReviewItems and fills it through reloadView. onCreateView then attaches that adapter to
 * the list. reloadView can be called again whenever the model changes, and a row click reports the
 * page key of that row back to the activity.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.wizard.model.AbstractWizardModel;
import it.mediaset.android.fantasportmediaset.app.wizard.model.Page;
import it.mediaset.android.fantasportmediaset.app.wizard.model.ReviewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Last wizard step: lists the review items of every page in the current sequence. Tapping a row
 * asks the activity to go back to the page the row belongs to.
 */
public class ReviewFragment extends ListFragment {

	private Callbacks mCallbacks;
	/**
	 * The adapter wraps this very list, so reloadView clears and refills it in place; assigning a
	 * new list would leave the adapter showing the old rows.
	 */
	private ArrayList<ReviewItem> mCurrentReviewItems = new ArrayList<ReviewItem>();
	private ArrayAdapter<ReviewItem> mReviewAdapter;

	public interface Callbacks {
		AbstractWizardModel onGetModel();
		void onEditScreenAfterReview(String pageKey);
	}

	public ReviewFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof Callbacks)) {
			// Fails at attach time, so a wrong host shows up at once rather than as a null pointer
			// on the first reload or click.
			throw new ClassCastException("Activity must implement fragment's callbacks");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// text1 is passed as the adapter's text view so that super.getView can inflate and recycle
		// the two-line row. getView then overwrites the toString() text with the title and fills
		// text2 with the value.
		mReviewAdapter = new ArrayAdapter<ReviewItem>(getActivity(),
				android.R.layout.simple_list_item_2, android.R.id.text1, mCurrentReviewItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View rootView = super.getView(position, convertView, parent);
				ReviewItem reviewItem = getItem(position);
				((TextView) rootView.findViewById(android.R.id.text1)).setText(reviewItem.getTitle());
				((TextView) rootView.findViewById(android.R.id.text2)).setText(reviewItem.getDisplayValue());
				return rootView;
			}
		};
		// onAttach has already run, so mCallbacks is set and the first reload fills the rows
		// before the list is shown.
		reloadView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_page_review, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(R.string.review);

		ListView listView = (ListView) rootView.findViewById(android.R.id.list);
		listView.setAdapter(mReviewAdapter);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, reloadView returns early instead of reaching an activity that is gone.
		mCallbacks = null;
	}

	/**
	 * Rebuilds the rows from the pages of the current sequence, in ascending weight. Does nothing
	 * until the fragment is attached and created.
	 */
	public void reloadView() {
		if (mCallbacks == null || mReviewAdapter == null) {
			return;
		}

		ArrayList<ReviewItem> reviewItems = new ArrayList<ReviewItem>();
		for (Page page : mCallbacks.onGetModel().getCurrentPageSequence()) {
			page.getReviewItems(reviewItems);
		}
		// Collections.sort is stable, so items of equal weight keep their page-sequence order; for
		// example, weights 3, 1, 2 become 1, 2, 3.
		Collections.sort(reviewItems, new Comparator<ReviewItem>() {
			@Override
			public int compare(ReviewItem a, ReviewItem b) {
				return a.getWeight() > b.getWeight() ? +1 : a.getWeight() < b.getWeight() ? -1 : 0;
			}
		});

		mCurrentReviewItems.clear();
		mCurrentReviewItems.addAll(reviewItems);
		mReviewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the same list the adapter shows, so the key always belongs to the
		// row that was tapped.
		mCallbacks.onEditScreenAfterReview(mCurrentReviewItems.get(position).getPageKey());
	}
}
