/*
 * Keeps the MarketWebActivity given at construction and ignores which view was clicked, so one
 * instance can serve any button meant to step back.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebBackClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebBackClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Delegates the click to the activity's goBack.
		activity.goBack();
	}
}
