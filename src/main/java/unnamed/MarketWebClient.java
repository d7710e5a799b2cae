/*
 * Turns web view load events into messages for the activity's timeout handler. onLoadStart clears
 * the error flag, starts the progress tick (what 9) and switches the refresh button to stop (what
 * 0). onLoadError sets the flag and cancels the tick. onLoadFinished cancels the tick and sends
 * what 1, with arg1 telling the handler to show either the page or the error view. shouldLoading
 * catches APK links, builds a DownTask and sends what 100 in place of loading them.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.MarketWebActivity;
import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safeappdemo.positivedefense.PdCheckUrl;

import java.io.File;

public class MarketWebClient implements PageLoadListener {

	final MarketWebActivity activity;

	/**
	 * Set by an error, and cleared when the next load starts.
	 */
	private boolean errorFound;

	public MarketWebClient(MarketWebActivity activity) {
		this.activity = activity;
		errorFound = false;
	}

	@Override
	public void onLoadError(int errorCode, String description, String failingUrl) {
		DebugLog.log(MarketWebActivity.getLogTag(), ">>> onLoadError url :" + description);
		errorFound = true;
		// Cancels the pending progress tick so the progress bar stops moving after a failure.
		MarketWebActivity.getTimeoutHandler(activity).removeMessages(9);
		MarketWebActivity.setPageLoaded(activity, false);
	}

	@Override
	public boolean shouldLoading(String url) {
		boolean shouldLoad = true;
		DebugLog.log(MarketWebActivity.getLogTag(), ">>>>>>>>>>>>>>>>>>onShouldLoading url :" + url);
		MarketWebActivity.setPageLoaded(activity, true);
		MarketWebActivity.getUrlChecker(activity);
		// APK links are handed to the download manager instead of the web view
		if (PdCheckUrl.UriMatcher(url).equals("application/vnd.android.package-archive"))
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				Toast.makeText(activity, activity.getString(R.string.down_sdcard_not_found), Toast.LENGTH_LONG).show();
			else {
				// A name derived from the URL is always stored on the task, even a blank one; the
				// folder and path are set only when that name is not blank.
				MarketWebActivity.setDownTask(activity, new DownTask(url));
				MarketWebActivity.getDownTask(activity).setApk(true);
				String fileName = FileUtils.fileNameFromUrl(url);
				MarketWebActivity.getDownTask(activity).setName(fileName);
				if (!FileUtils.isBlank(fileName)) {
					String folder = DefaultPreferences.getPreferences(activity).getAttribute("setting_path", AppPaths.APP_DIR);
					File file = new File(folder);
					// Creates the folder if it is missing, or if the path exists but is a file, so
					// the target path points inside a real directory.
					if (!file.exists() || !file.isDirectory())
						file.mkdirs();
					MarketWebActivity.getDownTask(activity).setParentPath(folder);
					File target = new File(folder, fileName);
					MarketWebActivity.getDownTask(activity).setPath(target.getAbsolutePath());
					MarketWebActivity.getDownTask(activity).setParentPath(folder);
				}
				// Message 100 makes the handler check the network type first, then either show a
				// dialog or start the download.
				MarketWebActivity.getTimeoutHandler(activity).sendEmptyMessage(100);
				// Returning false stops the web view from loading the APK URL itself, since the
				// download task now handles it.
				shouldLoad = false;
			}
		return shouldLoad;
	}


	@Override
	public void onLoadStart(String url) {
		DebugLog.log(MarketWebActivity.getLogTag(), ">>> onLoadStart url :" + url);
		errorFound = false;
		// The first tick comes after 200 ms and then reschedules itself in the handler until a
		// finish or error removes it.
		MarketWebActivity.getTimeoutHandler(activity).sendEmptyMessageDelayed(9, 200L);
		MarketWebActivity.getTimeoutHandler(activity).sendEmptyMessage(0);
	}

	@Override
	public void onLoadFinished(String url) {
		DebugLog.log(MarketWebActivity.getLogTag(), ">>> onLoadFinished isErrorFound :" + errorFound);
		MarketWebActivity.getTimeoutHandler(activity).removeMessages(9);
		Message message = Message.obtain();
		// The handler shows the web view when arg1 is 0 and the error view when it is 1.
		message.arg1 = errorFound ? 1 : 0;
		message.what = 1;
		MarketWebActivity.getTimeoutHandler(activity).sendMessage(message);
		MarketWebActivity.setPageLoaded(activity, false);
	}
}
