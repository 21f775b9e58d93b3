/*
 * Fills a report-card list with one row per player of a match day: team, name, vote, fantasy vote
 * and a horizontal strip of event icons. Names and teams are looked up in the local database by
 * id. Both votes arrive as strings and are colored by value. Each row builds a fresh
 * IconHListViewAdapter from the beans that CodeUtils.createVoteBean derives from the item.
 */
package it.mediaset.android.fantasportmediaset.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.bean.VoteBean;
import it.mediaset.android.fantasportmediaset.db.MediasetGreenDaoHelper;
import it.mediaset.android.fantasportmediaset.model.DailyMatchPosition;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.calderel.mobile.android.utils.CodeUtils;

public class ReportCardsListViewAdapter extends ArrayAdapter<DailyMatchPosition> {

	private Context mContext = null;
	private LayoutInflater mInflater;

	public ReportCardsListViewAdapter(Context context, List<DailyMatchPosition> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class ViewHolder {
		TextView squadra;
		TextView name;
		TextView vote;
		TextView f_vote;
		HListView hlist_view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_result_player, null);

			holder = new ViewHolder();

			holder.squadra = (TextView) convertView.findViewById(R.id.team_name);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.vote = (TextView) convertView.findViewById(R.id.vote);
			holder.f_vote = (TextView) convertView.findViewById(R.id.f_vote);
			holder.hlist_view = (HListView) convertView.findViewById(R.id.hlist_view);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DailyMatchPosition _item = getItem(position);

		// A missing vote, either null or the text null in any case, shows -- in color_5d6c7f.
		if(_item.getVoto() == null || _item.getVoto().equalsIgnoreCase("null")){
			holder.vote.setText("--");
			holder.vote.setTextColor(mContext.getResources().getColor(R.color.color_5d6c7f));
		} else {
			// The exact string 55.0 is shown as a bold 6 in white, not as a number.
			if (_item.getVoto().equals("55.0")) {
				holder.vote.setText(Html.fromHtml("<b>6</b>"));
				holder.vote.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
			} else {
				holder.vote.setText(_item.getVoto()+"");
				// Other votes are parsed as doubles: 6.5 gets color_008d36 and 5.5 gets
				// color_e6332a. A string that does not parse throws NumberFormatException out of
				// getView.
				if (Double.parseDouble(_item.getVoto()) >= 6.0)
					holder.vote.setTextColor(mContext.getResources().getColor(R.color.color_008d36));
				else if (Double.parseDouble(_item.getVoto()) < 6.0)
					holder.vote.setTextColor(mContext.getResources().getColor(R.color.color_e6332a));
			}
		}
		
		// A failed lookup shows the item's own name, or no team, so a recycled row keeps no text of
		// another item.
		try {
		holder.name.setText(MediasetGreenDaoHelper.getPlayerById(mContext, _item.getId_calc().longValue()+"").getNome());
		} catch (Exception e) { holder.name.setText(_item.getNome()); }
		try {
		holder.squadra.setText(MediasetGreenDaoHelper.getTeam(mContext,_item.getId_squadra().longValue()).getSquadra());
		} catch (Exception e) { holder.squadra.setText(""); }
		// The fantasy vote follows the same rules as the vote, except that -- uses color_000000
		// and 55.0 shows a plain 6 rather than a bold one.
		if(_item.getFanta_voto() == null || _item.getFanta_voto().equalsIgnoreCase("null")){
			holder.f_vote.setText("--");
			holder.f_vote.setTextColor(mContext.getResources().getColor(R.color.color_000000));
		} else {
			if(_item.getFanta_voto().equals("55.0")){
				holder.f_vote.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
				holder.f_vote.setText("6");
			} else {
				holder.f_vote.setText(_item.getFanta_voto()+"");
				if (Double.parseDouble(_item.getFanta_voto()) >= 6.0)
					holder.f_vote.setTextColor(mContext.getResources().getColor(R.color.color_008d36));
				else if (Double.parseDouble(_item.getFanta_voto()) < 6.0)
					holder.f_vote.setTextColor(mContext.getResources().getColor(R.color.color_e6332a));
			}
		}
		// A new icon adapter is set each time, so a recycled row always shows the icons of its
		// current item.
		ArrayList<VoteBean> voteBeans = CodeUtils.createVoteBean(_item);

		IconHListViewAdapter iconHListViewAdapter = new IconHListViewAdapter(mContext, voteBeans);
		holder.hlist_view.setAdapter(iconHListViewAdapter);

		return convertView;
	}

}
