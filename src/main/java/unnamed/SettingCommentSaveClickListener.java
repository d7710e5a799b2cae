/*
 * Saves both fields of the comment dialog, title and then text, through the default preferences
 * and closes the dialog. Unlike the submit listener, it also accepts empty text and sends nothing.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.SettingActivity;

public class SettingCommentSaveClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingCommentSaveClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String title = SettingActivity.getCommentDialog(activity).getInputText();
		String text = SettingActivity.getCommentDialog(activity).getSecondInputText();
		DefaultPreferences.getPreferences(activity).saveCommentTitle(activity, title);
		DefaultPreferences.getPreferences(activity).saveCommentText(activity, text);
		SettingActivity.getCommentDialog(activity).dismiss();
	}
}
