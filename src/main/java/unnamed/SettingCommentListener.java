/*
 * Click listener for the settings screen that records the habit key D_COMMENT through
 * UserHabitStats and then opens the activity's comment dialog.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingCommentListener implements View.OnClickListener
{
    final SettingActivity activity;

    public SettingCommentListener(SettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(View view)
    {
        UserHabitStats.recordHabit(activity, "D_COMMENT");
        activity.showCommentDialog();
    }
}
