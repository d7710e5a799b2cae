/*
 * Main-thread handler for the market activity with three codes. Code 10 shows a version toast and
 * closes the activity, 224 refreshes the grid and saves the update list, and 1 sends a
 * "screen.close" broadcast.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvatro.safe.ddm.MarketActivity;

public class MarketMessageHandler extends Handler {

    final MarketActivity activity;

    public MarketMessageHandler(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                Toast.makeText(this.activity,
                        R.string.not_my_version,
                        Toast.LENGTH_LONG).show();
                this.activity.finish();
                break;
            case 224:
                // Queued 224 messages are removed first, so repeated requests become one redraw
                // and save.
                removeMessages(224);
                MarketActivity.getAdapter(this.activity).notifyDataSetChanged();
                MarketStore.saveMarkets(MarketActivity.getUpdateList(this.activity));
                break;
            case 1:
                removeMessages(1);
                this.activity.sendBroadcast(new Intent("screen.close"));
                break;
        }
        super.handleMessage(msg);
    }

}
