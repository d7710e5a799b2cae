/*
 * Handler whose every message clears queued what-0 messages and refreshes a DownloadingAdapter,
 * which queues the next refresh itself.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	
	final DownloadingAdapter owner;
	
	RefreshHandler(DownloadingAdapter owner){
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		this.removeMessages(0);
		owner.notifyDataSetChanged();
		super.handleMessage(msg);
	}
}
