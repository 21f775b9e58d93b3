/*
 * TermConditionFragment is created through create(key), which stores the page key in the fragment
 * arguments. onAttach then binds the activity as PageFragmentCallbacks, and onCreate uses it to
 * resolve the key to a TermConditionPage, an order the fragment lifecycle guarantees. The checkbox
 * is set from the page's bundle, and every toggle writes back to that bundle and notifies the
 * model. On start, the fragment sends a fixed "Login" event through the application held by
 * BaseActivity.
 */
package it.mediaset.android.fantasportmediaset.app.wizard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.wizard.model.page.TermConditionPage;

import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

/**
 * Wizard page with the terms and conditions. Checking the box stores the acceptance flag in the
 * page data; unchecking it stores false.
 */
public class TermConditionFragment extends BaseFragment {

	private static final String TAG = TermConditionFragment.class.getName();
	/**
	 * Prefixing the key with the class name keeps it apart from other argument keys.
	 */
	private static final String ARG_KEY = TAG + "_key";

	private PageFragmentCallbacks mCallbacks;
	private String mKey;
	private TermConditionPage mPage;

	/**
	 * Arguments survive the fragment being recreated by the system, which uses the empty
	 * constructor, so the key must travel in them and not in a field.
	 */
	public static TermConditionFragment create(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		TermConditionFragment fragment = new TermConditionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public TermConditionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mKey = args.getString(ARG_KEY);
		// Throws ClassCastException if the key names a page of another type.
		mPage = (TermConditionPage) mCallbacks.onGetPage(mKey);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_page_terms, container, false);
		((TextView) rootView.findViewById(android.R.id.title)).setText(mPage.getTitle());

		CheckBox termConditionCheck = (CheckBox) rootView.findViewById(R.id.term_condition_check);
		// getBoolean returns false for a missing key, so a new page starts unchecked.
		termConditionCheck.setChecked(mPage.getData().getBoolean(TermConditionPage.TERM_CONDITION_KEY));
		// The listener is set after setChecked, so restoring the initial state neither writes to
		// the data nor notifies the model.
		termConditionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPage.getData().putBoolean(TermConditionPage.TERM_CONDITION_KEY, isChecked);
				// Without this call, model listeners such as the review list would not see the
				// change.
				mPage.notifyDataChanged();
			}
		});

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (!(activity instanceof PageFragmentCallbacks)) {
			throw new ClassCastException(
					"Activity must implement PageFragmentCallbacks");
		}

		mCallbacks = (PageFragmentCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onStart() {
		// Runs on every start, including a return to this page; the cast below fails if the host
		// is not a BaseActivity.
		super.onStart();
		((BaseActivity)getActivity()).app.shinystatFactory.sendShinyStatEvent("Login", "Termini e condizioni");
	}
}
