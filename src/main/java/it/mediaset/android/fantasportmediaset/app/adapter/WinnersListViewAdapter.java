/*
 * Shows a list of daily winners, one row per item, built from the row_winner layout. Recycled row
 * views are reused: each row's ViewHolder, kept in the view's tag, saves repeated findViewById
 * lookups. For each position, getView takes the item from the ArrayAdapter's list and picks a
 * title from its tipo code. It then fills the team, province and prize text views.
 */
package it.mediaset.android.fantasportmediaset.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.neopixl.pixlui.components.textview.TextView;

import it.mediaset.android.fantasportmediaset.R;
import it.mediaset.android.fantasportmediaset.http.response.DailyWinnerResponse;

import java.util.List;

/**
 * getView below builds every list row itself, so the layout id handed to the superclass does not
 * shape these rows.
 */
public class WinnersListViewAdapter extends ArrayAdapter<DailyWinnerResponse.DailyWinner> {

    private Context mContext = null;
    private LayoutInflater mInflater;

    public WinnersListViewAdapter(Context ctx, List<DailyWinnerResponse.DailyWinner> objects) {
        super(ctx, android.R.layout.simple_list_item_1, objects);
        mContext = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root means the row's own layout_* attributes are not resolved
            // against the list's parent.
            convertView = mInflater.inflate(R.layout.row_winner, null);
            holder = new ViewHolder();
            holder.team = (TextView) convertView.findViewById(R.id.team);
            holder.zone = (TextView) convertView.findViewById(R.id.zone);
            holder.rewards = (TextView) convertView.findViewById(R.id.rewards);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title_inner);
            // Storing the holder in the tag lets a recycled view skip the four findViewById calls
            // on later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyWinnerResponse.DailyWinner item = getItem(position);
        // Codes 2, 5, 6 and 7 all give the same title; any tipo outside 1 to 7 sets no title, so a
        // recycled row keeps whatever title it showed last.
        switch (item.tipo)
        {
            case 1:
                holder.title.setText("VINCITORE ABILITA'");
                break;
            case 2:
                holder.title.setText("VINCITORE ESTRAZIONE");
                break;
            case 3:
                holder.title.setText("VINCITORE GIRONE DI ANDATA");
                break;
            case 4:
                holder.title.setText("VINCITORE GIRONE DI RITORNO");
                break;
            case 5:
                holder.title.setText("VINCITORE ESTRAZIONE");
                break;
            case 6:
                holder.title.setText("VINCITORE ESTRAZIONE");
                break;
            case 7:
                holder.title.setText("VINCITORE ESTRAZIONE");
                break;
        }
        // Appending "" makes the argument a String whatever the field's type; a null reference
        // shows as the text null.
        holder.team.setText(item.nome_squadra + "");
        // Every item needs anagrafica set, because its province is read without a null check.
        holder.zone.setText(item.anagrafica.getProvincia());
        holder.rewards.setText(item.premio);

        return convertView;
    }

    static class ViewHolder {
        TextView team;
        TextView zone;
        TextView rewards;
        TextView title;
    }

}
