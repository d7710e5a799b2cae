/*
 * Cancel in the path dialog writes the activity's saved setting path back into the setting_path
 * preference, then dismisses the dialog without sending any download task.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebPathCancelClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebPathCancelClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		DefaultPreferences.getPreferences(activity).setAttribute("setting_path", MarketWebActivity.getSettingPath(activity));
		MarketWebActivity.getPathDialog(activity).dismiss();
	}
}
