/*
 * Dialog fragment whose content is the progress layout bound by AndroidAnnotations; it adds no
 * behavior beyond that layout.
 */
package it.mediaset.android.fantasportmediaset.app.fragment.dialogs;

import android.support.v4.app.DialogFragment;

import it.mediaset.android.fantasportmediaset.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.progress_dialog_mediaset)
public class MediasetDialogFragment extends DialogFragment {

	@AfterViews
	public void initFragment() {	
		
	}
}
