/*
 * Thread that records which tasks in the service's queue are downloading and writes their ids to
 * the private file .tsk as a Properties list, with each id mapped to "1". Each run replaces the
 * previous file, because MODE_PRIVATE overwrites rather than appends.
 */
package unnamed;

import android.content.Context;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class RunningTaskSaver extends Thread
{

    public RunningTaskSaver(final DownloadService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void run()
    {
        DebugLog.log(DownloadService.getLogTag(), ">>>>>>> saveRunningTask.");
        Properties properties = new Properties();
        for (DownTask downtask : (List<DownTask>)DownloadService.getTaskQueue(service).getTasks())
        {
            if (downtask.getState() == DownTask.STATE_DOWNLOADING)
            {
                properties.put("" + downtask.getTaskId(), "1");
            }
        }

        // try-with-resources closes the stream even when store fails; errors are only printed and
        // are not reported to the caller.
        try (FileOutputStream out = service.openFileOutput(".tsk", Context.MODE_PRIVATE))
        {
            properties.store(out, " the running task .");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

final DownloadService service;


}
