package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebShareClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebShareClickListener(MarketWebActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(View view) {
		// Delegates the click to the activity's closeActivity. The view is unused.
		activity.closeActivity();
	}
}
