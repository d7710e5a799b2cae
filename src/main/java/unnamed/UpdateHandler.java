/*
 * Runs on the Looper thread it was created on and turns UpdateDownloader status codes into UI. -1
 * shows a failure toast, dismisses the dialog and deletes the partial file. 0 replaces the startup
 * spinner with a horizontal progress dialog. 1 updates the progress, and 2 clears the update flag,
 * dismisses the dialog and opens the installer. Values come from the downloader's fields, not from
 * the message.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvatro.safe.ddm.DefaultPreferences;

import java.io.File;

class UpdateHandler extends Handler {

	final UpdateDownloader downloader;

	UpdateHandler(UpdateDownloader updatedownloader) {
		downloader = updatedownloader;
	}

	@Override
	public void handleMessage(Message message) {
		// Messages are dropped when the handling thread has been interrupted.
		if (Thread.currentThread().isInterrupted()) {
		} else {

			switch (message.what) {

			case -1:
				try {
					Toast
							.makeText(downloader.context,
									"下载失败", Toast.LENGTH_LONG)
							.show();
					// Nulling the dialog after dismissing lets a later failure message skip it
					// safely.
					if (downloader.progressDialog != null) {
						downloader.progressDialog.dismiss();
						downloader.progressDialog = null;
					}

					if (downloader.savePath != null) {
						FileUtils.deleteFile(downloader.savePath);
					}
				} catch (Exception exception) {
					exception.printStackTrace();

				}

				break;

			// The bar's maximum is totalBytes, which downloadApk sets from the content length
			// before sending status 0. For example, a 2,000,000-byte APK gives a bar from 0 to
			// 2,000,000.
			case 0:
				if (downloader.silent)
					;
				else {
					downloader.progressDialog.dismiss();
					downloader.progressDialog = new CustomProgressDialog(
							downloader.context);
					downloader.progressDialog
							.setMax(downloader.totalBytes);
					downloader.progressDialog.setTitle("示例下载");
					downloader.progressDialog
							.setProgressStyle(CustomProgressDialog.STYLE_HORIZONTAL);
					downloader.progressDialog.setMessage("正在下载...");
					downloader.progressDialog
							.setProgress(0);
					downloader.progressDialog.setIndeterminate(false);
					downloader.progressDialog
							.setDisplayMode(1);
					downloader.progressDialog.show();
				}
				if (downloader.silent)
					;
				else
					downloader.progressDialog
							.setProgress(downloader.downloadedBytes);
				break;

			case 1:
				if (downloader.silent)
					;
				else
					downloader.progressDialog
							.setProgress(downloader.downloadedBytes);
				break;

			case 2:
				DefaultPreferences.getPreferences().setUpdateFlag(
						downloader.context, false);

				downloader.progressDialog.dismiss();

				// The file URI combined with the APK MIME type makes this VIEW intent resolve to
				// the system package installer.
				Uri uri = Uri.fromFile(new File(downloader.savePath));
				Intent intent2 = new Intent("android.intent.action.VIEW");
				intent2.setDataAndType(uri,
						"application/vnd.android.package-archive");
				downloader.context.startActivity(intent2);

				break;

			default:
				break;
			}
		}
		super.handleMessage(message);
	}
}
