/*
 * Builds the app's side navigation drawer, with fixed entries that open activities, a header
 * showing the stored user's team data, and a menu built from a JSON resource. onCreateView
 * inflates the layout and wires the fixed entries. Each resume refreshes the header from the local
 * database and, once per fragment instance, builds the dynamic menu from a cached copy or a
 * download. The host activity must implement NavigationDrawerCallbacks and call setUp with its
 * DrawerLayout before toogle, onConfigurationChanged or onOptionsItemSelected run, because those
 * use the toggle or layout that setUp creates. A static handler shows or clears the formation
 * entry's busy state on whichever drawer view was inflated last.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.neopixl.pixlui.components.textview.TextView;
import com.squareup.picasso.Picasso;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.BankActivity_;
import it.mediaset.android.fantasportmediaset.app.FantaMediasetPreferencesActivity;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.app.GenericWebViewActivity;
import it.mediaset.android.fantasportmediaset.app.GenericWebViewActivity_;
import it.mediaset.android.fantasportmediaset.app.HazardActivity_;
import it.mediaset.android.fantasportmediaset.app.RankingActivity_;
import it.mediaset.android.fantasportmediaset.app.ReportCardsActivity_;
import it.mediaset.android.fantasportmediaset.app.TeamManagerActivity_;
import it.mediaset.android.fantasportmediaset.app.TeamModuleActivity_;
import it.mediaset.android.fantasportmediaset.app.WinnersActivity_;
import it.mediaset.android.fantasportmediaset.custom_menu.MediasetMenu;
import it.mediaset.android.fantasportmediaset.custom_menu.MenuIndexItem;
import it.mediaset.android.fantasportmediaset.custom_menu.MenuListItem;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.helper.IntentHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.model.Anagrafica;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.List;

import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;
import org.calderel.mobile.android.utils.widget.AutoScrollableTextView;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends BaseFragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * The drawer is shown on launch until the user manually expands it. This
	 * shared preference tracks this.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Set only by setUp; stays null until then, so isDrawerOpen returns false and getDrawerLayout
	 * returns null before setup.
	 */
	private DrawerLayout mDrawerLayout;

	/**
	 * The view found by the fragment id passed to setUp; it is the drawer that gets opened, closed
	 * and checked for open state.
	 */
	private View mFragmentContainerView;

	/**
	 * Written by selectItem, saved in onSaveInstanceState and read back in onCreate, so a
	 * recreated fragment reports the same position to the activity.
	 */
	private int mCurrentSelectedPosition = 0;

	/**
	 * True only when onCreate received a saved state; setUp then skips the first-run auto-open so
	 * a rotation does not pop the drawer open again.
	 */
	private boolean mFromSavedInstanceState;

	/**
	 * Mirrors the PREF_USER_LEARNED_DRAWER preference; it is read in onCreate and set to true the
	 * first time the drawer opens.
	 */
	private boolean mUserLearnedDrawer;

	private AutoScrollableTextView menu_data_team_nameteam;

	private TextView menu_data_team_nameuser;
	
	private TextView menu_data_team_credits;

	private ImageView menu_view_formation_image;
	
	private TextView menu_view_formation_label;
	
	private TextView menu_view_team_label;
	
	private TextView menu_profile_user;
	
	private TextView menu_view_ranking_label;

	private TextView menu_view_prise_label;
	
	private TextView menu_view_rules_label;
	
	private TextView team_data_day;
	
	private TextView team_data_points;
	
	private TextView team_data_points_label;
	
	private TextView menu_settings;
	
	private ImageView menu_view_team_image;

	/**
	 * Reloaded from the local database on every populateUserData call; it stays null while no user
	 * is stored.
	 */
	private User utente = null;
	
	/**
	 * Static, so it is shared by every instance of this fragment and points at the most recently
	 * inflated layout; the static handler reaches the drawer only through it.
	 */
	private static View root;
	
	/**
	 * Static for the same reason as root; onCreateView reassigns it each time a drawer view is
	 * inflated.
	 */
	private static LinearLayout formation_layout;
	
	private LinearLayout menu_view_team;
	private LinearLayout menu_view_formation;
	private LinearLayout menu_view_ranking;
	private LinearLayout menu_view_rules;
	private LinearLayout menu_view_price;
	private LinearLayout menu_view_bank;
	
	private LinearLayout mediasetDinamicMenu;
	
	/**
	 * Becomes true on the first resume, before any download finishes, so later resumes of the same
	 * instance neither download again nor append a second copy of the dynamic menu.
	 */
	private boolean fristIstance = false;
	
	private ProgressBar progress_bar;
	
	/**
	 * Posting what 1 marks the formation entry busy, and posting what 0 clears that state; other
	 * values do nothing. It works on the static root and formation_layout, so it affects only the
	 * last inflated drawer.
	 */
	public static Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			// Any exception is ignored here, for example when no drawer has been inflated yet and
			// root is still null, so a message can never crash the UI thread.
			try {
				
				switch (msg.what) {

					case 1:
						root.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
						formation_layout.findViewById(R.id.menu_view_formation).setEnabled(false);
						// Busy state: the entry is disabled and tinted with the same color
						// onCreateView uses when the download is not done; case 0 restores a
						// transparent background.
						formation_layout.setBackgroundColor(_mContext.getResources().getColor(R.color.color_af4454));
						break;
					case 0:
						root.findViewById(R.id.progress_bar).setVisibility(View.GONE);
						formation_layout.findViewById(R.id.menu_view_formation).setEnabled(true);
						formation_layout.setBackgroundColor(0);
						break;
				}

			} catch (Exception e) {}
		}
	};
	
	public NavigationDrawerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated
		// awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

		// A saved state means the fragment is being recreated, so the restored position replaces
		// the default of 0.
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}

		// Select either the default item (0) or the last selected item.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned to the static field so the static handler and onResume's download check work on
		// this newest view.
		root = inflater.inflate(R.layout.fragment_navigation_drawer, container,
				false);
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/yanone_kaffeesatz_regular.ttf");
		
		menu_view_formation_image = (ImageView) root.findViewById(R.id.menu_view_formation_image);

		menu_data_team_nameteam = (AutoScrollableTextView) root.findViewById(R.id.menu_data_team_nameteam);
		
		// Only the team name uses the custom asset font; the other labels keep the font set in the
		// layout.
		menu_data_team_nameteam.setTypeface(tf);
		
		menu_data_team_nameuser = (TextView) root.findViewById(R.id.menu_data_team_nameuser);
		
		menu_data_team_credits = (TextView) root.findViewById(R.id.menu_data_team_credits);
		
		menu_view_rules_label = (TextView) root.findViewById(R.id.menu_view_rules_label);
		
		team_data_day = (TextView) root.findViewById(R.id.team_data_day);
		
		team_data_points = (TextView) root.findViewById(R.id.team_data_points);
		
		team_data_points_label = (TextView) root.findViewById(R.id.team_data_points_label);
		
		mediasetDinamicMenu = (LinearLayout) root.findViewById(R.id.mediaset_custom_menu);

		progress_bar = (ProgressBar) root.findViewById(R.id.progress_bar);

		formation_layout = (LinearLayout) root.findViewById(R.id.menu_view_formation);

		// The application-level download flag decides the formation entry's first state: when the
		// download is done, the progress bar is hidden and the entry enabled; otherwise the entry
		// is disabled and tinted until a handler message or a later resume clears it.
		if (((FantaPremiumApplication) getActivity().getApplicationContext()).isZipDownload()) {
			progress_bar.setVisibility(View.GONE);
			root.findViewById(R.id.menu_view_formation).setEnabled(true);
		} else {
			formation_layout.setEnabled(false);
			formation_layout.setBackgroundColor(getResources().getColor(R.color.color_af4454));
		}


		// Each fixed entry follows the same pattern: send a stat event whose three arguments are
		// the same label, start the target activity, then apply the shared window transition.
		root.findViewById(R.id.menu_view_team).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("La mia rosa", "La mia rosa", "La mia rosa");
						Intent i = new Intent(getActivity(),TeamManagerActivity_.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		
		root.findViewById(R.id.menu_view_formation).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("Crea Formazione", "Crea formazione", "Crea formazione");
						Intent i = new Intent(getActivity(),TeamModuleActivity_.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		root.findViewById(R.id.menu_view_ranking).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("Classifica", "Classifica", "Classifica");
						Intent i = new Intent(getActivity(),RankingActivity_.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		root.findViewById(R.id.menu_view_rules).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("Regolamento", "Regolamento", "Regolamento");
						// Rules and rewards open the same web view activity; only the "Type" extra
						// tells it which content to show.
						Intent i = new Intent(getActivity(),GenericWebViewActivity_.class);
						i.putExtra("Type", GenericWebViewActivity.RULES_TYPE);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		root.findViewById(R.id.menu_view_reward).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("Premi", "Premi", "Premi");
						Intent i = new Intent(getActivity(),GenericWebViewActivity_.class);
						i.putExtra("Type", GenericWebViewActivity.REWARDS_TYPE);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		root.findViewById(R.id.menu_view_bank).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("Banca", "Banca", "Banca");
						Intent i = new Intent(getActivity(),BankActivity_.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		root.findViewById(R.id.menu_view_winner).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("Vincitori", "Vincitori", "Vincitori");
						Intent i = new Intent(getActivity(),WinnersActivity_.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		// Unlike the other entries, this one sends no stat event before starting its activity.
		root.findViewById(R.id.menu_view_hazard).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent i = new Intent(getActivity(),HazardActivity_.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		root.findViewById(R.id.menu_view_votes).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("Pagelle", "Pagelle", "Pagelle");
						Intent i = new Intent(getActivity(),ReportCardsActivity_.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});
		
		root.findViewById(R.id.menu_settings).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation("Impostazioni", "Impostazioni", "Impostazioni");
						Intent i = new Intent(getActivity(),FantaMediasetPreferencesActivity.class);
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
					}
				});


		LayoutInflater.from(_mContext).inflate(R.layout.list_empty_view, null);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hides the progress bar and re-enables this drawer's formation entry if the zip finished
		// while paused: the handler only reaches the newest drawer.
		if (((FantaPremiumApplication) getActivity().getApplicationContext()).isZipDownload()) {
			progress_bar.setVisibility(View.GONE);
			getView().findViewById(R.id.menu_view_formation).setEnabled(true);
			getView().findViewById(R.id.menu_view_formation).setBackgroundColor(0);
		}

		// Runs on every resume, so the header shows changes made in other screens, such as credits
		// spent.
		populateUserData();

		// The custom menu is built only once; it is downloaded when not cached yet.
		if (!fristIstance) {
			if (SharedPreferenceAdapter.getUserApplicationMenu(_mContext) == null) {
				// The download is asynchronous and its result arrives in the callback; the
				// fristIstance flag is set before the callback runs, so no second request starts
				// from this instance.
				HttpClientRequest.asyncDownloadJsonResource(_mContext,
						SharedPreferenceAdapter.getConfigurationProperties(_mContext,
								"menu_android"),
						new FutureCallback<String>() {
							@Override
							public void onCompleted(Exception e, String content) {
								if (e != null) {
									// On failure any cached menu is removed, so the next fragment
									// instance that reaches this check downloads again instead of
									// reading a stale copy.
									SharedPreferenceAdapter.removeUserApplicationMenu(_mContext);
								} else {
									// The content is cached before it is parsed, so
									// populateCustomMenu reads the menu back through the same
									// adapter that the cached branch uses.
									SharedPreferenceAdapter.setUserApplicationMenu(_mContext, content);
									try {
										populateCustomMenu();
									} catch (Exception e1) {
										Log.e(TAG, "Impossibile generare il menu mediaset");
									}
								}
							}
						});
			} else {
				try {
					populateCustomMenu();
				} catch (Exception e1) {
					Log.e(TAG, "Impossibile generare il menu mediaset");
				}
			}
			fristIstance = true;
		}
	}

	/**
	 * Appends one row per top-level menu item to the dynamic container without clearing it first,
	 * so calling it twice would duplicate every row. Parsing or layout errors propagate to the
	 * caller, which logs them.
	 */
	private void populateCustomMenu() throws Exception {
		MediasetMenu menu = SharedPreferenceAdapter.getUserApplicationMenu(_mContext);
		if (menu != null) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (MenuIndexItem menuIndexItem : menu.getMenu()) {
				View view = inflater.inflate(R.layout.row_custom_menu, null);

				TextView menu_text = (TextView) view.findViewById(R.id.menu_text);
				ImageView menu_icon = (ImageView) view.findViewById(R.id.menu_icon);
				LinearLayout index_menu_list = (LinearLayout) view.findViewById(R.id.index_menu_list);

				menu_text.setText(menuIndexItem.getLabel());

				// A blank or null logo hides the icon view entirely; a failed load shows the small
				// error drawable instead.
				if (!CodeUtils.isBlankOrNull(menuIndexItem.getImglogo())) {
					Picasso.with(getActivity())
							.load(menuIndexItem.getImglogo())
							.error(R.drawable.pixel)
							.resizeDimen(R.dimen.menu_icon_layout_width, R.dimen.menu_icon_layout_height)
							.centerCrop()
							.into(menu_icon);
					menu_icon.setVisibility(View.VISIBLE);
				} else {
					menu_icon.setVisibility(View.GONE);
				}

				// Sub-entries are added only when the index list is non-null and non-empty; a
				// top-level item without them shows just its label and icon.
				if (menuIndexItem.getIndexmenu() != null && !menuIndexItem.getIndexmenu().isEmpty()) {
					index_menu_list.setVisibility(View.VISIBLE);
					List<MenuListItem> sub_menus = menuIndexItem.getIndexmenu();

					int itemIndex = 0;
					for (final MenuListItem sub_menu : sub_menus) {
						itemIndex++;
						View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.row_menu_item, null);

						TextView rowText = (TextView) itemView.findViewById(R.id.row_menu_text);
						ImageView rowIcon = (ImageView) itemView.findViewById(R.id.row_menu_image);

						// The sub-entry is also kept as a tag under the menu_item key, so it can
						// be read back from the view.
						rowText.setTag(R.id.menu_item, sub_menu);
						// Ids start at 1001 for the first sub-entry of each group, since the
						// counter is incremented before use, and the count restarts for every
						// top-level item, so groups reuse the same ids.
						rowText.setId(itemIndex + 1000);
						rowText.setText(sub_menu.getLabel());
						rowText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								((BaseActivity) getActivity()).app.shinystatFactory
										.sendShinyStatInformation(sub_menu.getLabel(), sub_menu.getLabel(), sub_menu.getLabel());
								Log.e(TAG, "URL [" + sub_menu.getIndex() + "]");
								// Clicking a sub-entry sends a stat event labelled with its label,
								// then opens the entry's index value through the browser helper.
								IntentHelper.openBrowserIntent(_mContext, sub_menu.getIndex(), 1500);
							}
						});

						if (!CodeUtils.isBlankOrNull(sub_menu.getImglogo())) {
							Picasso.with(getActivity())
									.load(sub_menu.getImglogo())
									.error(R.drawable.pixel)
									.resizeDimen(R.dimen.submenu_icon_layout_width, R.dimen.submenu_icon_layout_height)
									.centerInside()
									.into(rowIcon);
						}

						// Sub-rows go into the group's own list, and the group row is added to the
						// drawer only after all its sub-rows are in place.
						index_menu_list.addView(itemView);
					}
				}

				mediasetDinamicMenu.addView(view);
			}
		}
	}

	/**
	 * Does nothing when no user is stored. Name, credits, day and points are written only when an
	 * Anagrafica exists; otherwise those views keep their previous text.
	 */
	private void populateUserData() {
		// getView is used below, so this must run after onCreateView; onResume meets that order.
		utente = MediasetGreenDaoHelper.getActualUser(getActivity());
		if (utente == null)
			return;
		String _avatar = utente.getUserAvatar(_mContext);
		
		// A blank or null avatar shows the default manager logo directly; otherwise Ion loads the
		// avatar with the same logo as placeholder and error image, so the view is never left
		// empty.
		if (CodeUtils.isBlankOrNull(_avatar)) {
		
			((ImageView) getView().findViewById(R.id.iv_avatar_menu)).setImageResource(R.drawable.ic_logo_manager_default);
			
		} else {
		
			ImageView avatarIV = (ImageView) getView().findViewById(R.id.iv_avatar_menu);
			
			Ion.with(avatarIV)
				.placeholder(R.drawable.ic_logo_manager_default)
				.error(R.drawable.ic_logo_manager_default)
				.animateIn(android.R.anim.fade_in)
				.load(_avatar);
			
		}
		
		Anagrafica anag = utente.getAnagrafica();
		
		if(anag != null) {
			
			menu_data_team_nameteam.setText(utente.getNome_squadra());

			menu_data_team_nameuser.setText(utente.getAnagrafica().getNome());

			// The singular string is used only when the credits are exactly 1; for example 0 or 25
			// credits pick menu_credits, and 1 picks menu_credit.
			if (!(utente.getCrediti_res() == 1l)) {
			
				menu_data_team_credits.setText(Html.fromHtml(getResources().getString(R.string.menu_credits, "" + utente.getCrediti_res())));
			
			} else {
				
				menu_data_team_credits.setText(Html.fromHtml(getResources().getString(R.string.menu_credit, "" + utente.getCrediti_res())));
				
			}
		
			// The shown day is one less than the stored day when the stored value is above 1, so 5
			// shows 4 and 2 shows 1; a stored value of 1 or less shows 1.
			int giornata_gioco = 1;
			
			if (utente.getGiornata_gioco() > 1) {
			
				giornata_gioco = utente.getGiornata_gioco() - 1;
				
				if (giornata_gioco == 0)
					giornata_gioco = 1;
			
			} else if (giornata_gioco >= 38) {
				
				giornata_gioco = 38;
			
			}
			
			team_data_day.setText(Html.fromHtml(getResources().getString(R.string.menu_match_days, "" + giornata_gioco)));
			
			// The total is shown through string concatenation, so the value is displayed in its
			// default string form.
			team_data_points.setText("" + utente.getTotale_gen());
			
			// Like the credits, only a total of exactly 1.0 takes the singular label.
			if (utente.getTotale_gen() != 1.0) {
				
				team_data_points_label.setText(Html.fromHtml(getResources().getString(R.string.menu_points)));
			
			} else {
			
				team_data_points_label.setText(Html.fromHtml(getResources().getString(R.string.menu_point)));
			
			}
		}
	}
	
	/**
	 * Returns false until setUp has provided a drawer layout.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null
				&& mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// Precondition: the activity's layout must already be set so the fragment's container can
		// be found by id; this is the view opened, closed and tested everywhere else.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
		R.string.navigation_drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// These callbacks can fire after the fragment is detached, when getActivity would
				// return null, so they return early.
				if (!isAdded()) {
					return;
				}

				getActivity().supportInvalidateOptionsMenu(); // calls
																// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				
				// Once the preference reports a valid team module, the formation icon is switched
				// to its "ok" version each time the drawer opens; nothing in this fragment
				// switches it back.
				if (menu_view_formation_image != null)
					if (SharedPreferenceAdapter.getAppPropertyTeamModuleOk(_mContext))
						menu_view_formation_image.setImageResource(R.drawable.ic_mn_team_lineup_ok);

				// The flag is set in memory and stored with apply, which writes in the background,
				// so later opens skip this block and future launches skip the auto-open.
				if (!mUserLearnedDrawer) {
					// The user manually opened the drawer; store this flag to
					// prevent auto-showing
					// the navigation drawer automatically in the future.
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true)
							.apply();
				}

				getActivity().supportInvalidateOptionsMenu(); // calls
																// onPrepareOptionsMenu()
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce
		// them to the drawer.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			// First-run behaviour: the drawer is shown until the user has opened it once
			// themselves.
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Registers the toggle as the drawer listener; without it the open and close callbacks
		// above never run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Records the position, closes the drawer if setUp has run, then tells the host activity; each
	 * step is skipped when its object is null.
	 */
	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/**
	 * Requires setUp first, because mDrawerLayout is used without a null check.
	 */
	public void toogle() {
		if (mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		} else {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement the callbacks fails here, when the fragment
			// is attached, with a message naming the interface.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so selectItem stops calling into an activity the fragment has left.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the fragment is recreated.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the app icon item itself and returns true; other items fall through
		// to the base class. Like onConfigurationChanged, this needs setUp first.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Null until setUp has run.
	 */
	public DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
}
