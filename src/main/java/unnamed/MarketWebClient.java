package unnamed;

import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.MarketWebActivity;
import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safeappdemo.positivedefense.PdCheckUrl;

import java.io.File;

/**
 * Page-load callbacks for the market web view. They start and stop the progress ticks (message 9)
 * and report each load's result.
 */
public class MarketWebClient implements PageLoadListener {

	final MarketWebActivity activity;

	/**
	 * Set by an error, and cleared when the next load starts.
	 */
	private boolean errorFound;

	public MarketWebClient(MarketWebActivity activity2) {
		activity = activity2;
		errorFound = false;
	}

	@Override
	public void onLoadError(int i, String s, String s1) {
		DebugLog.log(MarketWebActivity.getLogTag(), (new StringBuilder()).append(">>> onLoadError url :").append(s).toString());
		errorFound = true;
		MarketWebActivity.getTimeoutHandler(activity).removeMessages(9);
		MarketWebActivity.setPageLoaded(activity, false);
	}

	@Override
	public boolean shouldLoading(String s) {
		// Returns true to let the page load. It returns false only after an APK link has been
		// turned into a download task.
		boolean flag = true;
		DebugLog.log(MarketWebActivity.getLogTag(), (new StringBuilder()).append(">>>>>>>>>>>>>>>>>>onShouldLoading url :").append(s).toString());
		MarketWebActivity.setPageLoaded(activity, true);
		MarketWebActivity.getUrlChecker(activity);
		// APK links are handed to the download manager instead of the web view
		if (PdCheckUrl.UriMatcher(s).equals("application/vnd.android.package-archive"))
			if (!Environment.getExternalStorageState().equals("mounted"))
				Toast.makeText(activity, activity.getString(2131230759), 1).show();
			else {
				MarketWebActivity.setDownTask(activity, new DownTask(s));
				MarketWebActivity.getDownTask(activity).setApk(flag);
				String s1 = FileUtils3.fileNameFromUrl(s);
				MarketWebActivity.getDownTask(activity).setName(s1);
				// The folder and file path are set only when a name can be taken from the URL.
				// Otherwise the task keeps just the name.
				if (!FileUtils3.isBlank(s1)) {
					String s2 = DefaultPreferences.getPreferences(activity).getAttribute("setting_path", AppPaths.APP_DIR);
					File file = new File(s2);
					if (!file.exists() || !file.isDirectory())
						file.mkdirs();
					MarketWebActivity.getDownTask(activity).setParentPath(s2);
					File file1 = new File(s2, s1);
					MarketWebActivity.getDownTask(activity).setPath(file1.getAbsolutePath());
					MarketWebActivity.getDownTask(activity).setParentPath(s2);
				}
				// Message 100 checks the network type before starting or prompting for the
				// download.
				MarketWebActivity.getTimeoutHandler(activity).sendEmptyMessage(100);
				flag = false;
			}
		return flag;
	}


	@Override
	public void onLoadStart(String s) {
		DebugLog.log(MarketWebActivity.getLogTag(), (new StringBuilder()).append(">>> onLoadStart url :").append(s).toString());
		// Progress ticks start 200 ms after load start, and message 0 resets the refresh button.
		errorFound = false;
		MarketWebActivity.getTimeoutHandler(activity).sendEmptyMessageDelayed(9, 200L);
		MarketWebActivity.getTimeoutHandler(activity).sendEmptyMessage(0);
	}

	@Override
	public void onLoadFinished(String s) {
		DebugLog.log(MarketWebActivity.getLogTag(), (new StringBuilder()).append(">>> onLoadFinished isErrorFound :").append(errorFound).toString());
		// Ticking stops before the result is reported. arg1 is 1 if any error was seen, otherwise
		// 0.
		MarketWebActivity.getTimeoutHandler(activity).removeMessages(9);
		Message message = Message.obtain();
		int i;
		if (errorFound)
			i = 1;
		else
			i = 0;
		message.arg1 = i;
		message.what = 1;
		MarketWebActivity.getTimeoutHandler(activity).sendMessage(message);
		MarketWebActivity.setPageLoaded(activity, false);
	}
}
