/*
 * Click handler tied to one grid position: it records the tap as a market habit, then opens the
 * item at that position as a web page, passing the item's name and URL.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketActivity;

class AdapterItemClickListener implements View.OnClickListener {
    final MarketAppAdapter adapter;
    final int position;

    AdapterItemClickListener(MarketAppAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MarketActivity.recordMarketHabit(this.adapter.activity, this.position);
        // The position is looked up in the activity's current item list at click time, so it must
        // still be in range if the list changed after binding.
        this.adapter.activity.openWebPage(MarketActivity.getItems(this.adapter.activity).get(this.position).name,
                MarketActivity.getItems(this.adapter.activity).get(this.position).url);
    }
}
