/*
 * Grid adapter over the market activity's item list. Each cell shows an item's name and, when it
 * has one, its icon, and both views get new click listeners for that position. Cells are reused
 * through a holder kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.safe.ddm.MarketActivity;
import com.belvatro.safe.ddm.R;

public class MarketAppAdapter extends BaseAdapter {

    private Context context;

    final MarketActivity activity;

    public MarketAppAdapter(MarketActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return MarketActivity.getItems(this.activity).size();
    }

    @Override
    public Object getItem(int position) {
        return MarketActivity.getItems(this.activity).get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketItemViewHolder holder = null;
        // A new cell is inflated only when no view is given for reuse; a reused cell already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.market_item, null);
            holder = new MarketItemViewHolder(this.activity);
            holder.label = (TextView) convertView
                    .findViewById(R.id.gridview_itemLabel);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.gridview_itemImage);
            convertView.setTag(holder);
        } else {
            holder = (MarketItemViewHolder) convertView.getTag();
        }

        holder.label.setText(MarketActivity.getItems(this.activity).get(position).name);
        // An icon value of -1 skips setting the background, leaving whatever the cell already
        // shows.
        if (MarketActivity.getItems(this.activity).get(position).icon != -1) {
            holder.icon
                    .setBackgroundResource(MarketActivity.getItems(this.activity).get(position).icon);
        }
        // Listeners are replaced on every bind, so a reused cell responds for its current
        // position; the icon and the label each get their own listener type.
        holder.icon.setOnClickListener(new AdapterItemClickListener(this, position));
        holder.label.setOnClickListener(new MarketItemClickListener(this, position));
        return convertView;
    }
}
