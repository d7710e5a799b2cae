/*
 * Uses the refresh button's tag as its state, where "0" means it shows stop. If the tag is "0" and
 * the page-loaded flag is set, a click stops loading and switches to refresh with tag "1".
 * Otherwise it reloads and switches back to stop with tag "0".
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebReloadClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebReloadClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if ("0".equals(MarketWebActivity.getRefreshButton(activity).getTag()) && MarketWebActivity.isPageLoaded(activity))
		{
			MarketWebActivity.getWebView(activity).stopLoading();
			MarketWebActivity.getRefreshButton(activity).setBackgroundResource(R.drawable.page_refresh);
			MarketWebActivity.getRefreshButton(activity).setTag("1");
		} else
		{
			activity.reload();
			MarketWebActivity.getRefreshButton(activity).setBackgroundResource(R.drawable.page_stop);
			MarketWebActivity.getRefreshButton(activity).setTag("0");
		}
	}
}
