/*
 * Main message loop of DownloadService. Posted codes make it refresh the task queue, clear stale
 * notifications, broadcast APK check results, update download progress notifications, pass
 * URL-check responses on, start the storage check, and begin downloads after a URL check. Codes
 * 100 and 110 remove their own queued copies first, so a burst of posts leads to one pending run.
 * Progress updates run under the task lock shared with DownloadServiceBinder. Most paths end in
 * super.handleMessage, but some early returns skip it.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.text.DecimalFormat;

public class DownloadServiceHandler extends Handler
{
    final DownloadService service;

    public DownloadServiceHandler(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 100:
            // Dropping queued copies of 100 before refreshing means that several posts made before
            // this one runs cause one refresh, not many.
            DownloadService.getHandler(service).removeMessages(100);
            DownloadService.getTaskQueue(service).refreshTasks();
            break;
        case 110:
            DownloadService.getHandler(service).removeMessages(110);
            DownloadService.cancelStaleNotifications(service);
            break;
        case 111:
            {
                // obj carries the task id as a Long, and arg1 carries the check level.
                long taskId = (Long)message.obj;
                int level = message.arg1;
                DownTask downtask = DownloadService.getTaskQueue(service).getTask(taskId);
                if (downtask != null)
                {
                    // Installs only for level 0 or -1, and only when the setting_auto_install
                    // preference parses to 1. The default string "-1" is not 1, so an unset
                    // preference installs nothing.
                    if (level <= 0 && (level == 0 || level == -1) && FileUtils.parseIntOrDefault(DefaultPreferences.getPreferences()
                            .getAttribute("setting_auto_install", "-1"), -1) == 1)
                    {
                        ApkUtils.installApk(service, downtask.getPath());
                    }
                    DebugLog.log(DownloadService.getLogTag(), "))))))))))id:" + taskId + "/level:" + level);
                    // The broadcast goes out for every level, after any install, with the task id
                    // and level as extras.
                    Intent intent = new Intent("com.belvatro.safe.ddm.APK_CHECKED");
                    intent.putExtra("task.id", taskId);
                    intent.putExtra("apk.level", level);
                    service.sendBroadcast(intent);
                    break;
                }
                // An unknown task id returns here, so neither the broadcast nor
                // super.handleMessage runs.
                return;
            }
        case 120:
            synchronized (DownloadService.getTaskLock())
            {
                // values: task id, downloaded length, total length
                Long[] values = (Long[])message.obj;
                // Only tasks that already have a notification are updated; others go straight to
                // the queue refresh after the lock.
                if (DownloadService.getTaskNotifications().containsKey(values[0]))
                {
                    // When the downloaded length equals the total, the download is complete: the
                    // notification is cleared, and break leaves the switch, which skips the queue
                    // refresh.
                    if (values[1] == values[2] || (values[1] != null && values[1].equals(values[2])))
                    {
                        DownloadService.clearNotification(service, ((Integer)DownloadService.getNotifiedTasks(service).get(values[0])).intValue());
                        break;
                    }
                    DownTask downtask = DownloadService.getTaskQueue(service).getTask(values[0].longValue());
                    if (downtask == null)
                    {
                        // A task that is no longer in the queue also has its notification cleared,
                        // and the method returns without a refresh.
                        DownloadService.clearNotification(service, ((Integer)DownloadService.getNotifiedTasks(service).get(values[0])).intValue());
                        return;
                    }
                    Notification notification = (Notification)DownloadService.getTaskNotifications().get(values[0]);
                    notification.tickerText = downtask.getName();
                    notification.contentView.setTextViewText(R.id.app_name, downtask.getName());
                    notification.contentView.setProgressBar(R.id.notification_progressbar, 100,
                            FileUtils.percentOf(values[2].longValue(), values[1].longValue()), false);
                    DecimalFormat decimalformat = new DecimalFormat("###");
                    // Without a known maximum length, the percentage text and notify are skipped,
                    // but the name and bar changes stay on the Notification object for a later
                    // notify.
                    if (downtask.getMaxlength() > 0L)
                    {
                        double percent = values[1].longValue() * 100.0 / values[2].longValue();
                        // Caps the text at 99% so it never shows 100 before the completion branch
                        // clears the notification. For example, 995 of 1000 bytes is 99.5 and
                        // shows 99%, while 420 of 1000 shows 42%.
                        if (percent >= 99.0)
                        {
                            notification.contentView.setTextViewText(R.id.pb_persent, "99%");
                        } else
                        {
                            notification.contentView.setTextViewText(R.id.pb_persent, decimalformat.format(percent) + "%");
                        }
                        if (DownloadService.getNotifiedTasks(service).get(values[0]) != null && notification != null)
                        {
                            DownloadService.getNotificationManager(service)
                                    .notify(((Integer)DownloadService.getNotifiedTasks(service).get(values[0])).intValue(),
                                    notification);
                        }
                    }
                }
            }
            // Reached for untracked tasks and for updated ones; it drops pending 100 messages and
            // refreshes the queue directly.
            DownloadService.getHandler(service).removeMessages(100);
            DownloadService.getTaskQueue(service).refreshTasks();
            break;
        case 502:
            {
                DebugLog.log("test", "hhhhhhhhhh>>:" + message.what);
                // obj is a two-element array holding the task id as a Long and the response
                // string.
                Object[] values = (Object[])message.obj;
                long taskId = (Long)values[0];
                String response = (String)values[1];
                DownloadService.handleCheckUrlResponse(service, taskId, response);
                break;
            }
        case 509:
            // While the check task is unfinished, starts a separate thread that may warn about
            // unmounted storage.
            if (!DownloadService.getCheckTask(service).isFinished())
            {
                Context context = service.getApplicationContext();
                new ServiceStorageCheckThread(this, context).start();
            }
            break;
        case 511:
            {
                long taskId = (Long)message.obj;
                DebugLog.log(DownloadService.getLogTag(), ">>>>>>>>>>> K_CHECK_URL:" + taskId);
                DownTask downtask = DownloadService.getTaskQueue(service).getTask(taskId);
                if (downtask != null)
                {
                    int netState = NetworkUtil.getNetworkType(service);
                    DebugLog.log(DownloadService.getLogTag(),
                            ">>>>K_CHECK_URL  netState:" + netState + "/" + downtask.getState() + "/" + downtask.isCheckURL());
                    // Tasks whose URL is already checked, and unknown tasks, return without
                    // super.handleMessage. Otherwise netState 102 shows the net_connect_err toast,
                    // 104 starts the download, and any other value does nothing.
                    if (!downtask.isCheckURL())
                    {
                        if (netState == 102)
                        {
                            Toast.makeText(service, R.string.net_connect_err, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (netState == 104)
                        {
                            service.startDownload(downtask);
                        }
                        break;
                    }
                }
                return;
            }
        default:
            break;
        }
        super.handleMessage(message);
    }
}
