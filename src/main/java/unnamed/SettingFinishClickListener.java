/*
 * Finish-button listener that closes the settings activity by calling finish on each click.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingFinishClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingFinishClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
