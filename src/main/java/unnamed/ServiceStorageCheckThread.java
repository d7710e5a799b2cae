/*
 * Background thread started by DownloadServiceHandler. It posts a long toast through that handler
 * when three things hold: the service's check task exists, the task has not checked its URL, and
 * external storage is not mounted.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.belvatro.safe.ddm.download.DownloadService;

class ServiceStorageCheckThread extends Thread
{
    final DownloadServiceHandler handler;
    final Context context;

    ServiceStorageCheckThread(DownloadServiceHandler handler,Context context)
    {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run()
    {
        // If any of the three fails (no check task, an already-checked URL, or mounted storage),
        // the warning is not shown.
        if (DownloadService.getCheckTask(handler.service) != null && !DownloadService.getCheckTask(handler.service).isUrlChecked() && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // A toast needs a looper, so it is shown on the service handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.sd_not_insert_01, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
