/*
 * Background thread that has the service first load its stored check results and then save the
 * check result for the given path, in that order, off the caller's thread.
 */
package unnamed;

import com.belvatro.safe.ddm.download.DownloadService;

public class DownloadStartThread extends Thread {
    final DownloadService service;
    final String path;

    public DownloadStartThread(DownloadService downloadService, String path) {
        this.service = downloadService;
        this.path = path;
    }

    @Override
    public void run() {
        DownloadService.loadCheckResults(this.service);
        DownloadService.saveCheckAppResult(this.service, this.path);
    }
}
