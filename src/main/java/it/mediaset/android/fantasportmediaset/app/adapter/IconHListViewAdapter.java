/*
 * Renders a horizontal strip of vote event icons, one per VoteBean, each as a text view with its
 * icon drawn to the right and an optional count.
 */
package it.mediaset.android.fantasportmediaset.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.app.bean.VoteBean;

import java.util.List;

public class IconHListViewAdapter extends ArrayAdapter<VoteBean> {

	private LayoutInflater mInflater;

	public IconHListViewAdapter(Context context, List<VoteBean> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class ViewHolder {
		TextView event_type_icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_icon, null);

			holder = new ViewHolder();

			holder.event_type_icon = (TextView) convertView.findViewById(R.id.event_type_icon);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		VoteBean _item = getItem(position);
		
		// Text resets to empty for every row, so a recycled view keeps no old count. A count of 1
		// shows only the icon; a count of 3 shows 3 beside it.
		String _text = "";
		// The icon resource comes from the bean's key.
		int _drawable = _item.getDrawableImageId(_item.key);
		if(_item.vote > 1){
			_text = "" + _item.vote;
		}
		
		holder.event_type_icon.setText(_text);
		holder.event_type_icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, _drawable, 0);

		return convertView;
	}
}
