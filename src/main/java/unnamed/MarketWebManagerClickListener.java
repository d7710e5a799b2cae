/*
 * With external storage mounted, a click disables the close button and posts message 500. The
 * handler acts on it 200 ms later: it re-enables the button and opens the manager. If storage is
 * not mounted, the click only shows a missing SD card toast.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebManagerClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebManagerClickListener(MarketWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			Toast.makeText(activity, activity.getString(R.string.down_sdcard_not_found), Toast.LENGTH_LONG).show();
		else
		{
			MarketWebActivity.getCloseButton(activity).setEnabled(false);
			MarketWebActivity.getTimeoutHandler(activity).sendEmptyMessageDelayed(500, 200L);
		}
	}
}
