/*
 * Records the D_PATH habit, even when storage is missing. If external storage is mounted, it opens
 * the file browser for a result with request code 0 and passes in the saved download folder.
 * Otherwise it shows a long toast saying the SD card is missing.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.FileBrowserActivity;
import com.belvatro.safe.ddm.SettingActivity;

public class SettingPathClickListener implements android.view.View.OnClickListener {

	final SettingActivity activity;

	public SettingPathClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UserHabitStats.recordHabit(activity, "D_PATH");
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(activity, activity.getString(R.string.down_sdcard_not_found), Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(activity, FileBrowserActivity.class);
			// Falls back to AppPaths.APP_DIR when no setting_path preference has been stored yet.
			intent.putExtra("setting_path", DefaultPreferences.getPreferences(activity).getAttribute("setting_path", AppPaths.APP_DIR));
			activity.startActivityForResult(intent, 0);
		}
	}
}
