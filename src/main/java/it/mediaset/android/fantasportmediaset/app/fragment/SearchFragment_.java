/*
 * Binds SearchFragment's injected fields and sets the lifecycle order they need. During onCreate
 * it reads the selectPlayer argument and the application instance. onCreateView keeps the root
 * view so findViewById can search it, and onViewCreated then fills every view field and calls
 * initFragment. FragmentBuilder_ creates instances with the argument already stored.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.neopixl.pixlui.components.button.Button;
import com.neopixl.pixlui.components.edittext.EditText;
import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication_;
import it.mediaset.android.fantasportmediaset.model.Player;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_
    extends SearchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder and injectFragmentArguments_; it matches the field name
     * selectPlayer.
     */
    public final static String SELECT_PLAYER_ARG = "selectPlayer";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static. Swapping in this fragment's own notifier while init_ runs makes
        // registerOnViewChangedListener attach this fragment to onViewChangedNotifier_, and
        // restoring the previous one afterwards keeps other objects from joining it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the superclass takes precedence; otherwise fragment_search is inflated
        // without being attached, because the fragment's container adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root lets the old view hierarchy be freed while the fragment instance lives
        // on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so selectPlayer is set well before
        // initFragment runs.
        injectFragmentArguments_();
        application = FantaPremiumApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds every view field and then calls initFragment. This happens on every view
        // creation, not only the first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchFragment_.FragmentBuilder_ builder() {
        return new SearchFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by the id that shares its name; an id missing from the layout
        // leaves that field null.
        scroll_view = ((ScrollView) hasViews.findViewById(R.id.scroll_view));
        toggle_price_h = ((ToggleButton) hasViews.findViewById(R.id.toggle_price_h));
        nome = ((EditText) hasViews.findViewById(R.id.nome));
        container_roles = ((LinearLayout) hasViews.findViewById(R.id.container_roles));
        toggle_rules_striker = ((ToggleButton) hasViews.findViewById(R.id.toggle_rules_striker));
        reset = ((Button) hasViews.findViewById(R.id.reset));
        toggle_rules_defender = ((ToggleButton) hasViews.findViewById(R.id.toggle_rules_defender));
        separator = hasViews.findViewById(R.id.separator);
        player_list_result = ((LinearLayout) hasViews.findViewById(R.id.player_list_result));
        apply = ((Button) hasViews.findViewById(R.id.apply));
        toggle_price_l = ((ToggleButton) hasViews.findViewById(R.id.toggle_price_l));
        title_search_bar = ((TextView) hasViews.findViewById(R.id.title_search_bar));
        toggle_rules_centre_field = ((ToggleButton) hasViews.findViewById(R.id.toggle_rules_centre_field));
        toggle_price_m = ((ToggleButton) hasViews.findViewById(R.id.toggle_price_m));
        toggle_rules_goalkeeper = ((ToggleButton) hasViews.findViewById(R.id.toggle_rules_goalkeeper));
        toggle_price_vh = ((ToggleButton) hasViews.findViewById(R.id.toggle_price_vh));
        // initFragment runs only after every field is bound, because it uses them at once.
        initFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves selectPlayer as it was, which is null on a new instance and
            // means a plain search.
            if (args_.containsKey(SELECT_PLAYER_ARG)) {
                selectPlayer = ((Player) args_.getSerializable(SELECT_PLAYER_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SearchFragment_.FragmentBuilder_, SearchFragment>
    {


        @Override
        public SearchFragment build() {
            SearchFragment_ fragment_ = new SearchFragment_();
            // args holds whatever selectPlayer stored; without that call the fragment has no
            // player and runs a plain search.
            fragment_.setArguments(args);
            return fragment_;
        }

        public SearchFragment_.FragmentBuilder_ selectPlayer(Player selectPlayer) {
            args.putSerializable(SELECT_PLAYER_ARG, selectPlayer);
            return this;
        }

    }

}
