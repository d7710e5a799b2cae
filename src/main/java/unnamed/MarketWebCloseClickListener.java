/*
 * Close-button listener that hands each click straight to the activity's closeActivity method.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebCloseClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebCloseClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.closeActivity();
	}
}
