/*
 * Click listener for one entry of the market list. It records the tapped position as a habit, then
 * asks the activity to open that entry's page from its name and URL.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketActivity;

class MarketItemClickListener implements View.OnClickListener {

    final MarketAppAdapter owner;
    final int position;

    MarketItemClickListener(MarketAppAdapter adapter, int itemPosition) {
        owner = adapter;
        position = itemPosition;
    }

    @Override
    public void onClick(View view) {
        MarketActivity.recordMarketHabit(owner.activity, position);
        owner.activity.openWebPage(MarketActivity.getItems(owner.activity).get(position).name, MarketActivity.getItems(owner.activity).get(position).url);
    }
}
