/*
 * On click, records the D_SET usage habit and then starts the settings activity from the market
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.belvatro.safe.ddm.MarketActivity;
import com.belvatro.safe.ddm.SettingActivity;

public class SettingsClickListener implements View.OnClickListener {
    final MarketActivity activity;

    public SettingsClickListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No storage check comes before this, so every tap is counted.
        UserHabitStats.recordHabit(this.activity, "D_SET");
        final Intent intent = new Intent(this.activity,
                SettingActivity.class);
        this.activity.startActivity(intent);
    }
}
