/*
 * Broadcast receiver that reacts only to the DANGER_URL action. It creates a Trojan warning dialog
 * in the activity, sets its confirm button to a DangerDialogClickListener, and shows the dialog.
 * It ignores any other action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvatro.safe.ddm.MarketWebActivity;

public class MarketWebDangerReceiver extends BroadcastReceiver {

	final MarketWebActivity activity;

	private MarketWebDangerReceiver(MarketWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.belvatro.safe.ddm.DANGER_URL".equals(intent.getAction())) {
			MarketWebActivity.setDangerDialog(activity, new TrojanWarningDialog(activity));
			MarketWebActivity.getDangerDialog(activity).setConfirmButton(0, new DangerDialogClickListener(this));
			MarketWebActivity.getDangerDialog(activity).show();
		}
	}

	/**
	 * The handler argument is not kept; this constructor just calls the private one.
	 */
	public MarketWebDangerReceiver(MarketWebActivity activity, MarketWebHandler marketWebHandler) {
		this(activity);
	}
}
