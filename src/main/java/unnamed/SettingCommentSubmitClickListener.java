/*
 * Submits feedback from the comment dialog. The title is always saved. The text is saved and
 * passed to sendUpdateMessage only when it is not empty. Empty text only gets a toast. This
 * listener dismisses the dialog in neither case.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.SettingActivity;

public class SettingCommentSubmitClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;

	public SettingCommentSubmitClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String title = SettingActivity.getCommentDialog(activity).getInputText();
		String text = SettingActivity.getCommentDialog(activity).getSecondInputText();
		DefaultPreferences.getPreferences(activity).saveCommentTitle(activity, title);
		if (text.length() == 0)
			Toast.makeText(activity, "内容不能为空", Toast.LENGTH_LONG).show();
		else
		{
			DefaultPreferences.getPreferences(activity).saveCommentText(activity, text);
			activity.sendUpdateMessage(title, text);
		}
	}
}
