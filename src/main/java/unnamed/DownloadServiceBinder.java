/*
 * Turns client calls into operations on the owning DownloadService's task queue, callback map and
 * handler. startTask is the main dispatcher: it needs mounted external storage, runs the chosen
 * action while holding the service's task lock, and then posts message 110 so the handler runs
 * cancelStaleNotifications. addTask also posts 110; the other methods act on the queue or callback
 * map directly.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.os.Environment;
import android.widget.Toast;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.util.List;

public class DownloadServiceBinder extends DownloadServiceStub
{
    final DownloadService service;

    public DownloadServiceBinder(final DownloadService service)
    {
        super();
        this.service = service;


    }

    @Override
    public int startTask(int action, long taskId, boolean option)
    {
        // Stays 0 when storage is unmounted, for unknown actions, and for actions 9 and 20, which
        // put nothing into result.
        int result = 0;
        DownloadService.setSendingPaused(service, false);
        // When storage is unmounted the call ends with a toast and result 0, and message 110 is
        // not sent.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(service.getApplicationContext(), R.string.sd_not_insert_01, Toast.LENGTH_SHORT).show();
        } else
        {
            DebugLog.log(DownloadService.getLogTag(), "@@@@@@@@@@@@@@ executeTask:" + action + "/staskId:" + taskId);
            // Holding the lock keeps each action from running at the same time as other code that
            // synchronizes on the same task lock, such as the handler's progress updates.
            synchronized (DownloadService.getTaskLock())
            {
                switch (action)
                {
                default:
                    break;

                // Cancels the notification before pausing the task.
                case 4:
                    DownloadService.cancelNotification(service, taskId);
                    result = DownloadService.getTaskQueue(service).stopTask(taskId);
                    break;
                case 1:
                    result = DownloadService.getTaskQueue(service).startTask(taskId, option);
                    break;

                // Actions 5 and 6 share the remove path, which first checks the installed package.
                case 5:
                case 6:
                    DownloadService.cancelNotification(service, taskId);
                    service.checkInstalledPackage(taskId);
                    result = DownloadService.getTaskQueue(service).removeTask(taskId, option);
                    break;

                case 9:
                    DownloadService.cancelNotification(service, taskId);
                    DownloadService.getTaskQueue(service).restartTask(taskId, option);
                    break;
                case 11:
                    // Posts 100 so the handler refreshes the queue after the APK info check, and
                    // reports 1.
                    service.checkApkInfoById(taskId);
                    DownloadService.getHandler(service).sendEmptyMessage(100);
                    result = 1;
                    break;
                case 10:
                    result = 1;
                    break;
                case 20:
                    service.checkApkSecurity(taskId);
                    break;
                }
            }
            // Sent after every action, including unknown ones, once the lock is released.
            DownloadService.getHandler(service).sendEmptyMessage(110);
        }
        return result;
    }

    @Override
    public int setTaskPosition(long taskId, int position)
    {
        DownloadService.getTaskQueue(service).moveTask(taskId, position);
        return 1;
    }

    @Override
    public int addTask(DownTask task, int position)
    {
        int result = DownloadService.getTaskQueue(service).addTask(task,  position);
        DownloadService.getHandler(service).sendEmptyMessage(110);
        return  result;
    }

    @Override
    public int createTask(String name, String value)
    {
        try
        {
            DownloadService.getTaskQueue(service).createTask(Integer.parseInt(value));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public List getTasks(int state)
    {
        DownloadService.setSendingPaused(service,false);
        return DownloadService.getTaskQueue(service).getTasksByState(state);
    }

    @Override
    public void cancelTask(String key)
    {
        DownloadService.getCallbacks(service).remove(key);
    }

    @Override
    public void registerCallback(String key, DownloadCallbackListener listener) {
        if ( DownloadService.getCallbacks(service).containsKey(key))
        {
            DownloadService.getCallbacks(service).remove(key);
        }

        DownloadService.getCallbacks(service).put(key, listener);
    }

}
