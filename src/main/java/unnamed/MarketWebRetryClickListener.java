/*
 * Retry-button listener that hands each click straight to the web activity's retryLoad method.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebRetryClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebRetryClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.retryLoad();
	}
}
