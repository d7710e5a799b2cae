/*
 * Background thread that creates the downloader's save directory if it is missing, then downloads
 * the given APK address into it. Any exception is sent to the downloader's handler as a message
 * with what set to -1 and the exception text under "error".
 */
package unnamed;

import android.os.Message;

import java.io.File;

class UpdateDownloadThread extends Thread {

	final UpdateDownloader downloader;
	final String url;

	UpdateDownloadThread(UpdateDownloader updatedownloader, String apkurl) {
		downloader = updatedownloader;
		url = apkurl;
	}

	@Override
	public void run() {
		try {
			File saveDirFile = new File(downloader.saveDir);
			if (!saveDirFile.exists()) {
				saveDirFile.mkdirs();
			}

			downloader.downloadApk(url, downloader.saveDir);
		} catch (Exception exception) {
			exception.printStackTrace();
			Message message = new Message();
			message.what = -1;
			message.getData().putString("error", exception.getMessage());
			downloader.handler.sendMessage(message);
		}

	}
}
