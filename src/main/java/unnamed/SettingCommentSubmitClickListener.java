package unnamed;

import android.view.View;
import android.widget.Toast;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.SettingActivity;

public class SettingCommentSubmitClickListener implements android.view.View.OnClickListener {
	final SettingActivity activity;

	public SettingCommentSubmitClickListener(SettingActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(View view) {
		String s = SettingActivity.getCommentDialog(activity).getInputText();
		String s1 = SettingActivity.getCommentDialog(activity).getSecondInputText();
		// The title is saved before the empty check, so it persists even when the text is
		// rejected.
		DefaultPreferences.getPreferences(activity).saveCommentTitle(activity, s);
		// Only empty text is rejected. Whitespace-only text is accepted and submitted.
		if (s1.length() == 0)
			Toast.makeText(activity, "内容不能为空", 1).show();
		else
		{
			DefaultPreferences.getPreferences(activity).saveCommentText(activity, s1);
			activity.sendUpdateMessage(s, s1);
		}
	}
}
