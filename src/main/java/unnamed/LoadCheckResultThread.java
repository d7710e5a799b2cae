/*
 * Background thread that reloads saved check results from the private file ".res" into the
 * activity's properties and copies each app's stored value onto its check state. It then posts 400
 * to the UI handler from finally, even when loading fails.
 */
package unnamed;

import android.os.Message;

import com.belvatro.safe.ddm.ManagerActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class LoadCheckResultThread extends Thread {
	final ManagerActivity activity;

	public LoadCheckResultThread(ManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DebugLog.log(ManagerActivity.getLogTag(), "loadCheckAppResult ....");
		// Clearing first means a missing or unreadable file leaves no stale results behind.
		ManagerActivity.getCheckResults(activity).clear();
		try (FileInputStream fis = activity.openFileInput(".res")) {
			ManagerActivity.getCheckResults(activity).load(fis);
			for (AppInfo app : (List<AppInfo>) ManagerActivity.getAppList(activity)) {
				if (ManagerActivity.getCheckResults(activity).containsKey(app.getPackageName())) {
					String result = ManagerActivity.getCheckResults(activity).getProperty(app.getPackageName());
					// Apps without an entry keep their current state; for those with one, -2 is
					// the default given to the parser.
					app.setCheckState(FileUtils.parseIntOrDefault(result, -2));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Message msg = new Message();
			msg.what = 400;
			if (ManagerActivity.getUiHandler() != null) {
				ManagerActivity.getUiHandler().sendMessage(msg);
			}
		}
	}
}
