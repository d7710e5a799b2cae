package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.SettingActivity;

public class SettingCommentSaveClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingCommentSaveClickListener(SettingActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(View view) {
		String s = SettingActivity.getCommentDialog(activity).getInputText();
		String s1 = SettingActivity.getCommentDialog(activity).getSecondInputText();
		// Saves title and text as drafts without checking them, even when empty, then closes the
		// dialog.
		DefaultPreferences.getPreferences(activity).saveCommentTitle(activity, s);
		DefaultPreferences.getPreferences(activity).saveCommentText(activity, s1);
		SettingActivity.getCommentDialog(activity).dismiss();
	}
}
