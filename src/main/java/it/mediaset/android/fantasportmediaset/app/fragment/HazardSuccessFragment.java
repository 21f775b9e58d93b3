/*
 * Shows a screen whose only wired action is a button that closes the hosting activity.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.view.View;
import android.widget.Button;

import it.mediaset.android.fantasportmediaset.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_hazard_success)
public class HazardSuccessFragment extends BaseFragment {

    @ViewById
    Button btn_finish_hazard;

    @AfterViews
    public void initFragment() {
        btn_finish_hazard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared static flag is raised before finish(), so code that reads
                // BaseActivity.isBackPressed finds it true as the activity closes.
                BaseActivity.isBackPressed = true;
                getActivity().finish();
            }
        });
    }


}
