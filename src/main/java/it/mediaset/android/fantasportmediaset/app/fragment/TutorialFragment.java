/*
 * Shows one tutorial image, chosen by the step number passed as a fragment argument.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.widget.ImageView;

import it.mediaset.android.fantasportmediaset.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment( R.layout.fragment_tutorial )
public class TutorialFragment extends BaseFragment
{

    @ViewById( R.id.tutorial_imageView )
    ImageView  tutorial_imageView;

    /**
     * Read from the argument key actual.step. Only steps 0 to 5 have images.
     */
    @FragmentArg( "actual.step" )
    int        actualStep;

    /**
     * Stays -1 for any step outside 0 to 5, since the default case sets nothing.
     */
    int        resourceToLoad = -1;

    @AfterViews
    public void initFragmentView()
    {

        // Steps 0 to 2 use images 01 to 03 in order, but steps 3, 4 and 5 show images 05, 06 and
        // 04, so the fourth image comes last.
        switch (actualStep)
        {

            case 0:
                resourceToLoad = R.drawable.tutorial_step_01;
                break;

            case 1:
                resourceToLoad = R.drawable.tutorial_step_02;
                break;

            case 2:
                resourceToLoad = R.drawable.tutorial_step_03;
                break;

            case 3:
                resourceToLoad = R.drawable.tutorial_step_05;
                break;

            case 4:
                resourceToLoad = R.drawable.tutorial_step_06;
                break;

            case 5:
                resourceToLoad = R.drawable.tutorial_step_04;
                break;

            default:
                break;
        }

        tutorial_imageView.setImageResource( resourceToLoad );
    }
}
