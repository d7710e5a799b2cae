package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvatro.safe.ddm.SettingActivity;

import java.util.List;

/**
 * Drives the progress dialog for update checks (100 to 104) and feedback uploads (200 to 202).
 * Unknown codes are ignored.
 */
public class SettingHandler extends Handler {

	final SettingActivity activity;

	public SettingHandler(SettingActivity activity2) {
		super();
		activity = activity2;
	}

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
		case 100:
				// Any dialog still showing is dismissed first, so only one progress dialog exists
				// at a time.
				if (SettingActivity.getUpdateChecker(activity) != null)
				{
					SettingActivity.getUpdateChecker(activity).dismiss();
					SettingActivity.setUpdateChecker(activity, null);
				}
				SettingActivity.setUpdateChecker(activity, new MessageDialog(activity));
				SettingActivity.getUpdateChecker(activity).setTitleText("正在检查更新，请稍侯");
				SettingActivity.getUpdateChecker(activity).setDetailText(2131230720);
				SettingActivity.getUpdateChecker(activity).show();
				break;

		case 101:
			if (SettingActivity.getUpdateChecker(activity) != null)
			{
				SettingActivity.getUpdateChecker(activity).dismiss();
				SettingActivity.setUpdateChecker(activity, null);
			}
			Toast.makeText(activity, "检查更新失败，请稍后再试。", 1).show();
			break;

		case 103:
			try {
				if (SettingActivity.getUpdateChecker(activity) != null)
				{
					SettingActivity.getUpdateChecker(activity).dismiss();
					SettingActivity.setUpdateChecker(activity, null);
				}
				// obj must be a list of UpdateInfo. A null or wrong type is caught, and its stack
				// trace is only printed.
				UpdateDownloader updateDownloader = new UpdateDownloader(activity);
				// download the first update entry that belongs to this app
				for (UpdateInfo updateinfo : (List<UpdateInfo>) message.obj)
					if (updateinfo.packageName.equals(activity.getPackageName())) {
						// Only the first matching entry is downloaded. If nothing matches, nothing
						// happens and no toast appears.
						updateDownloader.startDownload(updateinfo.downloadUrl, 1);
						break;
					}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 104:
			if (SettingActivity.getUpdateChecker(activity) != null)
			{
				SettingActivity.getUpdateChecker(activity).dismiss();
				SettingActivity.setUpdateChecker(activity, null);
			}
			Toast.makeText(activity, "您使用的是最新版本，不需要更新.", 1).show();
			break;

		case 200:
			if (SettingActivity.getUpdateChecker(activity) != null) {
				SettingActivity.getUpdateChecker(activity).dismiss();
				SettingActivity.setUpdateChecker(activity, null);
			}
			// Same reuse rule as message 100: the old dialog is closed before a new one is shown.
			SettingActivity.setUpdateChecker(activity, new MessageDialog(activity));
			SettingActivity.getUpdateChecker(activity).setTitleText("正在上传用户意见，请稍侯");
			SettingActivity.getUpdateChecker(activity).setDetailText(2131230720);
			SettingActivity.getUpdateChecker(activity).show();
			break;

		case 201:
			if (SettingActivity.getUpdateChecker(activity) != null)
			{
				SettingActivity.getUpdateChecker(activity).dismiss();
				SettingActivity.setUpdateChecker(activity, null);
			}
			Toast.makeText(activity, "感谢你提出的宝贵意见。", 1).show();
			break;

		case 202:
			if (SettingActivity.getUpdateChecker(activity) != null)
			{
				SettingActivity.getUpdateChecker(activity).dismiss();
				SettingActivity.setUpdateChecker(activity, null);
			}
			Toast.makeText(activity, "意见反馈失败，请稍后再试。", 1).show();
			break;

		default:
			break;
		}
	}
}
