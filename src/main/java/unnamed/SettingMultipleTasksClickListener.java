/*
 * Records the D_TASKS habit, then broadcasts the multiple-tasks action with no extras for a
 * receiver elsewhere to handle.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingMultipleTasksClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingMultipleTasksClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UserHabitStats.recordHabit(activity, "D_TASKS");
		Intent intent = new Intent("com.belvatro.safe.dmm.multiple");
		activity.sendBroadcast(intent);
	}
}
