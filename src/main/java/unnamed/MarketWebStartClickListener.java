package unnamed;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebStartClickListener implements android.view.View.OnClickListener {

	final MarketWebActivity activity;

	public MarketWebStartClickListener(MarketWebActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(View view) {
		// Needs mounted external storage. Otherwise only a long toast is shown.
		if (!Environment.getExternalStorageState().equals("mounted"))
			Toast.makeText(activity, activity.getString(2131230759), 1).show();
		else
		{
			// The close button stays disabled until message 500 re-enables it about 200 ms later.
			MarketWebActivity.getCloseButton(activity).setEnabled(false);
			MarketWebActivity.getTimeoutHandler(activity).sendEmptyMessageDelayed(500, 200L);
		}
	}
}
