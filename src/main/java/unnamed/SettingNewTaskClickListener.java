/*
 * Records the D_NEWTASK habit for the settings activity on each click and does nothing else.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingNewTaskClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingNewTaskClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UserHabitStats.recordHabit(activity, "D_NEWTASK");
	}
}
