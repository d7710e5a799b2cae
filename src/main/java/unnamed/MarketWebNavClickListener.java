package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebNavClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebNavClickListener(MarketWebActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(View view) {
		// Delegates the click to the activity's retryLoad.
		activity.retryLoad();
	}
}
