/*
 * Binds the activity to the download service. On connection it wraps the binder, creates a
 * DownloadCallback, registers the callback under the activity's log tag and posts 200 to the UI
 * handler.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.belvatro.safe.ddm.ManagerActivity;

public class DownloadServiceConnection implements ServiceConnection {
	final ManagerActivity activity;

	public DownloadServiceConnection(ManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		DebugLog.log(ManagerActivity.getLogTag(), "~~Tip: DownloadService onServiceConnected . ");
		try {
			// The service and callback are stored first because registration reads both back from
			// the activity; a RemoteException skips the 200 message.
			ManagerActivity.setDownloadService(activity, DownloadServiceStub.asInterface(service));
			ManagerActivity.setDownloadCallback(activity, new DownloadCallback(activity));
			ManagerActivity.getDownloadService(activity).registerCallback(ManagerActivity.getLogTag(), ManagerActivity.getDownloadCallback(activity));
			ManagerActivity.getUiHandler().sendEmptyMessage(200);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		DebugLog.log(ManagerActivity.getLogTag(), "~~Tip: DownloadService onServiceDisconnected . ");
	}
}
