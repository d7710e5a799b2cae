/*
 * URL check for one download task; when the check finishes, it sets the task's state and check
 * flag from the inherited hasError result.
 */
package unnamed;

import android.content.Context;

import com.belvatro.safe.ddm.ManagerActivity;
import com.belvatro.safe.ddm.download.DownTask;

public class DownloadUrlTask extends UrlCheckTask {
	final ManagerActivity activity;

	public DownloadUrlTask(ManagerActivity activity, Context context, long taskId) {
		super(context, taskId);
		this.activity = activity;
	}

	@Override
	public void onCheckError(int level, String message) {
	}

	@Override
	protected void onCheckResult(DownTask result) {
		// The super call runs first, so the parent handles the result before these state changes.
		// onCheckError is empty, so failures show up only through hasError.
		super.onCheckResult(result);
		DebugLog.log(ManagerActivity.getLogTag(), "************  DownloadUrlTask task:" + result.getUrl());
		if (hasError) {
			result.setState(10);
			result.setCheckURL(0);
		} else {
			result.setState(DownTask.STATE_WAITING);
			result.setCheckURL(1);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		onCheckResult((DownTask) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
