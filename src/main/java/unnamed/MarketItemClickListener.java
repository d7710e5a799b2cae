package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketActivity;

/**
 * Click handler bound to one row position, which must still index the activity's item list when
 * clicked. Reporting happens before the page opens.
 */
class MarketItemClickListener implements View.OnClickListener {

    final MarketAppAdapter owner;
    final int position;

    MarketItemClickListener(MarketAppAdapter adapter, int itemPosition) {
        owner = adapter;
        position = itemPosition;
    }

    @Override
    public void onClick(View view) {
        MarketActivity.reportSource(owner.activity, position);
        owner.activity.openWebPage(((MarketItem) MarketActivity.getItems(owner.activity).get(position)).name, ((MarketItem) MarketActivity.getItems(owner.activity).get(position)).path);
    }
}
