/*
 * Reacts to package add, replace, install and remove broadcasts for the download manager. When the
 * current tab is 2 it only re-queries download status. On other tabs it looks for the completed
 * task whose package matches the broadcast and whose id equals the pending APK task id. It removes
 * that task's record and file when the auto-remove setting is 1, clears the pending id, and then
 * refreshes the completed count.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.ManagerActivity;
import com.belvatro.safe.ddm.download.DownTask;

import java.io.File;

public class PackageReceiver extends BroadcastReceiver {

    final ManagerActivity activity;

    public PackageReceiver(ManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(ManagerActivity.getLogTag(),
                ">>>>>>>>>>>>>>>>>> PackageReceiver:" + intent.getAction());
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())
                || "android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())
                || "android.intent.action.PACKAGE_INSTALL".equals(intent.getAction())
                || "android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
            // On tab 2 the method returns early, so no completed task is matched or removed.
            if (ManagerActivity.getCurrentTab(this.activity) == 2) {
                ManagerActivity.queryDownloadStatus(this.activity);
                return;
            }

            // The package name is the scheme-specific part of the data URI, so
            // "package:com.example.app" gives "com.example.app".
            final String pkg = intent.getData().getSchemeSpecificPart();
            DebugLog.log("test", "########## package mm :" + pkg + "/"
                    + ManagerActivity.getPendingApkTaskId(this.activity));

            for (DownTask task : ManagerActivity.getDoneTasks(this.activity)) {
                if (pkg.equals(task.getPackage())
                        && ManagerActivity.getPendingApkTaskId(this.activity) == task.getTaskId()) {
                    final String toggleValue = DefaultPreferences.getPreferences()
                            .getAttribute("setting_auto_remove", "");
                    DebugLog.log("test", ">>>>>>>> toggleValue:"
                            + toggleValue);
                    // A missing setting or one that is not a number counts as 0, which keeps the
                    // task and its file.
                    final int autoDelete = FileUtils.parseIntOrDefault(
                            toggleValue, 0);
                    if (autoDelete == 1) {
                        ManagerActivity.removeDoneTask(this.activity, task.getTaskId(), true);
                        final File file = new File(task.getPath());
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        // The task is removed from the list being iterated, and the break that
                        // follows stops the loop before it moves on.
                        ManagerActivity.getDoneTasks(this.activity).remove(task);
                    }
                    // The pending id is reset to 0 whether or not the task was removed.
                    ManagerActivity.setPendingApkTaskId(this.activity, 0l);
                    break;
                }
            }
            ManagerActivity.refreshDoneCount(this.activity);
        }
    }

}
