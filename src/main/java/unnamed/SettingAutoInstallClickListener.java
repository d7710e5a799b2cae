/*
 * Records the D_AUTOINS habit for the settings activity on each click; the listener does nothing
 * more.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingAutoInstallClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingAutoInstallClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UserHabitStats.recordHabit(activity, "D_AUTOINS");
	}
}
