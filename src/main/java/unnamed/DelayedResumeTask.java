/*
 * Runnable that, when run, looks up a task by id in the service's task queue and, if the task
 * still exists, starts it with the flag true; a task removed in the meantime is skipped.
 */
package unnamed;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

public class DelayedResumeTask implements Runnable
{
    final DownloadService service;
    final long taskId;

    public DelayedResumeTask(DownloadService service, long taskId)
    {
        this.service = service;
        this.taskId = taskId;
    }

    @Override
    public void run()
    {
        DownTask downtask = DownloadService.getTaskQueue(service).getTask(taskId);
        if (downtask != null)
        {
            DownloadService.getTaskQueue(service).startTask(downtask.getTaskId(), true);
        }
    }
}
