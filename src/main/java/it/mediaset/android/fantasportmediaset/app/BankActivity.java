/*
 * Shows the user's transfer history, with team summary figures from the local database and one row
 * per transaction fetched from the "mercato" endpoint. initView runs after view injection and
 * fills credits, remaining changes and team value from the stored user. It then starts an async
 * secure call whose callback parses the JSON into BankResponse. The callback inflates one row per
 * transaction into list_view_bank, or an error-message view when the list is empty. Each row looks
 * up the bought and sold players by id and shows their role badge, name, team and cost, plus the
 * signed, coloured cost difference.
 */
package it.mediaset.android.fantasportmediaset.app;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.CroutonMessageFactory;
import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.db.DatabaseHelperException;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.BankResponse;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.Team;
import it.mediaset.android.fantasportmediaset.model.User;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.app.BaseActivity;

@EActivity(R.layout.activity_bank)
public class BankActivity extends BaseActivity{

	@ViewById
	LinearLayout list_view_bank;

	@ViewById
	TextView tv_main_number_credits;

	@ViewById
	TextView tv_main_number_operations_eff;

	@ViewById
	TextView tv_main_number_operations_rem;

	@ViewById
	TextView tv_main_number_valueteam;
	
	
	private User user;
	
	
	/**
	 * These BaseActivity hooks are left empty; all setup for this screen happens in initView.
	 */
	@Override
	public void onSectionAttached(int number) {}

	@Override
	public void initActivityView() {}

	@Override
	public void addOnTimeChangeListener(MainActivity.OnTimeChange listener) {}

	
	@AfterViews
	public void initView() {
		// The returned user is dereferenced straight away, so a stored current user must exist
		// before this screen opens.
		user = MediasetGreenDaoHelper.getActualUser(this);
		setCustomTitle(R.string.app_name);
		setSubTitle(user.getNome_squadra());
		
		tv_main_number_credits.setText(user.getCrediti_res() + "");

		tv_main_number_operations_rem.setText(user.getCambi_res() + "");

		// Starts at 0 and is replaced by the transaction count only when the call returns a
		// non-empty list.
		tv_main_number_operations_eff.setText("0");

		List<Player> myPlayers = user.getMyPlayers(this);

		// Team value is the sum of getCosto over the user's players; for example, costs 10, 25 and
		// 7 give 42.
		int valoreSq = 0;
		for (int i = 0; i < myPlayers.size(); i++) {
			valoreSq += myPlayers.get(i).getCosto();
		}

		tv_main_number_valueteam.setText(valoreSq + "");
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		HttpClientRequest.executeAsyncSecureCallWithoutParam(this, "mercato", new FutureCallback<JsonObject>(){

			@Override
			public void onCompleted(Exception e, JsonObject jsonObject)
			{
					// On a request or parse failure only a crouton message appears; the list and
					// summary keep their current content.
					if(e != null){

						CroutonMessageFactory.showCustomViewCrouton(BankActivity.this);

						return;
					}
					final GsonBuilder gsonBuilder = new GsonBuilder();
					final Gson gson = gsonBuilder.create();
					BankResponse responses = gson.fromJson(jsonObject, BankResponse.class);


					final LayoutInflater mInflater = (LayoutInflater) BankActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// When the response is not successful nothing is cleared or added.
					if (responses.isSuccess()) {

						// Clearing first stops rows from piling up if this callback runs again.
						list_view_bank.removeAllViews();

						// The -1 start value makes the first row always show a day header. After
						// that, a header appears only when the day differs from the previous
						// row's, so days 3, 3, 5 give headers on the first and third rows.
						int giornataAttuale=-1;

						if (responses.getData().size()>0) {
							for (BankResponse.Transaction transaction : responses.getData()) {
								final View convertView = mInflater.inflate(R.layout.row_bank_player, null);
								final TextView tv_row_bank_day= (TextView) convertView.findViewById(R.id.tv_row_bank_day);
								final TextView role_in = (TextView) convertView.findViewById(R.id.tv_row_bank_role_in);
								final TextView role_out = (TextView) convertView.findViewById(R.id.tv_row_bank_role_out);
								final TextView name_player_in = (TextView) convertView.findViewById(R.id.tv_row_bank_name_in);
								final TextView name_player_out = (TextView) convertView.findViewById(R.id.tv_row_bank_name_out);
								final TextView team_in = (TextView) convertView.findViewById(R.id.tv_row_bank_team_in);
								final TextView team_out= (TextView) convertView.findViewById(R.id.tv_row_bank_team_out);
								final TextView values_in = (TextView) convertView.findViewById(R.id.tv_row_bank_cost_in);
								final TextView values_out = (TextView) convertView.findViewById(R.id.tv_row_bank_cost_out);
								final TextView values_operations = (TextView) convertView.findViewById(R.id.tv_row_bank_value);
								final TextView color_operation = (TextView) convertView.findViewById(R.id.tv_row_bank_color_value);

								// This runs on every iteration and writes the same values each
								// time: the list size and the sum recomputed from the user's
								// players.
								tv_main_number_operations_eff.setText(responses.getData().size()+"");
								List<Player> myPlayers = user.getMyPlayers(BankActivity.this);
								int valoreSq = 0;
								for (int i = 0; i < myPlayers.size(); i++) {
									valoreSq += myPlayers.get(i).getCosto();
								}
								tv_main_number_valueteam.setText(valoreSq+"");

								if(transaction.giornata!=giornataAttuale){
									tv_row_bank_day.setVisibility(View.VISIBLE);
									tv_row_bank_day.setText(Html.fromHtml(getResources().getString(R.string.transaction_actual_day_label, transaction.giornata)));
									giornataAttuale=transaction.giornata;
								}else{
									tv_row_bank_day.setVisibility(View.GONE);
								}
			
								// The id is turned into a String by concatenation, and the result
								// is used without a null check, so every transferred player must
								// exist locally.
								Player player = MediasetGreenDaoHelper.getPlayerById(BankActivity.this, transaction.id_calc_acquistato+"");
								// Role letters P, D, C and A each map to their own colour; any
								// other letter keeps the layout's default background.
								if(player.getRuolo().equals("P"))
									role_in.setBackgroundColor(getResources().getColor(R.color.color_c3ddeb));
								else if(player.getRuolo().equals("D"))
									role_in.setBackgroundColor(getResources().getColor(R.color.color_90d4f7));
								else if(player.getRuolo().equals("C"))
									role_in.setBackgroundColor(getResources().getColor(R.color.color_1272b0));
								else if(player.getRuolo().equals("A"))
									role_in.setBackgroundColor(getResources().getColor(R.color.color_171b1f));
			
								role_in.setText(player.getRuolo());
								name_player_in.setText(player.getNome());
								Team team;
								try {
									team = MediasetGreenDaoHelper.getTeam(BankActivity.this, player.getId_squadra());
									team_in.setText(team.getSquadra());
								} catch (DatabaseHelperException e1) {
									team_in.setText("---");
								}
								values_in.setText(player.getCosto()+"");
								
								Player player_out = MediasetGreenDaoHelper.getPlayerById(BankActivity.this, transaction.id_calc_ceduto+"");
								if(player_out.getRuolo().equals("P"))
									role_out.setBackgroundColor(getResources().getColor(R.color.color_c3ddeb));
								else if(player_out.getRuolo().equals("D"))
									role_out.setBackgroundColor(getResources().getColor(R.color.color_90d4f7));
								else if(player_out.getRuolo().equals("C"))
									role_out.setBackgroundColor(getResources().getColor(R.color.color_1272b0));
								else if(player_out.getRuolo().equals("A"))
									role_out.setBackgroundColor(getResources().getColor(R.color.color_171b1f));
			
								role_out.setText(player_out.getRuolo());
								name_player_out.setText(player_out.getNome());
								try {
									team = MediasetGreenDaoHelper.getTeam(BankActivity.this, player_out.getId_squadra());
									team_out.setText(team.getSquadra());
								} catch (DatabaseHelperException e1) {
									team_out.setText("---");
								}
								values_out.setText(player_out.getCosto()+"");
			
								// Both costs are parsed back from the text just set, so the
								// difference is bought cost minus sold cost. For example, 18 in
								// and 12 out gives "+6" in green; 10 in and 15 out gives "-5" in
								// red, since a negative int already carries its own minus sign.
								int values = Integer.parseInt(values_in.getText().toString()) - Integer.parseInt(values_out.getText().toString());
								String value = "";
								if(values > 0) {
									value+="+";
									color_operation.setBackgroundColor(getResources().getColor(R.color.color_95c11f));
								}else if(values == 0) {
									value+="";
									color_operation.setBackgroundColor(getResources().getColor(R.color.color_5d6c7f));
								}else{
									value+="";
									color_operation.setBackgroundColor(getResources().getColor(R.color.color_af4454));
								}
								value+=values;
								values_operations.setText(value);
								list_view_bank.addView(convertView);
							}
						}else{
							// An empty but successful list shows the no-transactions message
							// instead of rows.
							final View v = mInflater.inflate(R.layout.empty_error_view, null);
							TextView tv_error_message = (TextView) v.findViewById(R.id.tv_error_message);
							tv_error_message.setText(R.string.error_no_transaction);
							list_view_bank.addView(v);
						}

					}
				
			}
			
		});
		
	}
}
