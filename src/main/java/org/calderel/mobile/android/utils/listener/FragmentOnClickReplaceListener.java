package org.calderel.mobile.android.utils.listener;

/**
 * Implemented by the host activity: a fragment hands it the id of the clicked view and any values
 * the click needs.
 */
public interface FragmentOnClickReplaceListener {

	void onClickReplaced(int view_id, Object... value);
}
