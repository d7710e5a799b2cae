/*
 * Records the D_3GTIP habit for the settings activity on each click and does nothing else.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class Setting3GTipClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public Setting3GTipClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UserHabitStats.recordHabit(activity, "D_3GTIP");
	}
}
