/*
 * Save in the path dialog copies the name and folder into the activity's DownTask and checks that
 * neither is blank. It creates the folder and stores the folder and default-path toggle as
 * preferences. Then it sends the task to the handler as message 5 to be broadcast, and dismisses
 * the dialog.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.MarketWebActivity;

import java.io.File;

public class MarketWebSaveClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebSaveClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Message message = Message.obtain();
		// The fields are copied before validation, so the task keeps the typed values even when a
		// toast rejects them.
		MarketWebActivity.getDownTask(activity).setName(MarketWebActivity.getPathDialog(activity).getNameText());
		MarketWebActivity.getDownTask(activity).setParentPath(MarketWebActivity.getPathDialog(activity).getPathText());
		// When either field is blank, a toast is shown and the dialog stays open for correction.
		if (FileUtils.isBlank(MarketWebActivity.getPathDialog(activity).getNameText()))
		{
			Toast.makeText(activity, R.string.dlg_filename_null, Toast.LENGTH_SHORT).show();
		} else
		{
			if (FileUtils.isBlank(MarketWebActivity.getPathDialog(activity).getPathText()))
			{
				Toast.makeText(activity, R.string.dlg_filepath_null, Toast.LENGTH_SHORT).show();
				return;
			}
			File file = new File(MarketWebActivity.getDownTask(activity).getParentPath(), MarketWebActivity.getDownTask(activity).getName());
			File folder = new File(MarketWebActivity.getDownTask(activity).getParentPath());
			if (!folder.exists() || !folder.isDirectory())
				folder.mkdirs();
			DefaultPreferences.getPreferences(activity).setAttribute("setting_path", MarketWebActivity.getPathDialog(activity).getPathText());
			DefaultPreferences.getPreferences(activity).setAttribute("default_path", MarketWebActivity.getPathDialog(activity).getToggleState() + "");
			DebugLog.log(MarketWebActivity.getLogTag(), "ffffffffffff getPath:" + file.getAbsolutePath());
			MarketWebActivity.getDownTask(activity).setPath(file.getAbsolutePath());
			// avoid overwriting an existing file by appending a timestamp to the name
			if (file.exists() && file.isFile())
			{
				String name = MarketWebActivity.getDownTask(activity).getName();
				// Drops the last four characters and adds a timestamp before a new .apk suffix, so
				// app.apk becomes app_<timestamp>.apk. Names of four characters or fewer keep
				// their whole text.
				if (!FileUtils.isBlank(name) && name.length() > 4)
					name = name.substring(0, name.length() - 4) + "_" + FileUtils.currentTimestamp() + ".apk";
				else
					name = name + "_" + FileUtils.currentTimestamp() + ".apk";
				File renamed = new File(MarketWebActivity.getDownTask(activity).getParentPath(), name);
				MarketWebActivity.getDownTask(activity).setPath(renamed.getAbsolutePath());
			}
			// The handler broadcasts the task in obj as a new download.
			message.what = 5;
			message.obj = MarketWebActivity.getDownTask(activity);
			MarketWebActivity.getTimeoutHandler(activity).sendMessage(message);
			MarketWebActivity.getPathDialog(activity).dismiss();
		}
	}
}
