/*
 * Sets the stored update flag from the results of the market activity's self-update check. Codes
 * 101 and 104 clear the flag. Code 103 carries a list of update entries and sets the flag only
 * when the entry for this app's package has a download URL, then shows the update dialog for that
 * entry.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belvatro.safe.ddm.MarketActivity;

import java.util.List;

public class InstallCheckHandler extends Handler {
    final MarketActivity activity;

    public InstallCheckHandler(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                UpdateFlagStore.setUpdateFlag(this.activity, false);
                break;
            case 103:
                try {
                    UpdateDownloader downloader = new UpdateDownloader(this.activity);
                    // Each entry before this app's own clears the flag. The loop stops at the
                    // first match, so later entries are ignored, and an empty list leaves the flag
                    // unchanged.
                    for (UpdateInfo item : (List<UpdateInfo>) msg.obj) {
                        if (item.packageName.equals(this.activity.getPackageName())) {
                            if (item.downloadUrl != null) {
                                UpdateFlagStore.setUpdateFlag(this.activity, true);
                                MarketActivity.showUpdateDialog(this.activity, item);
                            } else {
                                UpdateFlagStore.setUpdateFlag(this.activity, false);
                            }
                            break;
                        } else {
                            UpdateFlagStore.setUpdateFlag(this.activity, false);
                        }
                    }
                } catch (Exception e) {
                    UpdateFlagStore.setUpdateFlag(this.activity, false);
                    e.printStackTrace();
                }
                break;
            case 104:
                UpdateFlagStore.setUpdateFlag(this.activity, false);
                break;
        }
    }
}
