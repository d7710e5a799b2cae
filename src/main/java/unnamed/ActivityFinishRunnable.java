/*
 * Wraps a call to finish the held market activity in a Runnable, so whoever runs it later closes
 * that activity.
 */
package unnamed;

import com.belvatro.safe.ddm.MarketActivity;

public class ActivityFinishRunnable implements Runnable {
    final MarketActivity activity;

    public ActivityFinishRunnable(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
