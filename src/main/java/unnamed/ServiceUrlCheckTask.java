/*
 * Runs the URL check for a download task on behalf of the download service. When the check
 * finishes, the result is cast to a DownTask. If the base class has set hasError, the task is put
 * in state 10 and its URL-check value is set to -2.
 */
package unnamed;

import android.content.Context;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

public class ServiceUrlCheckTask extends UrlCheckTask {
    final DownloadService service;

    public ServiceUrlCheckTask(DownloadService downloadService, Context context, long taskId) {
        super(context, taskId);
        this.service = downloadService;
    }

    @Override
    public void onCheckError(int code, String message) {
    }

    @Override
    protected void onCheckResult(DownTask downTask) {
        // The base handling runs first, so hasError is read only after the base class has finished
        // with the task.
        super.onCheckResult(downTask);
        DebugLog.log(DownloadService.getLogTag(), "************  DownloadUrlTask :" + this.hasError + "//" + downTask.getUrl());
        if (this.hasError) {
            downTask.setState(10);
            downTask.setCheckURL(-2);
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The background result must be a DownTask; any other type throws ClassCastException here,
        // before any check handling runs.
        onCheckResult((DownTask) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
