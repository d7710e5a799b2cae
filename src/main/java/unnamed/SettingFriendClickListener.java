/*
 * Records the D_FRIEND habit, then asks the activity to share the app.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingFriendClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingFriendClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UserHabitStats.recordHabit(activity, "D_FRIEND");
		try {
			activity.shareApp();
		} catch (Exception e) {
			Toast.makeText(activity, "\u6CA1\u6709\u53EF\u53D1\u9001\u7684\u9014\u5F84",
					Toast.LENGTH_LONG).show();
		}
	}
}
