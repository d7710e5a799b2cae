/*
 * On click, creates a new UpdateDownloader bound to the market activity and starts downloading the
 * held update item's download URL.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.MarketActivity;

public class AppInstallClickListener implements View.OnClickListener {
    final MarketActivity activity;
    final UpdateInfo item;

    public AppInstallClickListener(MarketActivity activity, UpdateInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        UpdateDownloader downloader = new UpdateDownloader(this.activity);
        // The second argument, 1, is passed through unchanged; its meaning lies in
        // UpdateDownloader.
        downloader.startDownload(this.item.downloadUrl, 1);
    }
}
