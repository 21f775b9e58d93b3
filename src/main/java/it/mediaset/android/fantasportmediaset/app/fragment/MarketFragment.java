/*
 * Fills the market panel of the home screen for the current user, read from the local database. It
 * sets a coloured open or closed label with a message, shows a button to the team manager only
 * when changes are possible, and fills in remaining credits and operations. A market state code
 * from shared preferences picks the branch: 0 opens only for a full 25-player roster, 2 does the
 * same unless getGiornata_registrazione equals getGiornata_gioco, and 1 opens while getCambi_res
 * is above zero. Each shown outcome also sends one tracking event named after it, and the open
 * button sends another when clicked.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.TeamManagerActivity_;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

@EFragment(R.layout.fragment_market_state)
public class MarketFragment extends BaseFragment {

	@ViewById
	TextView tv_market_state;
	@ViewById
	TextView tv_market_text;
	@ViewById
	TextView tv_market_number_credits;
	@ViewById
	TextView tv_market_credits;
	@ViewById
	TextView market_number_remaining_operations;
	@ViewById
	TextView market_remaining_operations;

	@ViewById
	Button btn_go_to_team;

	/**
	 * initFragment replaces this with the user from the database; the default instance only keeps
	 * the field non-null until then.
	 */
	User utente = new User();

	@AfterViews
	public void initFragment() {

		// The user is read each time the views are built, so the panel shows the database state at
		// that moment.
		utente = MediasetGreenDaoHelper.getActualUser(_mContext);

		// Codes other than 0, 1 and 2 set no label or message and leave the button as it is, but
		// the credit and operation lines below are still filled.
		switch (SharedPreferenceAdapter.getStatoMercato(_mContext)) {
		// MERCATO APERTO
		case 0:
			// se la rosa è completa di 25 giocatori
			if (utente.getMyPlayers(_mContext).size() == 25) {
				// send shinystat data for market open
				((BaseActivity) getActivity()).app.shinystatFactory
						.sendShinyStatEvent("Home",
								"Mercato|Aperto");

				tv_market_state.setTextColor(getResources().getColor(
						R.color.color_008d36));
				tv_market_state.setText(getResources().getString(
						R.string.market_label_open));
				tv_market_text.setText(getResources().getString(
						R.string.market_open_string));
				// Only the open outcomes make the button visible. The closed outcomes leave its
				// visibility unchanged.
				btn_go_to_team.setVisibility(View.VISIBLE);
				btn_go_to_team.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// send shinystat data for team go
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation(
										"Home",
										"Mercato|Aperto",
										"La mia rosa");
						// Opens the team manager and finishes the host activity, so pressing back
						// does not return to this screen.
						Intent i = new Intent(getActivity(),
								TeamManagerActivity_.class);
						startActivity(i);
						getActivity().finish();
					}
				});
			} else {
				// send shinystat data for market close
				((BaseActivity) getActivity()).app.shinystatFactory
						.sendShinyStatEvent("Home",
								"Mercato|Chiuso");

				tv_market_state.setTextColor(getResources().getColor(
						R.color.color_af4454));
				tv_market_state.setText(getResources().getString(
						R.string.market_label_close));
				tv_market_text.setText(getResources().getString(
						R.string.market_close_string));
			}
			break;
		// IN FASE DI COMPRATO REGISTRAZIONE
		case 2:
			// When the two matchdays are equal, the market shows closed with
			// market_close_g_reg_string, whatever the roster size.
			if (utente.getGiornata_registrazione() == utente
					.getGiornata_gioco()) {
				// send shinystat data for market state
				((BaseActivity) getActivity()).app.shinystatFactory
						.sendShinyStatEvent("Home",
								"Mercato|Chiuso_prima_giornata");
				tv_market_state.setTextColor(getResources().getColor(
						R.color.color_edfc01));
				tv_market_state.setText(getResources().getString(
						R.string.market_label_close));
				tv_market_text.setText(getResources().getString(
						R.string.market_close_g_reg_string));
			} else {
				// se la rosa è completa di 25 giocatori
				if (utente.getMyPlayers(_mContext).size() == 25) {
					// send shinystat data for market open
					((BaseActivity) getActivity()).app.shinystatFactory
							.sendShinyStatEvent("Home",
									"Mercato|Aperto");
					tv_market_state.setTextColor(getResources().getColor(
							R.color.color_008d36));
					tv_market_state.setText(getResources().getString(
							R.string.market_label_open));
					tv_market_text.setText(getResources().getString(
							R.string.market_open_string));
					btn_go_to_team.setVisibility(View.VISIBLE);
					btn_go_to_team
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// send shinystat data for team go
									((BaseActivity) getActivity()).app.shinystatFactory
											.sendShinyStatInformation(
													"Home",
													"Mercato|Aperto",
													"La mia rosa");
									Intent i = new Intent(getActivity(),
											TeamManagerActivity_.class);
									startActivity(i);
									getActivity().finish();
								}
							});
				} else {
					// send shinystat data for market close
					((BaseActivity) getActivity()).app.shinystatFactory
							.sendShinyStatEvent("Home",
									"Mercato|Chiuso");

					tv_market_state.setTextColor(getResources().getColor(
							R.color.color_af4454));
					tv_market_state.setText(getResources().getString(
							R.string.market_label_close));
					tv_market_text.setText(getResources().getString(
							R.string.market_close_string));
				}
			}
			break;

		// CONTROLLO OPERAZIONI RESIDUE
		case 1:
			// Only remaining changes decide here; roster size is not checked. Zero shows the
			// no-change label and message without the button.
			if (utente.getCambi_res() == 0) {
				// send shinystat data for no operations left
				((BaseActivity) getActivity()).app.shinystatFactory
						.sendShinyStatEvent("Home",
								"Mercato|No operazioni");
				tv_market_state.setTextColor(getResources().getColor(
						R.color.color_af4454));
				tv_market_state.setText(getResources().getString(
						R.string.market_label_no_change));
				tv_market_text.setText(getResources().getString(
						R.string.market_no_change_string));
			} else {
				// send shinystat data for market open
				((BaseActivity) getActivity()).app.shinystatFactory
						.sendShinyStatEvent("Home",
								"Mercato|Aperto");

				tv_market_state.setTextColor(getResources().getColor(
						R.color.color_008d36));
				tv_market_state.setText(getResources().getString(
						R.string.market_label_open));
				tv_market_text.setText(getResources().getString(
						R.string.market_open_string));
				btn_go_to_team.setVisibility(View.VISIBLE);
				btn_go_to_team.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// send shinystat data for team go
						((BaseActivity) getActivity()).app.shinystatFactory
								.sendShinyStatInformation(
										"Home",
										"Mercato|Aperto",
										"La mia rosa");
						Intent i = new Intent(getActivity(),
								TeamManagerActivity_.class);
						startActivity(i);
						getActivity().finish();
					}
				});
			}
			break;
		default:
			break;
		}

		// CREDITI E OPERAZIONI RESIDUE
		tv_market_number_credits.setText(utente.getCrediti_res().toString());

		// The singular label appears only for exactly 1 credit: 1 gives credit, while 0 or 2 give
		// credits.
		if (utente.getCrediti_res().intValue() == 1) {
			tv_market_credits.setText(getResources()
					.getString(R.string.credit));
		} else {

			tv_market_credits.setText(getResources().getString(
					R.string.credits));
		}

		// Concatenating with an empty string makes text, because setText with a bare int would
		// treat it as a string resource id.
		market_number_remaining_operations.setText(""
				+ utente.getCambi_res().intValue());
	}
}
