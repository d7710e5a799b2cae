/*
 * Reacts to storage media broadcasts and a custom media state action by stopping every download in
 * the service's queue and clearing all notifications. Task states are then restored only if
 * external storage reads as mounted at that moment.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belvatro.safe.ddm.download.DownloadService;

public class MediaStateReceiver extends BroadcastReceiver {
    final DownloadService service;

    private MediaStateReceiver(DownloadService downloadService) {
        this.service = downloadService;
    }

    /**
     * The handler argument is not stored; only the service is kept, through the private
     * constructor.
     */
    public MediaStateReceiver(DownloadService downloadService, DownloadServiceHandler downloadServiceHandler) {
        this(downloadService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log(DownloadService.getLogTag(), "dsr ####" + intent.getAction());
        if (intent.getAction().equals("android.intent.action.MEDIA_REMOVED") || intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED") || intent.getAction().equals("android.intent.action.MEDIA_BAD_REMOVAL") || "android.intent.action.MEDIA_EJECT".equals(intent.getAction()) || intent.getAction().equals("android.intent.action.MEDIA_MOUNTED") || "android.intent.action.MEDIA_SCANNER_STARTED".equals(intent.getAction()) || "android.intent.action.MEDIA_SCANNER_FINISHED".equals(intent.getAction()) || "com.belvatro.safe.ddm.MEDIA_STATE_CHANGED".equals(intent.getAction())) {
            String uri = intent.getData().toString();
            DownloadService.getTaskQueue(this.service).stopAll();
            DownloadService.cancelAllNotifications(this.service);
            // Even a mount broadcast first stops everything; removal, unmount and eject events
            // find storage not mounted and leave all tasks stopped.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                DownloadService.restoreTaskStates(this.service);
            }
        }
    }
}
