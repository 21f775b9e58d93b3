/*
 * Shows one question with its answers in a list, marks the answers the team already chose, and
 * passes a tapped answer to the QuestionSelectedListener set by the host. The question and the
 * team's previous answers arrive as fragment arguments, and the stored market state decides
 * whether taps are acted on. The adapter calls onResposeIsPresent with a row view, which this
 * fragment disables while re-enabling the row it disabled before.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.HazardActivity;
import it.mediaset.android.fantasportmediaset.app.adapter.HazardListViewAdapter;
import it.mediaset.android.fantasportmediaset.http.response.HazardResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_hazard)
public class HazardFragment extends BaseFragment implements HazardListViewAdapter.Callback {

    @ViewById
    TextView quest;
    @ViewById
    ListView list_hazard;
    /**
     * Row last disabled by onResposeIsPresent; it is re-enabled when another row takes its place.
     */
    View lastView;
    HazardActivity.QuestionSelectedListener mListener = null;
    boolean isMercato;
    @FragmentArg("Hazard")
    HazardResponse.HazardItem hazardItem = null;
    @FragmentArg("HazardSquadra")
    HazardResponse.HazardSquadra hazardSquadra = null;


    @AfterViews
    public void initFragment() {
        // States 1 and 2 allow answering and state 0 blocks it; any other value leaves isMercato
        // at its default false.
        switch (SharedPreferenceAdapter.getStatoMercato(getActivity())) {

            case 0:
                isMercato = false;
                break;
            case 1:
                isMercato = true;
                break;
            case 2:
                isMercato = true;
                break;
            default:
                break;
        }
        quest.setText(hazardItem.titolo);

        if (hazardSquadra.voci != null) {
            // Flags each answer whose id_domanda and id both match one of the team's previous
            // answers, stopping the inner scan at the first match.
            for (HazardResponse.Risposta voceAttuale : hazardItem.voci) {
                for (HazardResponse.RispostePrecedenti veciPresenti : hazardSquadra.voci) {
                    if (voceAttuale.id_domanda == veciPresenti.id_domanda && voceAttuale.id == veciPresenti.id) {
                        voceAttuale.enable = true;
                        break;
                    }
                }
            }
        }

        if (hazardItem != null) {
            HazardListViewAdapter mAdapter = new HazardListViewAdapter(getActivity(), hazardItem.voci, this);
            list_hazard.setAdapter(mAdapter);
            list_hazard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Taps count only while answering is allowed and the row is enabled, so a row
                    // disabled through onResposeIsPresent cannot be picked again.
                    if (isMercato) {
                        if (v.isEnabled()) {
                            final HazardResponse.Risposta element = (HazardResponse.Risposta) parent.getItemAtPosition(position);

                            ((BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatEvent("Hazard", element.voce);

                            // The adapter is reset with invalidateView first, so only the tapped
                            // answer ends up flagged before the listener is told and the list
                            // refreshes.
                            mAdapter.invalidateView();
                            mAdapter.getItem(position).enable = true;
                            mListener.onQuestionSelected(element);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResposeIsPresent(View v) {
        // Re-enables the previous row before disabling the new one. For example, reporting row B
        // after row A leaves A enabled and B disabled.
        if (lastView != null) {
            lastView.setEnabled(true);
        }
        lastView = v;
        v.setEnabled(false);
    }

    /**
     * The host must set this before the user taps an answer, because the click handler calls
     * mListener directly.
     */
    public void setQuestionSelectedListener(HazardActivity.QuestionSelectedListener listener) {
        mListener = listener;
    }
}
