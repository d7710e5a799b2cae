/*
 * Background check started as the download manager closes. If a URL-check task exists, is still
 * running, and external storage is not mounted, it posts a long toast to the main thread. It holds
 * the application context, so the toast can still be shown after the activity has finished.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvatro.safe.ddm.ManagerActivity;

class StorageCheckThread extends Thread
{
    final Context context;
    final DownloadHandler handler;

    StorageCheckThread(DownloadHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        // The task state is read through the handler's activity, which has already been told to
        // finish by the time this thread runs.
        if ((ManagerActivity.getCheckUrlTask(this.handler.activity) != null)
                && (!ManagerActivity.getCheckUrlTask(this.handler.activity).isFinished())
                && (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            // Toasts need a looper, so the message is shown on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(StorageCheckThread.this.context, R.string.sd_not_insert_01, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
