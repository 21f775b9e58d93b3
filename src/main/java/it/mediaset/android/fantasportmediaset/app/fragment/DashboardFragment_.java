/*
 * Subclass of DashboardFragment that supplies the layout, binds the view fields and wires the
 * click handlers of its parent. In onCreate it swaps in its own OnViewChangedNotifier, registers
 * itself through init_, and then restores the previous notifier. When onViewCreated fires, the
 * notifier calls onViewChanged, which finds each view by id through findViewById. findViewById
 * searches only contentView_, the root created in onCreateView. The parent's initFragmentView runs
 * last, and builder() creates instances that carry arguments.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.mediaset.android.fantasportmediaset.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardFragment_
    extends DashboardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view of the current layout; it is null before onCreateView and after onDestroyView, and
     * findViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the duration of init_, so the registration in
        // init_ lands in this fragment's own notifier; restoring the previous one afterwards
        // leaves other components' registrations unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Satisfies HasViews for onViewChanged, looking only inside this fragment's own root view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent returns no view; attachToRoot is false
        // because the fragment's container attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups made after the view is destroyed return null instead of
        // reaching detached views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super means contentView_ is already set, so every lookup in
        // onViewChanged can find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DashboardFragment_ .FragmentBuilder_ builder() {
        return new DashboardFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in fragment_main or it throws ClassCastException; an
        // id missing from the layout leaves the field null.
        timer_actual_time_hours2 = ((TextView) hasViews.findViewById(R.id.timer_actual_time_hours2));
        timer_actual_time_seconds_label = ((TextView) hasViews.findViewById(R.id.timer_actual_time_seconds_label));
        timer_actual_time_days1 = ((TextView) hasViews.findViewById(R.id.timer_actual_time_days1));
        tv_main_credits = ((com.neopixl.pixlui.components.textview.TextView) hasViews.findViewById(R.id.tv_main_credits));
        tv_main_operations = ((com.neopixl.pixlui.components.textview.TextView) hasViews.findViewById(R.id.tv_main_operations));
        timer_actual_time_minutes2 = ((TextView) hasViews.findViewById(R.id.timer_actual_time_minutes2));
        postion_label = ((com.neopixl.pixlui.components.textview.TextView) hasViews.findViewById(R.id.postion_label));
        timer_actual_time_hours1 = ((TextView) hasViews.findViewById(R.id.timer_actual_time_hours1));
        timer_actual_time_minutes_label = ((TextView) hasViews.findViewById(R.id.timer_actual_time_minutes_label));
        ll_main_team = ((LinearLayout) hasViews.findViewById(R.id.ll_main_team));
        tv_main_number_operations = ((com.neopixl.pixlui.components.textview.TextView) hasViews.findViewById(R.id.tv_main_number_operations));
        total_point_value = ((com.neopixl.pixlui.components.textview.TextView) hasViews.findViewById(R.id.total_point_value));
        ll_main_score = ((LinearLayout) hasViews.findViewById(R.id.ll_main_score));
        panel_match_started = ((RelativeLayout) hasViews.findViewById(R.id.panel_match_started));
        tv_main_number_credits = ((com.neopixl.pixlui.components.textview.TextView) hasViews.findViewById(R.id.tv_main_number_credits));
        third_box_timer_layout = ((TextView) hasViews.findViewById(R.id.third_box_timer_layout));
        panel_match_started_label = ((com.neopixl.pixlui.components.textview.TextView) hasViews.findViewById(R.id.panel_match_started_label));
        ll_main_formation = ((LinearLayout) hasViews.findViewById(R.id.ll_main_formation));
        main_box_user_activity_points = ((TextView) hasViews.findViewById(R.id.main_box_user_activity_points));
        timer_actual_time_minutes1 = ((TextView) hasViews.findViewById(R.id.timer_actual_time_minutes1));
        timer_actual_time_hours_label = ((TextView) hasViews.findViewById(R.id.timer_actual_time_hours_label));
        timer_actual_time_days2 = ((TextView) hasViews.findViewById(R.id.timer_actual_time_days2));
        last_day_point = ((com.neopixl.pixlui.components.textview.TextView) hasViews.findViewById(R.id.last_day_point));
        second_box_user_activity_mercato_layout = ((TextView) hasViews.findViewById(R.id.second_box_user_activity_mercato_layout));
        timer_actual_time_days_label = ((TextView) hasViews.findViewById(R.id.timer_actual_time_days_label));
        timer_actual_time_seconds2 = ((TextView) hasViews.findViewById(R.id.timer_actual_time_seconds2));
        second_box_mercato_layout = ((LinearLayout) hasViews.findViewById(R.id.second_box_mercato_layout));
        timer_actual_time_seconds1 = ((TextView) hasViews.findViewById(R.id.timer_actual_time_seconds1));
        // Applies the parent's FromHtml annotation by turning the markup in out_time_for_team into
        // styled text, and does so only when the view exists.
        if (panel_match_started_label!= null) {
            panel_match_started_label.setText(Html.fromHtml(getActivity().getString(R.string.out_time_for_team)));
        }
        {
            // The two listener blocks connect ll_last_day and ll_last_ranking to goToVotes and
            // goToRanking, and are skipped for any id missing from the layout.
            View view = hasViews.findViewById(R.id.ll_last_day);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        DashboardFragment_.this.goToVotes();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_last_ranking);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        DashboardFragment_.this.goToRanking();
                    }

                }
                );
            }
        }
        // Called last because initFragmentView sets listeners on ll_main_team,
        // second_box_mercato_layout and ll_main_formation without null checks, so those fields
        // must already be assigned.
        initFragmentView();
    }

    /**
     * build() creates DashboardFragment_ rather than the parent, so view binding takes place, and
     * passes on the arguments collected by FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DashboardFragment >
    {

        @Override
        public DashboardFragment build() {
            DashboardFragment_ fragment_ = new DashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
