/*
 * Records the D_UPGRADE habit, then asks the settings activity to begin an update check through
 * triggerCheckUpdate.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingUpdateClickListener implements View.OnClickListener
{
    final SettingActivity activity;

    public SettingUpdateClickListener(SettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        UserHabitStats.recordHabit(activity, "D_UPGRADE");
        SettingActivity.triggerCheckUpdate(activity);
    }
}
