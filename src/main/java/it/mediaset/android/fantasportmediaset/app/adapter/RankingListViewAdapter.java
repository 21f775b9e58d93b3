/*
 * Fills a ranking list with one row per team, showing its standing, team name and total points,
 * and reuses inflated rows through a ViewHolder kept in the view's tag.
 */
package it.mediaset.android.fantasportmediaset.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.model.RankingPosition;

import java.util.List;

public class RankingListViewAdapter extends ArrayAdapter<RankingPosition> {

	private Context mContext = null;
	private LayoutInflater mInflater;

	public RankingListViewAdapter(Context context, List<RankingPosition> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class ViewHolder {
		TextView position;
		TextView name;
		TextView points;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_ranking, null);

			holder = new ViewHolder();

			holder.position = (TextView) convertView.findViewById(R.id.team_position);
			holder.name = (TextView) convertView.findViewById(R.id.team_name);
			holder.points = (TextView) convertView.findViewById(R.id.team_points);
			
			// The holder stored in the tag lets a recycled row skip the three view lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position and points are turned to text by appending an empty string, since setText with
		// a bare int would be read as a resource id.
		RankingPosition _item = getItem(position);

		holder.position.setText(_item.getPosizione()+"");
		holder.name.setText(_item.getNome_squadra());
		holder.points.setText(_item.getPunti_totale()+"");

		return convertView;
	}

}
