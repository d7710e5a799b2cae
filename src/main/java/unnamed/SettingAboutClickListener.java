/*
 * Click listener that keeps the SettingActivity passed to its constructor and forwards every click
 * to it, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.SettingActivity;

public class SettingAboutClickListener implements android.view.View.OnClickListener {


	final SettingActivity activity;

	public SettingAboutClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Delegates the click to the activity's showAboutDialog.
		activity.showAboutDialog();
	}
}
