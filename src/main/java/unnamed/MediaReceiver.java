package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvatro.safe.ddm.ManagerActivity;

/**
 * The manager screen's storage receiver: when the card goes away it asks the screen (message 509)
 * to check storage and close.
 */
public class MediaReceiver extends BroadcastReceiver {
    final ManagerActivity activity;

    public MediaReceiver(ManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            ManagerActivity.getUiHandler().sendEmptyMessage(509);
        }
    }
}
