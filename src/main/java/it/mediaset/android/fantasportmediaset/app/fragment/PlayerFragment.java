/*
 * Shows one player: a child details fragment gets the same Player argument, and below it a list of
 * one row per matchday event, rebuilt on every resume. The rows come from a secure request on the
 * player's id, parsed into DetailPlayerResponse. Each row holds a matchday title, a horizontal
 * list of icons built from the event, and the vote. Empty data shows a single no-events row, and a
 * failed or unsuccessful request shows a generic crouton.
 */
package it.mediaset.android.fantasportmediaset.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import it.mediaset.android.fantasportmediaset.app.adapter.IconHListViewAdapter;
import it.mediaset.android.fantasportmediaset.app.bean.Evento;
import it.mediaset.android.fantasportmediaset.app.bean.VoteBean;
import it.mediaset.android.fantasportmediaset.http.HttpClientRequest;
import it.mediaset.android.fantasportmediaset.http.response.DetailPlayerResponse;
import it.mediaset.android.fantasportmediaset.model.Player;
import it.mediaset.android.fantasportmediaset.model.Team;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.calderel.mobile.android.utils.CodeUtils;
import org.calderel.mobile.android.utils.fragment.BaseFragment;

/**
 * The Class PlayerFragment.
 */
@EFragment(R.layout.fragment_player)
public class PlayerFragment extends BaseFragment {

	/** The Constant TAG. */
	private static final String TAG = PlayerFragment.class.getName();

	/** The player. */
	@FragmentArg("Player")
	Player player;

	/** The event player. */
	@ViewById
	LinearLayout event_player;

	/** The inflater. */
	private LayoutInflater inflater;

	/** The team. */
	private Team team;

	/** The response. */
	private DetailPlayerResponse response = null;

	/**
	 * Inits the view.
	 */
	@AfterViews
	public void initView() {
		// The child gets the same Player under the key this fragment reads its own argument from.
		Bundle bundle = new Bundle();
		bundle.putSerializable("Player", player);
		Fragment fragment = Fragment.instantiate(
				getActivity(), DetailPlayerFragment_.class.getName(), bundle);
		// Added through this fragment's own manager into its container view, so it goes with this
		// fragment; a view made again after a rotation finds the restored one and adds none.
		if (getChildFragmentManager().findFragmentById(R.id.container_player_details) == null)
			getChildFragmentManager().beginTransaction()
					.add(R.id.container_player_details, fragment).commit();
	}

	@Override
	public void onResume() {
		// The inflater is fetched here because only the response callback uses it, to build rows.
		this.inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		super.onResume();
		// Clears the previous visit's rows at once, so stale events do not stay on screen while
		// the new request runs.
		this.event_player.removeAllViews();
		// The path ends with the player's id; for id 42 it is tabellinocalciatore/42.
		HttpClientRequest.executeAsyncSecureCallWithoutParam(getActivity(),
				"tabellinocalciatore/" + this.player.getId(),
				new FutureCallback<JsonObject>() {

					@Override
					public void onCompleted(Exception e, JsonObject content) {
						// The user may have left the screen before the answer came.
						if (!isAdded()) return;
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						// A failed request leaves the list empty and shows the generic crouton.
						if (e == null) {
							PlayerFragment.this.response = gson.fromJson(
									content, DetailPlayerResponse.class);
							// An unsuccessful response leaves the list empty and shows the
							// crouton.
							if (PlayerFragment.this.response.isSuccess()) {
								// An earlier resume's answer may have filled the list already.
								PlayerFragment.this.event_player.removeAllViews();
								// Null data shows a single empty_error_view row with
								// error_no_event instead of event rows.
								if (PlayerFragment.this.response.getData() != null) {
									for (Evento evento : PlayerFragment.this.response
											.getData().player.voti) {
										// Null entries in voti are skipped.
										if (evento != null) {
											// Inflating with a null parent ignores the root's
											// layout_ attributes from XML; addView then gives the
											// row the container's default params.
											View v = PlayerFragment.this.inflater
													.inflate(
															R.layout.row_event_player,
															null);
											TextView daily_title = (TextView) v
													.findViewById(R.id.tv_event_player_daily_title);
											HListView hlist_view = (HListView) v
													.findViewById(R.id.hlist_view);
											TextView tv_event_player_vote = (TextView) v
													.findViewById(R.id.tv_event_player_vote);
											// createVoteBean turns one event into the icon items
											// shown in the horizontal list.
											ArrayList<VoteBean> voteBeans = CodeUtils
													.createVoteBean(evento);

											IconHListViewAdapter iconHListViewAdapter = new IconHListViewAdapter(
													_mContext, voteBeans);

											hlist_view
													.setAdapter(iconHListViewAdapter);

											// The title is transaction_actual_day_label filled
											// with evento.giornata and read as HTML.
											daily_title
													.setText(Html
															.fromHtml(getResources()
																	.getString(
																			R.string.transaction_actual_day_label,
																			evento.giornata)));
											// A vote of 55 is shown as 6 in color_dadada. Any
											// other value is printed as it is, so 7 shows as 7.
											// Rows are newly inflated each time, so the colour
											// never carries over.
											if (evento.voto == 55) {
												tv_event_player_vote
														.setTextColor(PlayerFragment.this
																.getResources()
																.getColor(
																		R.color.color_dadada));
												tv_event_player_vote.setText("6");
											} else {
												tv_event_player_vote.setText(""
														+ evento.voto);
											}
											PlayerFragment.this.event_player
													.addView(v);
										}
									}
								} else {
									View v = PlayerFragment.this.inflater
											.inflate(R.layout.empty_error_view,
													null);
									TextView tv_error = (TextView) v
											.findViewById(R.id.tv_error_message);
									tv_error.setText(R.string.error_no_event);
									PlayerFragment.this.event_player
											.addView(v);
								}
							} else {
								CroutonMessageFactory
										.showCustomViewCrouton(PlayerFragment.this.getActivity());
							}
						} else {
							// A failed request gets the same generic crouton as an unsuccessful
							// response.
							CroutonMessageFactory
									.showCustomViewCrouton(PlayerFragment.this.getActivity());
						}
					}
				});
	}

}
