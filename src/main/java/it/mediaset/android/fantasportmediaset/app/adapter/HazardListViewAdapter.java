/*
 * Lists the answers of a hazard question, each row showing a letter and the answer text, and
 * recycles row views through a ViewHolder. The adapter keeps the list it was given so
 * invalidateView can clear every answer's enable flag, which getView turns into the row's enabled
 * state.
 */
package it.mediaset.android.fantasportmediaset.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.http.response.HazardResponse;

import java.util.Iterator;
import java.util.List;

public class HazardListViewAdapter extends ArrayAdapter<HazardResponse.Risposta> {

	/**
	 * Row letters by position: position 0 shows A and position 9 shows L; positions from 24 upward
	 * have no letter, so substring throws for them.
	 */
	private static final String HAZARD_LETTER = "ABCDEFGHILMNOPQRSTUVWXYZ";

	public interface Callback{
		public void onResposeIsPresent(View convertView);
	}

	private LayoutInflater mInflater = null;
	private List<HazardResponse.Risposta> objects;
	private Callback callback;

	public HazardListViewAdapter(Context context, List<HazardResponse.Risposta> objects, Callback callback) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.callback = callback;
		this.objects = objects;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Changes only the data; rows show the new state when getView next draws them.
	 */
	public void invalidateView(){
		Iterator<HazardResponse.Risposta> iterator = objects.iterator();
		while(iterator.hasNext()){
			iterator.next().enable = false;
		}
	}

	static class ViewHolder {
		TextView response_lettera;
		TextView response_hazard;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_result_hazard, null);

			holder = new ViewHolder();

			holder.response_hazard = (TextView) convertView.findViewById(R.id.response_hazard);
			holder.response_lettera = (TextView) convertView.findViewById(R.id.response_lettera);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HazardResponse.Risposta row = getItem(position);

		holder.response_hazard.setText(row.voce);

		// Inverted: an answer whose enable flag is true gets a disabled row.
		convertView.setEnabled(!row.enable);
		holder.response_lettera.setText(HAZARD_LETTER.substring(position, position+1));

		return convertView;
	}

}
