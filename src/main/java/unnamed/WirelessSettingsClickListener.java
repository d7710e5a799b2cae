/*
 * View click handler that opens the system wireless settings, then dismisses the dialog from
 * BaseActivity.getConfirmDialog directly rather than through dismissDialog.
 */
package unnamed;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.belvatro.safe.ddm.BaseActivity;

public class WirelessSettingsClickListener implements View.OnClickListener {

    final BaseActivity activity;

    public WirelessSettingsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        BaseActivity.getConfirmDialog(activity).dismiss();

    }
}
