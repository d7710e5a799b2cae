package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.SettingActivity;

public class SettingUserHabitClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingUserHabitClickListener(SettingActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(View view) {
		DebugLog.log("BaseActivity", (new StringBuilder())
				.append(">>>>>>>>>").append(
						SettingActivity.getUserExpToggle(activity).isChecked())
				.toString());
		// Flips the stored flag. The checkbox state is only logged and plays no part in the new
		// value.
		boolean flag = DefaultPreferences.getPreferences().isUserHabitOpen(
				activity);
		DefaultPreferences.getPreferences().setUserHabitOpen(activity, !flag);
	}
}
