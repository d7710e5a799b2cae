/*
 * Holds the icon image view and label text view for one market list row, along with its activity.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.safe.ddm.MarketActivity;

public class MarketItemViewHolder {
	public ImageView icon;
	public TextView label;

	final MarketActivity activity;

	MarketItemViewHolder(MarketActivity activity) {
		this.activity = activity;
	}

}
