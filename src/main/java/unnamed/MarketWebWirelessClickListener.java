/*
 * Each click opens the system wireless settings screen through the standard WIRELESS_SETTINGS
 * intent action.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebWirelessClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebWirelessClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
	}
}
