/*
 * Runs the usage-habit upload for the market activity on a separate thread instead of the
 * caller's.
 */
package unnamed;

import com.belvatro.safe.ddm.MarketActivity;

public class AppStatsThread extends Thread {
    final MarketActivity activity;

    public AppStatsThread(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserHabitStats.uploadHabitAsync(this.activity);
    }
}
