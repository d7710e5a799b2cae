/*
 * Broadcast receiver that handles the app's task events for the manager activity. A check-result
 * action stores the security level on the matching download task, then either opens dialog 22 for
 * a positive level or schedules a refresh of the done list. A new-task action adds the parcelled
 * task unless a task with the same id is already listed. A package-changed action may auto-remove
 * the finished task for that package. The multiple action is accepted and ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.ManagerActivity;
import com.belvatro.safe.ddm.download.DownTask;

import java.io.File;
import java.util.List;

public class TaskEventReceiver extends BroadcastReceiver {
	final ManagerActivity activity;

	public TaskEventReceiver(ManagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * The listener argument is not kept, so this behaves like the one-argument constructor.
	 */
	public TaskEventReceiver(ManagerActivity activity, FinishActivityClickListener finishActivityClickListener) {
		this(activity);
	}

	@Override
	public void onReceive(final Context context, final Intent data) {
		DebugLog.log(ManagerActivity.getLogTag(), ">>>>>>>>>>>>>>>>>> main :" + data.getAction());
		if ("com.belvatro.safe.dmm.multiple".equals(data.getAction())) {
			// nothing
		} else if ("com.belvatro.safe.ddm.APK_CHECKED".equals(data.getAction())) {
			// receive check result
			long taskId = data.getLongExtra("task.id", -1);
			DebugLog.log(ManagerActivity.getLogTag(), "@@@@@@ ACTION_APK_CHECKED: " + taskId);
			// A task id of -1 means the extra was absent. A level of -2 is ignored, while a
			// missing level arrives as -1 and takes the refresh branch.
			if (taskId != -1) {
				int level = data.getIntExtra("apk.level", -1);
				DebugLog.log(ManagerActivity.getLogTag(), "mmmmmmmmmmm ACTION_APK_CHECKED: " + taskId + "/" + level);
				if (level != -2) {
					DownTask task = activity.findTaskById(taskId);
					if (task != null) {
						task.setCheckApkSecurity(level);
						if (level > 0) {
							// The path and id are stored on the activity before dialog 22 is
							// shown.
							ManagerActivity.setPendingFilePath(activity, task.getPath());
							ManagerActivity.setPendingApkTaskId(activity, task.getTaskId());
							activity.showDialog(22);
						} else if (task != null) {
							ManagerActivity.getUiHandler().postDelayed(new NotifyAdapterRunnable(this), 1000);
						}
					}
				}
			}
		} else if ("com.belvatro.safe.dmm.NEW_TASK".equals(data.getAction())) {
			DebugLog.log("test", "########## ADD_TASK ... ");
			// Locking the shared task list makes the duplicate scan and the add one step against
			// other code synchronized on the same list.
			synchronized (ManagerActivity.getDownTasks(activity)) {
				try {
					if (data.getParcelableExtra("data_task") != null) {
						DownTask task = (DownTask) data.getParcelableExtra("data_task");
						DebugLog.log("test", "########## ADD_TASK 222 ... " + task.getTaskId());
						boolean isDup = false;
						for (DownTask obj : (List<DownTask>) ManagerActivity.getDownTasks(activity)) {
							if (obj.getTaskId() == task.getTaskId()) {
								isDup = true;
								break;
							}
						}
						if (!isDup) {
							ManagerActivity.getDownTasks(activity).add(task);
						}
					}
					// The download count is refreshed even when the intent carried no task.
					ManagerActivity.refreshDownCount(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("com.belvatro.safe.ddm.PACKAGE_CHANGED".equals(data.getAction())) {
			// Outside tab 2 the finished-task list is updated here; on tab 2 only
			// queryDownloadStatus runs.
			if (ManagerActivity.getCurrentTab(activity) != 2) {
				String pkg = data.getStringExtra("data_pkg");
				DebugLog.log("test", "########## package mm :" + pkg);
				for (DownTask task : (List<DownTask>) ManagerActivity.getDoneTasks(activity)) {
					// pkg must be non-null, or this throws; only the first task whose package
					// matches is handled.
					if (pkg.equals(task.getPackage())) {
						String toggleValue = DefaultPreferences.getPreferences().getAttribute("setting_auto_remove", "");
						DebugLog.log("test", ">>>>>>>> toggleValue:" + toggleValue);
						// Auto-remove runs only when the setting parses to 1, with 0 as the
						// default.
						if (FileUtils.parseIntOrDefault(toggleValue, 0) == 1) {
							ManagerActivity.removeDoneTask(activity, task.getTaskId(), true);
							File file = new File(task.getPath());
							if (file.exists() && file.isFile()) {
								file.delete();
							}
							// The break right after this removal ends the loop, so the list is not
							// iterated again after it changes.
							ManagerActivity.getDoneTasks(activity).remove(task);
						}
						break;
					}
				}
				ManagerActivity.refreshDoneCount(activity);
			} else {
				ManagerActivity.queryDownloadStatus(activity);
			}
			return;
		}
	}
}
