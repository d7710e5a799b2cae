/*
 * Forward-button listener that calls the web activity's goForward on each click, with no checks of
 * its own.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebForwardClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebForwardClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.goForward();
	}
}
