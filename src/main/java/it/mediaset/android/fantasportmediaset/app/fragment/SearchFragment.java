/*
 * Lets the user filter players by name, role and one price band, query the local database, and
 * list the matches as tappable rows. initFragment wires every input to a SearchBeen, and after
 * each change the apply button is enabled as the bean's getEnabled reports. When a player to sell
 * arrives as selectPlayer, the fragment runs in swap mode: it shows a sell header, locks the
 * search to that player's role, and a tapped row opens a confirmation instead of a player page.
 * apply calls searchPlayers, which stores the results in players and posts to handler, and handler
 * then runs setView to build the rows.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.bugsense.trace.BugSenseHandler;
import com.neopixl.pixlui.components.button.Button;
import com.neopixl.pixlui.components.edittext.EditText;
import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.app.bean.SearchBeen;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.Player;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_search)
public class SearchFragment extends BaseFragment {

	private static final String TAG = SearchFragment.class.getName();

	/**
	 * Player being sold, or null for a plain search. It is set from the "selectPlayer" argument
	 * before initFragment runs, and it decides every branch between plain and swap mode below.
	 */
	@FragmentArg
	Player selectPlayer;

	@App
	FantaPremiumApplication application;

	@ViewById
	ScrollView scroll_view;

	@ViewById
	Button apply;
	@ViewById
	Button reset;

	@ViewById
	TextView title_search_bar;

	@ViewById
	EditText nome;

	@ViewById
	View separator;

	@ViewById
	LinearLayout container_roles;

	@ViewById
	ToggleButton toggle_rules_goalkeeper;

	@ViewById
	ToggleButton toggle_rules_defender;

	@ViewById
	ToggleButton toggle_rules_centre_field;

	@ViewById
	ToggleButton toggle_rules_striker;

	@ViewById
	ToggleButton toggle_price_l;

	@ViewById
	ToggleButton toggle_price_m;

	@ViewById
	ToggleButton toggle_price_h;

	@ViewById
	ToggleButton toggle_price_vh;

	@ViewById
	LinearLayout player_list_result;

	/**
	 * Filter state mirrored from the inputs. It is made anew on each initFragment, so it always
	 * follows the current set of views.
	 */
	private SearchBeen searchBeen;

	/**
	 * Results of the last searchPlayers call, read by setView; null until the first search.
	 */
	private List<Player> players;

	@AfterViews
	public void initFragment() {
		// A fresh bean with an empty name, so apply starts in whatever state getEnabled reports
		// for no filters.
		searchBeen = new SearchBeen();
		searchBeen.setPlayerName("");
		apply.setEnabled(searchBeen.getEnabled());

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/yanone_kaffeesatz_regular.ttf");

		if (selectPlayer != null) {

			// The header fragment gets the sold player under "player" and isSell set to true.
			Bundle bundle = new Bundle();
			bundle.putSerializable("player", selectPlayer);
			bundle.putBoolean("isSell", true);

			Fragment fragment = Fragment.instantiate(getActivity(), TransactionPlayerFragment_.class.getName(), bundle);
			// Held by this fragment's own manager; a view made again after a rotation keeps the restored one.
			if (getChildFragmentManager().findFragmentById(R.id.header_frame) == null)
				getChildFragmentManager().beginTransaction().add(R.id.header_frame, fragment).commit();

			// In swap mode the role toggles are hidden, so the role chosen below cannot be changed
			// by the user.
			container_roles.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);

			// The toggle listeners are attached only further down, so setChecked here does not
			// reach the bean, and each branch therefore sets the bean flag itself. A role other
			// than P, D, C or A selects no role and leaves the title as the layout sets it.
			if (selectPlayer.getRuolo().equals("P")) {
				searchBeen.setRolePSelected(true);
				toggle_rules_goalkeeper.setChecked(true);
				title_search_bar.setText(getResources().getString(R.string.search_title, getResources().getString(R.string.role_goalkeaper)));
			} else if (selectPlayer.getRuolo().equals("D")) {
				searchBeen.setRoleDSelected(true);
				toggle_rules_defender.setChecked(true);
				title_search_bar.setText(getResources().getString(R.string.search_title, getResources().getString(R.string.role_defender)));
			} else if (selectPlayer.getRuolo().equals("C")) {
				searchBeen.setRoleCSelected(true);
				toggle_rules_centre_field.setChecked(true);
				title_search_bar.setText(getResources().getString(R.string.search_title, getResources().getString(R.string.role_center_field)));
			} else if (selectPlayer.getRuolo().equals("A")) {
				searchBeen.setRoleASelected(true);
				toggle_rules_striker.setChecked(true);
				title_search_bar.setText(getResources().getString(R.string.search_title, getResources().getString(R.string.role_striker)));
			}

		} else {
			// Plain mode keeps the role toggles visible and none of them selected.
			title_search_bar.setText(getResources().getString(R.string.search_title, getResources().getString(R.string.search_title_standard_label)));
		}

		toggle_rules_goalkeeper.setTypeface(tf);
		toggle_rules_defender.setTypeface(tf);
		toggle_rules_centre_field.setTypeface(tf);
		toggle_rules_striker.setTypeface(tf);
		toggle_price_l.setTypeface(tf);
		toggle_price_m.setTypeface(tf);
		toggle_price_h.setTypeface(tf);
		toggle_price_vh.setTypeface(tf);

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s; this runs after every edit, including
				// nome.setText("") from reset.
				searchBeen.setPlayerName(nome.getText().toString());
				apply.setEnabled(searchBeen.getEnabled());
			}
		};
		nome.addTextChangedListener(watcher);

		toggle_rules_goalkeeper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Role toggles only mirror their state into the bean, so several roles can be on
				// at once, unlike price bands.
				searchBeen.setRolePSelected(isChecked);
				apply.setEnabled(searchBeen.getEnabled());

			}
		});

		toggle_rules_defender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				searchBeen.setRoleDSelected(isChecked);
				apply.setEnabled(searchBeen.getEnabled());
			}
		});

		toggle_rules_centre_field.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				searchBeen.setRoleCSelected(isChecked);
				apply.setEnabled(searchBeen.getEnabled());
			}
		});

		toggle_rules_striker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				searchBeen.setRoleASelected(isChecked);
				apply.setEnabled(searchBeen.getEnabled());
			}
		});

		toggle_price_l.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Price bands act like radio buttons that can all be off: checking one unchecks
				// the other three. Each of those setChecked(false) calls fires its own listener,
				// which clears its bean flag again and re-checks apply. Example: with m on,
				// checking l sets low true, then unchecking m runs m's listener with false.
				searchBeen.setPriceLowSelected(isChecked);
				apply.setEnabled(searchBeen.getEnabled());

				if (isChecked) {
					searchBeen.setPriceMediumSelected(false);
					searchBeen.setPriceHeightSelected(false);
					searchBeen.setPriceVeryHeightSelected(false);

					toggle_price_h.setChecked(false);
					toggle_price_m.setChecked(false);
					toggle_price_vh.setChecked(false);
				}
			}
		});

		toggle_price_m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same exclusive rule as the low band, applied to the medium band.
				searchBeen.setPriceMediumSelected(isChecked);
				apply.setEnabled(searchBeen.getEnabled());

				if (isChecked) {
					searchBeen.setPriceLowSelected(false);
					searchBeen.setPriceHeightSelected(false);
					searchBeen.setPriceVeryHeightSelected(false);

					toggle_price_l.setChecked(false);
					toggle_price_h.setChecked(false);
					toggle_price_vh.setChecked(false);
				}
			}
		});

		toggle_price_h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same exclusive rule, applied to the high band.
				searchBeen.setPriceHeightSelected(isChecked);
				apply.setEnabled(searchBeen.getEnabled());

				if (isChecked) {
					searchBeen.setPriceLowSelected(false);
					searchBeen.setPriceMediumSelected(false);
					searchBeen.setPriceVeryHeightSelected(false);

					toggle_price_l.setChecked(false);
					toggle_price_m.setChecked(false);
					toggle_price_vh.setChecked(false);
				}
			}
		});

		toggle_price_vh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same exclusive rule, applied to the highest band.
				searchBeen.setPriceVeryHeightSelected(isChecked);
				apply.setEnabled(searchBeen.getEnabled());

				if (isChecked) {
					searchBeen.setPriceLowSelected(false);
					searchBeen.setPriceMediumSelected(false);
					searchBeen.setPriceHeightSelected(false);

					toggle_price_l.setChecked(false);
					toggle_price_m.setChecked(false);
					toggle_price_h.setChecked(false);
				}
			}
		});

		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatEvent("Home", "Reset");

				// Hides the keyboard that nome may have open before clearing the form.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nome.getWindowToken(), 0);

				// Clears the shown rows; players still holds the old results.
				player_list_result.removeAllViews();
				// Each setChecked(false) and the setText("") below fire the listeners above. That
				// clears searchBeen and disables apply without touching the bean directly. In swap
				// mode the role stays locked.
				toggle_price_m.setChecked(false);
				toggle_price_l.setChecked(false);
				toggle_price_h.setChecked(false);
				toggle_price_vh.setChecked(false);
				if (selectPlayer == null) {
					toggle_rules_goalkeeper.setChecked(false);
					toggle_rules_defender.setChecked(false);
					toggle_rules_centre_field.setChecked(false);
					toggle_rules_striker.setChecked(false);
				}
				nome.setText("");
			}
		});

		apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((BaseActivity) getActivity()).app.shinystatFactory.sendShinyStatEvent("Home", "Cerca");

				// Keyboard hiding is wrapped so that any failure there still lets the search run.
				try {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nome.getWindowToken(), 0);
				} catch (Exception e) {
				}

				// Old rows go first so a new search never appends to them; handler clears the list
				// again before building.
				player_list_result.removeAllViews();
				searchPlayers();
			}
		});
	}

	/**
	 * A Handler built without a looper delivers on the looper of the thread that creates this
	 * fragment. Any exception from setView, including a rethrown team lookup failure, is logged
	 * here, and rows added before it stay in the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				player_list_result.removeAllViews();
				setView();
			} catch (Exception e1) {
				if (e1 != null) {
					Log.e("", e1.toString());
				}
			}
		}
	};

	/**
	 * Picks the price value from the checked band, testing l, m, h and vh in that order, with 0
	 * when none is on; for example, only toggle_price_h checked gives 15. The query reads the
	 * widgets directly rather than searchBeen and runs on the caller's thread. The empty message
	 * then makes handler call setView.
	 */
	public void searchPlayers() {
		int value = 0;
		if (toggle_price_l.isChecked()) {
			value = 5;
		} else if (toggle_price_m.isChecked()) {
			value = 9;
		} else if (toggle_price_h.isChecked()) {
			value = 15;
		} else if (toggle_price_vh.isChecked()) {
			value = 16;
		}
		players = MediasetGreenDaoHelper.searchPlayer(getActivity(), nome.getText().toString(), value, toggle_rules_goalkeeper.isChecked(), toggle_rules_defender.isChecked(),
				toggle_rules_centre_field.isChecked(), toggle_rules_striker.isChecked());
		handler.sendEmptyMessage(0);
	}

	/**
	 * Builds one row for each player whose getCeduto() is 0 and skips the rest. A role other than
	 * P, D, C or A still gets its text but no role colour.
	 */
	public void setView() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (final Player player : players) {
			if (player.getCeduto() == 0) {
				final View view = inflater.inflate(R.layout.row_rosa_item, null);
				TextView role = (TextView) view.findViewById(R.id.text_role);
				TextView name = (TextView) view.findViewById(R.id.text_name);
				TextView team = (TextView) view.findViewById(R.id.text_team);
				TextView cost = (TextView) view.findViewById(R.id.text_cost);
				if (player.getRuolo().equals("P")) {
					role.setBackgroundColor(getResources().getColor(R.color.color_c3ddeb));
				}
				if (player.getRuolo().equals("D")) {
					role.setBackgroundColor(getResources().getColor(R.color.color_90d4f7));
				}
				if (player.getRuolo().equals("C")) {
					role.setBackgroundColor(getResources().getColor(R.color.color_1272b0));
				}
				if (player.getRuolo().equals("A")) {
					role.setBackgroundColor(getResources().getColor(R.color.color_171b1f));
				}
				role.setText(player.getRuolo());
				name.setText(player.getNome());
				// A failed team lookup is logged, reported and rethrown, which ends the loop;
				// handler catches the exception.
				try {
					team.setText(MediasetGreenDaoHelper.getTeam(getActivity(), player.getId_squadra()).getSquadra());
				} catch (Exception e1) {
					Log.e(TAG, e1.getLocalizedMessage(), e1);
					BugSenseHandler.sendExceptionMessage(TAG, e1.getLocalizedMessage(), e1);
					throw new RuntimeException(e1);
				}
				cost.setText(String.valueOf(player.getCosto()));

				// Rows for the user's own players get a distinct background and no click listener,
				// so they cannot be opened or chosen.
				if (player.isMine(_mContext)) {
					view.findViewById(R.id.row_team_item_layout).setBackgroundColor(getResources().getColor(R.color.color_eaedf2));
				} else {
					view.findViewById(R.id.row_team_item_layout).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Plain mode opens the player page in market_container and adds it to
							// the back stack, so Back returns to the results.
							if (selectPlayer == null) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("Player", player);
								final Fragment fragmentPlayer = Fragment.instantiate(getActivity(), PlayerFragment_.class.getName(), bundle);
								Runnable runnable = new Runnable() {
									@Override
									public void run() {
										getActivity().getSupportFragmentManager().beginTransaction().add(R.id.market_container, fragmentPlayer, PlayerFragment.class.getName()).addToBackStack("")
												.commit();
									}
								};
								getActivity().runOnUiThread(runnable);

							} else {

								// Swap mode records the chosen player's id in the shared
								// transaction bean before opening the confirmation with both
								// players.
								application.getTransactionBean().setIdca(player.getId());

								Bundle bundle = new Bundle();
								bundle.putSerializable("selectBuyPlayer", player);
								bundle.putSerializable("selectSellPlayer", selectPlayer);
								final Fragment fragmentConfirm = Fragment.instantiate(getActivity(), TransactionConfirmFragment_.class.getName(), bundle);
								Runnable runnable = new Runnable() {
									@Override
									public void run() {
										// The confirmation uses the player page's class name as
										// its tag, as in plain mode.
										getActivity().getSupportFragmentManager().beginTransaction().add(R.id.market_container, fragmentConfirm, PlayerFragment.class.getName()).addToBackStack("")
												.commit();
									}
								};
								getActivity().runOnUiThread(runnable);
							}
						}
					});
				}
				// Each row is added through runOnUiThread, which runs at once when already on the
				// UI thread, so rows appear in list order.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						player_list_result.addView(view);
					}
				};
				getActivity().runOnUiThread(runnable);
			}
		}
	}
}
