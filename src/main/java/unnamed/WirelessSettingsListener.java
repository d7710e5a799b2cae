/*
 * Click listener that opens the system wireless settings screen and then dismisses the activity's
 * confirm dialog.
 */
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.belvatro.safe.ddm.BaseActivity;

public class WirelessSettingsListener implements View.OnClickListener {
	
final BaseActivity activity;
	
	public WirelessSettingsListener(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		activity.startActivity(intent);
		BaseActivity.getConfirmDialog(activity).dismiss();
	}
}
