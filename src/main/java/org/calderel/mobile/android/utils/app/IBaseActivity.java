/*
 * Declares what a hosting activity offers: reporting an attached section position and registering
 * a MainActivity.OnTimeChange listener.
 */
package org.calderel.mobile.android.utils.app;

import it.mediaset.android.fantasportmediaset.app.MainActivity;

public interface IBaseActivity {
	public void onSectionAttached(int position);
	public void addOnTimeChangeListener(MainActivity.OnTimeChange onTimeChangeListener);
}
