/*
 * Drives the web activity's UI from message codes sent by the load client and the button
 * listeners. Handling runs on the looper of the thread that created the handler.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.ManagerActivity;
import com.belvatro.safe.ddm.MarketWebActivity;
import com.belvatro.safe.ddm.download.DownTask;

public class MarketWebHandler extends Handler {

	final MarketWebActivity activity;

	public MarketWebHandler(MarketWebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch(message.what) {
		default:
			break;
		// obj must be the DownTask sent by the save listener, or the cast throws.
		case 5:
			removeMessages(5);
			Intent intent = new Intent("com.belvatro.safe.dmm.NEW_TASK");
			Bundle bundle = new Bundle();
			bundle.putParcelable("BUNDLE.TASKS", (DownTask)message.obj);
			intent.putExtra("CREATE_TASK.BUNDLE", bundle);
			activity.sendBroadcast(intent);
			break;
		case -1:
		case 10:
			activity.showErrorView();
			break;
		// Reschedules itself, so it keeps ticking until a removeMessages(9) call. Progress goes up
		// by one per tick and stops at 95. The delay doubles to 400 ms above 75. For example, at
		// 80 the value becomes 81 and the next tick comes in 400 ms.
		case 9:
			long delay = 200L;
			if (MarketWebActivity.getProgressValue(activity) > 75)
				delay += 200L;
			if (MarketWebActivity.getProgressValue(activity) < 95)
				MarketWebActivity.incrementProgress(activity);
			MarketWebActivity.getProgressBar(activity).setProgress(MarketWebActivity.getProgressValue(activity));
			sendEmptyMessageDelayed(9, delay);
			break;
		case 0:
			MarketWebActivity.getRefreshButton(activity).setBackgroundResource(R.drawable.page_stop);
			MarketWebActivity.getRefreshButton(activity).setTag("0");
			break;
		// arg1 is 0 for a clean load and 1 after an error; any other value leaves both views as
		// they are.
		case 1:
			if (0 == message.arg1)
				activity.showWebView();
			else
			if (1 == message.arg1)
				activity.showErrorView();
			break;
		// Chooses by network type. 102 shows dialog 1. 105 shows dialog 21 when setting_3g is 1.
		// Otherwise 105 or 104 starts the task at once, and any other type does nothing.
		case 100:
			removeMessages(100);
			int networkType = NetworkUtil.getNetworkType(activity);
			if (networkType == 102)
				activity.showDialog(1);
			else
			if (networkType == 105 && DefaultPreferences.getPreferences(activity).getIntAttribute("setting_3g", 0) == 1)
				activity.showDialog(21);
			else
			if (networkType == 105 || networkType == 104)
				activity.startNewTask();
			break;
		// Dismisses and clears any path dialog, then re-enables the close button that the manager
		// listener disabled before opening ManagerActivity.
		case 500:
			removeMessages(500);
			if (MarketWebActivity.getPathDialog(activity) != null) {
				MarketWebActivity.getPathDialog(activity).dismiss();
				MarketWebActivity.setPathDialog(activity, null);
			}
			MarketWebActivity.setDialogShowing(activity, false);
			MarketWebActivity.getCloseButton(activity).setEnabled(true);
			Intent managerIntent = new Intent(activity, ManagerActivity.class);
			activity.startActivity(managerIntent);
			break;
		}
		super.handleMessage(message);
	}
}
