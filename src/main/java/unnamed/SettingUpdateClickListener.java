package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingUpdateClickListener implements android.view.View.OnClickListener {


	final SettingActivity activity;

	public SettingUpdateClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Delegates the click to the activity's showHelpDialog.
		activity.showHelpDialog();
	}
}
