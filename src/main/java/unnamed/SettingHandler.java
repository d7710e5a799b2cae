/*
 * Drives the settings activity's progress dialog and result toasts from message codes. Codes 100
 * and 200 open a new MessageDialog for the update check or the feedback upload. Codes 101, 103,
 * 104, 201 and 202 close it and report a result. Each case first dismisses and clears any dialog
 * already held, so repeated messages never leave two open. Unknown codes are ignored.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvatro.safe.ddm.SettingActivity;

import java.util.List;

public class SettingHandler extends Handler {

	final SettingActivity activity;

	public SettingHandler(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
		case 100:
				if (SettingActivity.getUpdateDialog(activity) != null)
				{
					SettingActivity.getUpdateDialog(activity).dismiss();
					SettingActivity.setUpdateDialog(activity, null);
				}
				// Created fresh for each check, after the earlier dialog has been dismissed and
				// cleared.
				SettingActivity.setUpdateDialog(activity, new MessageDialog(activity));
				SettingActivity.getUpdateDialog(activity).setTitleText("正在检查更新，请稍侯");
				SettingActivity.getUpdateDialog(activity).setDetailText(R.string.app_name);
				SettingActivity.getUpdateDialog(activity).show();
				break;

		case 101:
			if (SettingActivity.getUpdateDialog(activity) != null)
			{
				SettingActivity.getUpdateDialog(activity).dismiss();
				SettingActivity.setUpdateDialog(activity, null);
			}
			Toast.makeText(activity, "检查更新失败，请稍后再试。", Toast.LENGTH_LONG).show();
			break;

		// message.obj must be a list of UpdateInfo; any exception, including a wrong type, is
		// caught and printed, so the handler keeps running.
		case 103:
			try {
				if (SettingActivity.getUpdateDialog(activity) != null)
				{
					SettingActivity.getUpdateDialog(activity).dismiss();
					SettingActivity.setUpdateDialog(activity, null);
				}
				UpdateDownloader updateDownloader = new UpdateDownloader(activity);
				// download the first update entry that belongs to this app
				for (UpdateInfo updateinfo : (List<UpdateInfo>) message.obj)
					if (updateinfo.packageName.equals(activity.getPackageName())) {
						// Only the first entry whose package name matches this app is downloaded.
						// With no match, nothing is downloaded and no toast is shown.
						updateDownloader.startDownload(updateinfo.downloadUrl, 1);
						break;
					}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 104:
			if (SettingActivity.getUpdateDialog(activity) != null)
			{
				SettingActivity.getUpdateDialog(activity).dismiss();
				SettingActivity.setUpdateDialog(activity, null);
			}
			Toast.makeText(activity, "您使用的是最新版本，不需要更新.", Toast.LENGTH_LONG).show();
			break;

		case 200:
			if (SettingActivity.getUpdateDialog(activity) != null) {
				SettingActivity.getUpdateDialog(activity).dismiss();
				SettingActivity.setUpdateDialog(activity, null);
			}
			// Same pattern as 100: any old dialog is replaced before the upload message is shown.
			SettingActivity.setUpdateDialog(activity, new MessageDialog(activity));
			SettingActivity.getUpdateDialog(activity).setTitleText("正在上传用户意见，请稍侯");
			SettingActivity.getUpdateDialog(activity).setDetailText(R.string.app_name);
			SettingActivity.getUpdateDialog(activity).show();
			break;

		case 201:
			if (SettingActivity.getUpdateDialog(activity) != null)
			{
				SettingActivity.getUpdateDialog(activity).dismiss();
				SettingActivity.setUpdateDialog(activity, null);
			}
			Toast.makeText(activity, "感谢你提出的宝贵意见。", Toast.LENGTH_LONG).show();
			break;

		case 202:
			if (SettingActivity.getUpdateDialog(activity) != null)
			{
				SettingActivity.getUpdateDialog(activity).dismiss();
				SettingActivity.setUpdateDialog(activity, null);
			}
			Toast.makeText(activity, "意见反馈失败，请稍后再试。", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
	}
}
