package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.SettingActivity;

public class SettingUserHabitClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingUserHabitClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		DebugLog.log("BaseActivity", ">>>>>>>>>"
				+ SettingActivity.getUserExpToggle(activity).isChecked());
		// The toggle has already flipped the stored flag; the switch follows its new state.
		DefaultPreferences.getPreferences().setUserHabitOpen(activity,
				SettingActivity.getUserExpToggle(activity).isChecked());
	}
}
