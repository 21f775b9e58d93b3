/*
 * Shows a simple page whose title and body come from the fragment arguments under the keys
 * "titolo" and "text", read once after the views are bound.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_generic_page_menu)
public class GenericPageMenuFragment extends BaseFragment {

    @ViewById
    TextView text_generic_page;
    @ViewById
    TextView title_generic_page;

    
    @AfterViews
    public void initFragment() {
        String titolo = getArguments().getString("titolo");
        String testo = getArguments().getString("text");
        title_generic_page.setText(titolo);
        text_generic_page.setText(testo);
    }


}
