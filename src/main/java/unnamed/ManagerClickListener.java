/*
 * Opens the download manager screen on click, but only when external storage is mounted; otherwise
 * it shows a long toast and returns without recording a habit.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.belvatro.safe.ddm.ManagerActivity;
import com.belvatro.safe.ddm.MarketActivity;

public class ManagerClickListener implements View.OnClickListener {
    final MarketActivity activity;

    public ManagerClickListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this.activity,
                    this.activity.getString(R.string.down_sdcard_not_found),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The habit is recorded only after the storage check passes, so blocked taps are not
        // counted.
        UserHabitStats.recordHabit(this.activity, "D_MNG");
        final Intent intent = new Intent(this.activity,
                ManagerActivity.class);
        this.activity.startActivity(intent);
    }
}
