/*
 * Dispatches broadcasts by action. A connectivity change stops all downloads unless the network
 * type is 104. A clean action starts the check thread and stops and pauses everything, and an auto
 * action reloads running tasks. A new task action adds the DownTask carried in its bundle, and a
 * multiple action posts message 110. A package install, replace or removal drops the first queued
 * task in state 1 with that package name.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.io.File;
import java.util.Iterator;

public class TaskCreateReceiver extends BroadcastReceiver {
    final DownloadService service;

    private TaskCreateReceiver(DownloadService downloadService) {
        this.service = downloadService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int networkType;
        DebugLog.log(DownloadService.getLogTag(), "TaskCreateReceiver ####" + intent.getAction());
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            networkType = NetworkUtil.getNetworkType(context);
            DebugLog.log(DownloadService.getLogTag(), "network changed, state: " + networkType);
            // The condition holds for every type other than 104, since 102 is also not 104; only
            // type 104 keeps downloads running, and every other type also sends the connectivity
            // broadcast.
            if (networkType == 102 || networkType != 104) {
                DebugLog.log(DownloadService.getLogTag(), ">> the wifi netwrok disconnected.");
                DownloadService.getTaskQueue(this.service).stopAll();
                this.service.sendBroadcast(new Intent("com.belvatro.safe.ddm.CONNECTIVITY"));
            }
        } else if ("com.belvatro.safe.ddm.CLEAN_DOWNLOAD".equals(intent.getAction())) {
            // The check thread is started before the queue is stopped; sending is then marked
            // paused and every notification is cancelled.
            this.service.startCheckThread();
            DownloadService.getTaskQueue(this.service).stopAll();
            DownloadService.setSendingPaused(this.service, true);
            DownloadService.cancelAllNotifications(this.service);
        } else if ("com.belvatro.safe.ddm.AUTO_DOWNLOAD".equals(intent.getAction())) {
            this.service.loadRunningTask();
        } else if ("com.belvatro.safe.dmm.NEW_TASK".equals(intent.getAction())) {
            Bundle bundleExtra = intent.getBundleExtra("CREATE_TASK.BUNDLE");
            if (bundleExtra != null) {
                Object obj = bundleExtra.get("BUNDLE.TASKS");
                // Only a DownTask stored under BUNDLE.TASKS is added; a missing bundle, missing
                // entry or other type is ignored.
                if (obj != null && (obj instanceof DownTask)) {
                    DownloadService.addTask(this.service, (DownTask) obj);
                }
            }
        } else if ("com.belvatro.safe.dmm.multiple".equals(intent.getAction())) {
            DownloadService.getHandler(this.service).sendEmptyMessage(110);
        } else if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()) || "android.intent.action.PACKAGE_REPLACED".equals(intent.getAction()) || "android.intent.action.PACKAGE_INSTALL".equals(intent.getAction()) || "android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
            // The scheme-specific part of a package URI is the bare package name that tasks are
            // matched against.
            String packageName = intent.getData().getSchemeSpecificPart();

            DebugLog.log("test", "########## package :" + packageName);
            // Drop the first task of this package, deleting its file unless auto remove is blank
            Iterator iterator = DownloadService.getTaskQueue(this.service).getTasksByState(1).iterator();
            while (iterator.hasNext()) {
                DownTask task = (DownTask) iterator.next();
                if (packageName.equals(task.getPackage())) {
                    if (!FileUtils.isBlank((Object) DefaultPreferences.getPreferences().getAttribute("setting_auto_remove", ""))) {
                        File file = new File(task.getPath());
                        // Only an existing regular file is deleted; a directory or missing path is
                        // left alone.
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                    // Returning right after the removal leaves any later tasks with the same
                    // package in the queue.
                    DownloadService.getTaskQueue(this.service).getTasks().remove(task);
                    return;
                }
            }
        }
    }

    /**
     * The handler argument is ignored; this delegates to the private constructor that keeps only
     * the service.
     */
    public TaskCreateReceiver(DownloadService downloadService, DownloadServiceHandler downloadServiceHandler) {
        this(downloadService);
    }
}
