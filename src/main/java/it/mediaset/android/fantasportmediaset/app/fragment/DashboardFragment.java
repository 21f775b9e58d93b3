/*
 * Shows the home dashboard: remaining credits and operations, the last played matchday, total
 * points and position for the current user, plus a countdown to the next deadline. On attach the
 * fragment registers itself with the host activity as a time listener, and the activity then
 * pushes the remaining milliseconds into onTimeChangeRequest. That method splits the value into
 * two-digit day, hour, minute and second boxes, or slides in the match-started panel when
 * everything reaches zero. User figures are reread from the database helper on every resume. Each
 * tappable box sends a ShinyStat event and then opens its screen with a window transition.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.MainActivity;
import it.mediaset.android.fantasportmediaset.app.MarketActivity;
import it.mediaset.android.fantasportmediaset.app.MarketActivity_;
import it.mediaset.android.fantasportmediaset.app.RankingActivity_;
import it.mediaset.android.fantasportmediaset.app.TeamManagerActivity_;
import it.mediaset.android.fantasportmediaset.app.TeamModuleActivity_;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.app.IBaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

/***
 * Fragment corrispondente alla sezzione di HOME
 * 
 * 
 */
@EFragment(R.layout.fragment_main)
public class DashboardFragment extends BaseFragment implements MainActivity.OnTimeChange {

	private static final String ARG_SECTION_NUMBER = "section_number";

	/***
	 * Used to print in the layout the text into the HTML tag
	 * 
	 */
	@FromHtml(R.string.out_time_for_team)
	@ViewById
	TextView panel_match_started_label;

	@ViewById
	TextView tv_main_number_credits;

	@ViewById
	TextView tv_main_number_operations;

	@ViewById
	TextView tv_main_credits;

	@ViewById
	TextView tv_main_operations;

	@ViewById
	TextView last_day_point;

	@ViewById
	TextView postion_label;

	@ViewById
	TextView total_point_value;

	/**
	 * Handles taps on ll_last_day by sending the same "Classifiche" event as goToRanking and
	 * opening the ranking screen without a "page" extra; goToRanking is the variant that passes
	 * page 1.
	 */
	@Click(R.id.ll_last_day)
	public void goToVotes() {

		((BaseActivity) getActivity()).app.shinystatFactory
				.sendShinyStatInformation("Home", "Classifiche",
						"Classifiche");

		Intent i = new Intent(getActivity(), RankingActivity_.class);
		startActivity(i);
		// Called straight after startActivity so the custom in/out animations replace the default
		// window transition.
		getActivity().overridePendingTransition(R.anim.anim_window_in,
				R.anim.anim_window_out);
	}

	@Click(R.id.ll_last_ranking)
	public void goToRanking() {

		((BaseActivity) getActivity()).app.shinystatFactory
				.sendShinyStatInformation("Home", "Classifiche",
						"Classifiche");

		Intent i = new Intent(getActivity(), RankingActivity_.class);
		i.putExtra("page", 1);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.anim_window_in,
				R.anim.anim_window_out);
	}

	/**
	 * The host must implement IBaseActivity or the cast throws; once registered, the activity can
	 * call onTimeChangeRequest, which writes to the timer views.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		((IBaseActivity) activity).addOnTimeChangeListener(this);
	}

	@ViewById
	android.widget.TextView timer_actual_time_days_label;

	@ViewById
	android.widget.TextView timer_actual_time_hours_label;

	@ViewById
	android.widget.TextView timer_actual_time_minutes_label;

	@ViewById
	android.widget.TextView timer_actual_time_seconds_label;

	@ViewById
	android.widget.TextView timer_actual_time_days1;

	@ViewById
	android.widget.TextView timer_actual_time_days2;

	@ViewById
	android.widget.TextView timer_actual_time_hours1;

	@ViewById
	android.widget.TextView timer_actual_time_hours2;

	@ViewById
	android.widget.TextView timer_actual_time_minutes1;

	@ViewById
	android.widget.TextView timer_actual_time_minutes2;

	@ViewById
	android.widget.TextView timer_actual_time_seconds1;

	@ViewById
	android.widget.TextView timer_actual_time_seconds2;

	@ViewById
	android.widget.TextView third_box_timer_layout;

	@ViewById
	LinearLayout second_box_mercato_layout;

	@ViewById
	android.widget.TextView second_box_user_activity_mercato_layout;

	@ViewById
	android.widget.TextView main_box_user_activity_points;

	@ViewById
	LinearLayout ll_main_team;

	@ViewById
	LinearLayout ll_main_formation;

	@ViewById
	LinearLayout ll_main_score;

	@ViewById
	RelativeLayout panel_match_started;

	/***
	 * Imposta i click delle caselle di gestione rosa, mercato e formazione
	 * 
	 */
	@AfterViews
	public void initFragmentView() {

		// Each box follows the same order: tracking event first, then the activity start, then the
		// transition override.
		ll_main_team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((BaseActivity) getActivity()).app.shinystatFactory
						.sendShinyStatInformation(
								"Home",
								"Gestisci rosa",
								"Gestisci rosa");

				Intent i = new Intent(getActivity(),
						TeamManagerActivity_.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.anim_window_in,
						R.anim.anim_window_out);
			}
		});

		second_box_mercato_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((BaseActivity) getActivity()).app.shinystatFactory
						.sendShinyStatInformation(
								"Home",
								"Mercato",
								"Mercato");

				// Apro la ActivityMercato
				Intent i = new Intent(getActivity(), MarketActivity_.class);
				// Passo una variabile che mi dice quale fragment mostrare negli
				// elementi TAB
				i.putExtra("INIT_FRAGMENT", MarketActivity.FRAGMENT_MARKET);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.anim_window_in,
						R.anim.anim_window_out);
			}
		});

		ll_main_formation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((BaseActivity) getActivity()).app.shinystatFactory
						.sendShinyStatInformation(
								"Home",
								"Crea formazione",
								"Crea formazione");

				Intent i = new Intent(getActivity(),
						TeamModuleActivity_.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.anim_window_in,
						R.anim.anim_window_out);
			}
		});
	}

	/**
	 * Runs on every resume, so values changed on another screen show up when the user comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// "0" is shown when there is no current user or the user's remaining credits are null.
		String _credits = "0";
		User utente = MediasetGreenDaoHelper.getActualUser(getActivity());

		if (utente != null) {
			// Logica dei crediti residui da calcolare
			if (utente.getCrediti_res() != null)
				_credits = "" + utente.getCrediti_res().toString();
		}

		this.tv_main_number_credits.setText(_credits);
		// The label is chosen from the text, so only exactly "1" takes the singular string; "0"
		// and larger numbers take the plural.
		if (_credits.equalsIgnoreCase("1"))

			tv_main_credits.setText(R.string.dashboard_residual_credit);
		else
			tv_main_credits.setText(R.string.dashboard_residue_credits);

		// With no user, the operations, matchday, points and position views keep whatever text
		// they already had.
		if (utente == null)
			return;

		// Unlike Crediti_res, Cambi_res is dereferenced with no null check, so a stored user needs
		// a non-null value here.
		this.tv_main_number_operations.setText(utente.getCambi_res()
				.toString());

		if (utente.getCambi_res().intValue() == 1)

			tv_main_operations.setText(R.string.dashboard_remaining_operation);
		else
			tv_main_operations.setText(R.string.dashboard_remainings_operations);

		// The result is the matchday before the user's current one, never below 1: 5 shows 4, 38
		// shows 37, and 1 or less shows 1.
		int giornata_gioco = 1;

		if (utente.getGiornata_gioco() > 1) {

			giornata_gioco = utente.getGiornata_gioco() - 1;
			if (giornata_gioco == 0)
				giornata_gioco = 1;

		}

		else if (giornata_gioco >= 38)

			giornata_gioco = 38;

		// Appending "" turns the int into text; passing the int itself would call setText(int),
		// which treats it as a string resource id.
		last_day_point.setText(giornata_gioco + "");

		total_point_value.setText(utente.getTotale_gen() + "");

		postion_label.setText(utente.getPosizione_gen() + "");
	}

	/**
	 * The value is in milliseconds. For example, 90061000 gives 1 day, 1 h, 1 min, 1 s.
	 */
	@Override
	public void onTimeChangeRequest(long timeRemaining) {

		// Each unit is the total in that unit minus what the larger unit already covers: 3723000
		// ms gives toHours 1, toMinutes 62 and toSeconds 3723, so the result is 0 d, 1 h, 62−60 =
		// 2 min and 3723−3720 = 3 s.
		int _days = (int) TimeUnit.MILLISECONDS.toDays(timeRemaining);
		long _hours = TimeUnit.MILLISECONDS.toHours(timeRemaining) - (_days * 24);
		long _minutes = TimeUnit.MILLISECONDS.toMinutes(timeRemaining)
				- (TimeUnit.MILLISECONDS.toHours(timeRemaining)) * 60;
		long _seconds = TimeUnit.MILLISECONDS.toSeconds(timeRemaining)
				- (TimeUnit.MILLISECONDS.toMinutes(timeRemaining) * 60);

		String _daysFormat = new String();
		String _hoursFormat = new String();
		String _minutesFormat = new String();
		String _secondFormat = new String();

		// Only text of exactly two characters is kept as it is, so 7 becomes "07"; a three-digit
		// day count such as 120 becomes "0120", and the split below then shows "0" and "120".
		_daysFormat = ("" + _days).length() == 2 ? "" + _days : "0" + _days;
		_hoursFormat = ("" + _hours).length() == 2 ? "" + _hours : "0" + _hours;
		_minutesFormat = ("" + _minutes).length() == 2 ? "" + _minutes : "0"
				+ _minutes;
		_secondFormat = ("" + _seconds).length() == 2 ? "" + _seconds : "0"
				+ _seconds;

		// Zero on all four fields means the countdown has run out, and the match-started panel
		// replaces the timer.
		if (_daysFormat.equalsIgnoreCase("00")
				&& _hoursFormat.equalsIgnoreCase("00")
				&& _minutesFormat.equalsIgnoreCase("00")
				&& _secondFormat.equalsIgnoreCase("00")) {

			// The visibility check starts the slide-in only on the first zero tick, so later zero
			// ticks do not restart the animation.
			if (this.panel_match_started.getVisibility() == View.GONE) {
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.right_slide_in);
				this.panel_match_started.setAnimation(animation);
				this.panel_match_started.setVisibility(View.VISIBLE);
			}
		}
		else {
			
			// Any non-zero tick hides the panel again; the digit views are updated only in this
			// branch, so at zero they keep their last values.
			this.panel_match_started.setVisibility(View.GONE);

			// TIMER
			timer_actual_time_days1.setText(_daysFormat.substring(0, 1));
			timer_actual_time_days2.setText(_daysFormat.substring(1));

			timer_actual_time_hours1.setText(_hoursFormat.substring(0, 1));
			timer_actual_time_hours2.setText(_hoursFormat.substring(1));

			timer_actual_time_minutes1.setText(_minutesFormat.substring(0, 1));
			timer_actual_time_minutes2.setText(_minutesFormat.substring(1));

			timer_actual_time_seconds1.setText(_secondFormat.substring(0, 1));
			timer_actual_time_seconds2.setText(_secondFormat.substring(1));
		}
	}
}
