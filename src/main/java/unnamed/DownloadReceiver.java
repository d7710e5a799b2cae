/*
 * Broadcast receiver bound to a BaseActivity that logs the action of each intent it receives under
 * the BaseActivity tag, then compares it to one action string.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvatro.safe.ddm.BaseActivity;

public class DownloadReceiver extends BroadcastReceiver {
    final BaseActivity activity;
    
    public DownloadReceiver(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log("BaseActivity",  ">>>>>>>>>>>>>>>>>>:" + intent.getAction());
		if("com.belvatro.safe.dmm.multiple".equals(intent.getAction())){
		}
	}
};
