/*
 * Receives download lifecycle callbacks and turns each one into task state changes, persisted
 * queue updates, handler messages and numeric progress codes dispatched through the service. Every
 * callback except progress holds the service's task lock, while progress locks the task queue
 * object itself. Errors are retried by bumping a per-task counter and restarting, until the
 * preference's max try count is reached. At that point the task is marked as failed and reported.
 * A finished download triggers the APK info check, a success report and the security check. Starts
 * post one ongoing notification per task, and pauses, finishes and final errors cancel it.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.widget.RemoteViews;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.ManagerActivity;
import com.belvatro.safe.ddm.R;
import com.belvatro.safe.ddm.download.DownResultReport;
import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.util.List;

public class DownloadTaskListener implements DownloadListener {
    /**
     * Wall-clock time of the last dispatched progress update, with 0 meaning none is recorded; it
     * is one field for all tasks, so updates from one task can hold back another's.
     */
    private long lastProgressTime;
    final DownloadService service;

    public DownloadTaskListener(DownloadService downloadService) {
        this.service = downloadService;
        this.lastProgressTime = 0;
    }

    /**
     * With a max try count of 3, a stored count of 3 still retries, while 4 stops the task;
     * otherwise the service increments the count, the task goes back to waiting and message 100 is
     * sent.
     */
    @Override
    public void onTaskDelayed(long taskId) {
        DebugLog.log(DownloadService.getLogTag(), "try start task : " + taskId);
        synchronized (DownloadService.getTaskLock()) {
            int retryCount = this.service.getRetryCount(taskId);
            if (retryCount > DefaultPreferences.getPreferences().getMaxTryCount()) {
                DownloadService.getTaskQueue(this.service).stopTask(taskId);
            } else {
                this.service.incrementRetryCount(taskId, retryCount);
                DownTask task = DownloadService.getTaskQueue(this.service).getTask(taskId);
                if (task != null) {
                    task.setState(DownTask.STATE_WAITING);
                }
                DownloadService.getHandler(this.service).sendEmptyMessage(100);
            }
        }
    }

    /**
     * Both lengths are reset to zero and the waiting state is persisted before startTask, so the
     * stored task shows no progress when it is started again.
     */
    @Override
    public void onTaskAborted(long taskId) {
        DebugLog.log("test", "............... reset :" + taskId);
        synchronized (DownloadService.getTaskLock()) {
            DownTask task = DownloadService.getTaskQueue(this.service).getTask(taskId);
            if (task != null) {
                task.setCurrentLength(0);
                task.setLastDownLength(0);
                task.setState(DownTask.STATE_WAITING);
                DownloadService.getTaskQueue(this.service).updateTask(taskId);
                DownloadService.getTaskQueue(this.service).startTask(taskId, false);
            }
        }
    }

    @Override
    public void onTaskError(long taskId, int errorCode, String message) {
        synchronized (DownloadService.getTaskLock()) {
            try {
                int tryCount = 1;
                // Error code 6 skips the retry logic: every task is stopped and marked as no
                // space, all notifications are cleared and code 18 is dispatched.
                if (errorCode == 6) {
                    DownloadService.getTaskQueue(this.service).stopTask(taskId);
                    DownloadService.getTaskQueue(this.service).stopAll();
                    for (DownTask task : (List<DownTask>) DownloadService.getTaskQueue(this.service).getTasks()) {
                        task.setState(DownTask.STATE_NOSPACE);
                    }
                    DownloadService.getHandler(this.service).sendEmptyMessage(100);
                    DownloadService.cancelAllNotifications(this.service);
                    this.service.dispatchProgress(18, new String[]{"" + errorCode}, taskId, -1, -1, -1);
                    return;
                }
                DownloadService.getHandler(this.service).sendEmptyMessage(100);
                DownTask task = DownloadService.getTaskQueue(this.service).getTask(taskId);
                // A task with no stored count is treated as being on its first try, 1.
                if (DownloadService.getRetryCounts(this.service).get(taskId) != null) {
                    tryCount = ((Integer) DownloadService.getRetryCounts(this.service).get(taskId)).intValue();
                }
                DebugLog.log(DownloadService.getLogTag(), " download error found,taskId:" + taskId + ",error code:" + errorCode + ",message:" + message + ",try count:" + tryCount);
                // With max 3: tries 1 and 2 set the delay state, store 2 and 3, and restart; at 3
                // the task is marked as error and persisted, code 203 is dispatched, a report with
                // the error code is sent and its notification is cancelled.
                if (tryCount >= DefaultPreferences.getPreferences().getMaxTryCount()) {
                    DebugLog.log(DownloadService.getLogTag(), "download error,taskId:" + taskId + ",out of try:" + tryCount + "/" + DefaultPreferences.getPreferences().getMaxTryCount());
                    task.setState(DownTask.STATE_ERROR);
                    DownloadService.getTaskQueue(this.service).updateTask(taskId);
                    this.service.dispatchProgress(203, new String[]{"" + errorCode}, taskId, -1, -1, -1);
                    new DownResultReport(this.service, taskId, task.getUrl(), errorCode + "").start();
                    DownloadService.cancelNotification(this.service, taskId);
                    return;
                }
                task.setState(DownTask.STATE_DELAY);
                // The count is stored before restartDownload, so the next error for this task sees
                // the incremented value.
                DownloadService.getRetryCounts(this.service).put(taskId, Integer.valueOf(tryCount + 1));
                DownloadService.restartDownload(this.service, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskProgress(long taskId, long currentLength, long maxLength, long time) {
        synchronized (DownloadService.getTaskQueue(this.service)) {
            // When no time is recorded, the first call only records it, so the next dispatch needs
            // more than 3 seconds to pass after that call.
            if (this.lastProgressTime == 0) {
                this.lastProgressTime = System.currentTimeMillis();
            }
            int code = 202;
            try {
                DownTask task;
                // 205 marks a finished download, 202 a running one
                if (maxLength > 0 && currentLength >= maxLength) {
                    code = 205;
                }
                task = DownloadService.getTaskQueue(this.service).getTask(taskId);
                if (task != null) {
                    long now;
                    // Non-positive lengths are ignored, so an update without size data keeps the
                    // stored values.
                    if (currentLength > 0) {
                        task.setCurrentLength(currentLength);
                    }
                    if (maxLength > 0) {
                        task.setMaxlength(maxLength);
                    }
                    // The task is stopped and marked downloaded before checkApkInfo and persisted
                    // before the 205 dispatch. checkApkSecurity is called last, and
                    // lastProgressTime is cleared so the next update starts a new window.
                    if (code == 205) {
                        DebugLog.log(DownloadService.getLogTag(), "~~~ onDownload FINISH:" + maxLength);
                        DownloadService.getTaskQueue(this.service).stopTask(taskId);
                        DownloadService.cancelNotification(this.service, taskId);
                        task.setState(DownTask.STATE_DOWNLOADED);
                        task.setTime(time);
                        DownloadService.cancelNotification(this.service, taskId);
                        this.service.checkApkInfo(task);
                        DebugLog.log(DownloadService.getLogTag(), "cccccccccccc FINISH :" + task.getName() + "/length:" + currentLength + "/maxlength:" + maxLength);
                        DownloadService.getTaskQueue(this.service).updateTask(taskId);
                        DownloadService.getHandler(this.service).sendEmptyMessage(100);
                        this.service.dispatchProgress(code, new String[]{"-1"}, taskId, currentLength, maxLength, time);
                        new DownResultReport(this.service, taskId, task.getUrl(), "1").start();
                        this.service.checkApkSecurity(taskId);
                        this.lastProgressTime = 0;
                    } else {
                        // Throttle progress updates to one every 3 seconds
                        now = System.currentTimeMillis();
                        // Example: with the last dispatch at 10000 ms, an update at 12500 is
                        // dropped and one at 13001 is dispatched, together with a 120 message
                        // holding id, current and max length.
                        if (now - this.lastProgressTime > 3000) {
                            this.service.dispatchProgress(code, new String[]{"-1"}, taskId, currentLength, maxLength, time);
                            Message message = Message.obtain();
                            message.what = 120;
                            message.obj = new Long[]{taskId, currentLength, maxLength};
                            DownloadService.getHandler(this.service).sendMessage(message);
                            this.lastProgressTime = now;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskStarted(long taskId, String url, String fileName, String filePath, long downLength, long maxLength) {
        DebugLog.log(DownloadService.getLogTag(), ">>>>>preview download ,taskId:" + taskId + ",url:" + url + ",file :" + filePath + ",downLength:" + downLength + ",maxlength:" + maxLength);
        synchronized (DownloadService.getTaskLock()) {
            try {
                // Clearing the retry count here means a task that starts again counts its next
                // errors from 1.
                this.service.removeRetryCount(taskId);
                DownTask task = DownloadService.getTaskQueue(this.service).getTask(taskId);
                if (task != null) {
                    Intent intent;
                    Notification notification;
                    Message message;
                    // The notification is built only the first time a task starts, and a restart
                    // reuses the mapped one. It shows progress as a percentage of maxLength, opens
                    // ManagerActivity and is ongoing. It is posted under the current notification
                    // id, which is recorded for the task before the id is advanced.
                    if (!DownloadService.getTaskNotifications().containsKey(taskId)) {
                        intent = new Intent(this.service, ManagerActivity.class);
                        notification = new Notification(R.drawable.title_logo, task.getName(), System.currentTimeMillis());
                        notification.contentView = new RemoteViews(this.service.getPackageName(), R.layout.download_notification_view);
                        Intent activityIntent = new Intent(this.service.getApplicationContext(), ManagerActivity.class);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        notification.icon = R.drawable.title_logo;
                        notification.tickerText = task.getName();
                        notification.contentView.setProgressBar(R.id.notification_progressbar, 100, FileUtils.percentOf(maxLength, downLength), false);
                        notification.contentView.setTextViewText(R.id.app_name, task.getName());
                        notification.contentView.setImageViewResource(R.id.icon, R.drawable.title_logo);
                        notification.contentIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        notification.flags = Notification.FLAG_ONGOING_EVENT | notification.flags;
                        DownloadService.getNotificationManager(this.service).notify(DownloadService.getNotificationId(), notification);
                        DownloadService.getTaskNotifications().put(taskId, notification);
                        DownloadService.getNotifiedTasks(this.service).put(taskId, DownloadService.getNotificationId());
                        DownloadService.nextNotificationId();
                    }
                    // Lengths are updated only when positive. After persisting, code 207 carries
                    // url, file name and path, and a 120 message mirrors the progress update
                    // format.
                    task.setState(DownTask.STATE_DOWNLOADING);
                    if (maxLength > 0) {
                        task.setMaxlength(maxLength);
                    }
                    if (downLength > 0) {
                        task.setCurrentLength(downLength);
                    }
                    DownloadService.getTaskQueue(this.service).updateTask(taskId);
                    this.service.dispatchProgress(207, new String[]{url, fileName, filePath}, taskId, downLength, maxLength, 0);
                    message = Message.obtain();
                    message.what = 120;
                    message.obj = new Long[]{taskId, downLength, maxLength};
                    DownloadService.getHandler(this.service).sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskCancelled(long taskId) {
        synchronized (DownloadService.getTaskLock()) {
            DownTask task = DownloadService.getTaskQueue(this.service).getTask(taskId);
            if (task != null) {
                // A cancelled task goes back to waiting rather than paused, and code 210 is
                // dispatched with no extra data.
                task.setState(DownTask.STATE_WAITING);
                DownloadService.getTaskQueue(this.service).updateTask(taskId);
                this.service.dispatchProgress(210, null, taskId, -1, -1, -1);
            }
        }
    }

    @Override
    public void onTaskPaused(long taskId, long currentLength, long maxLength, long lostTime) {
        DebugLog.log(DownloadService.getLogTag(), "download cancel ,taskId:" + taskId + ",lostime:" + lostTime);
        synchronized (DownloadService.getTaskLock()) {
            try {
                DownTask task = DownloadService.getTaskQueue(this.service).getTask(taskId);
                if (task != null) {
                    task.setCurrentLength(currentLength);
                    if (maxLength > 0) {
                        task.setMaxlength(maxLength);
                    }
                    task.setTime(lostTime);
                    // The task's max is used, so a stored max still applies when this call passes
                    // 0. With max 1000, current 1000 becomes downloaded and current 999 becomes
                    // paused.
                    if (task.getMaxlength() > 0 && currentLength >= task.getMaxlength()) {
                        task.setState(DownTask.STATE_DOWNLOADED);
                    } else {
                        task.setState(DownTask.STATE_PAUSE);
                    }
                    DebugLog.log(DownloadService.getLogTag(), "download cancel >>>:" + task.getMaxlength());
                    DownloadService.getTaskQueue(this.service).updateTask(taskId);
                    DownloadService.getHandler(this.service).sendEmptyMessage(100);
                    this.service.dispatchProgress(204, new String[]{"-1"}, taskId, currentLength, task.getMaxlength(), lostTime);
                }
                // The notification is cancelled even when the task is no longer in the queue.
                DownloadService.cancelNotification(this.service, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
