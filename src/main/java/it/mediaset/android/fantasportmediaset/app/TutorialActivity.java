/*
 * Six step pages are built on demand by a state pager adapter, and each fragment receives its
 * index through the "actual.step" argument. A page-change listener and the button handler both
 * read the pager's current item, so the button label and the button action always agree on whether
 * the last step is showing. Clicking the button either advances the pager one step, which fires
 * the listener and relabels the button, or ends the activity.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.fragment.TutorialFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;

/**
 * Shows the tutorial steps one page each. The button moves to the next step, and on the last
 * step it closes the screen with RESULT_OK.
 */
@EActivity(R.layout.activity_tutorial)
public class TutorialActivity extends BaseActivity {

	/** Steps 0 to 5, as read by TutorialFragment's "actual.step" argument. */
	private static final int TUTORIAL_STEPS = 6;

	@ViewById(R.id.tutorial_pager)
	ViewPager tutorial_pager;
	@ViewById(R.id.tutorial_button)
	Button tutorial_button;

	@Override
	@AfterViews
	public void initActivityView() {
		// FragmentStatePagerAdapter may destroy pages that are off screen and call getItem again
		// later, so each fragment must take its step from the argument bundle rather than from
		// state held by this activity.
		tutorial_pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle bundle = new Bundle();
				bundle.putInt("actual.step", position);
				return Fragment.instantiate(TutorialActivity.this, TutorialFragment_.class.getName(), bundle);
			}

			@Override
			public int getCount() {
				return TUTORIAL_STEPS;
			}
		});
		// Swiping also changes the page, so the label is refreshed here and not only in the click
		// handler.
		tutorial_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateButton();
			}
		});
		// Sets the label for the page shown at start, before any page change has been reported.
		updateButton();
	}

	private void updateButton() {
		// With 6 steps, index 5 shows "finish" and indexes 0 to 4 show "next".
		tutorial_button.setText(tutorial_pager.getCurrentItem() == TUTORIAL_STEPS - 1
				? R.string.finish
				: R.string.next);
	}

	@Click(R.id.tutorial_button)
	public void actionTutorialButton() {
		// For example, on index 5 the activity finishes with RESULT_OK; on index 2 the pager moves
		// to index 3.
		if (tutorial_pager.getCurrentItem() == TUTORIAL_STEPS - 1) {
			isBackPressed = true;
			setResult(RESULT_OK);
			finish();
		} else {
			tutorial_pager.setCurrentItem(tutorial_pager.getCurrentItem() + 1);
		}
	}

	/**
	 * Left empty because this screen takes no action on these calls.
	 */
	@Override
	public void onSectionAttached(int sectionNumber) {

	}

	@Override
	public void addOnTimeChangeListener(MainActivity.OnTimeChange listener) {

	}
}
