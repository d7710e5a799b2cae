package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebCancelClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebCancelClickListener(MarketWebActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(View view) {
		// Delegates the click to the activity's goForward. The view is unused.
		activity.goForward();
	}
}
