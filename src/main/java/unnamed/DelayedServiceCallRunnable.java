package unnamed;

import android.os.RemoteException;

import com.belvatro.safe.ddm.ManagerActivity;

public class DelayedServiceCallRunnable implements Runnable {
	final ManagerActivity activity;
	final long taskId;
	final boolean imageLoadingDisabled;

	public DelayedServiceCallRunnable(ManagerActivity activity, long taskId, boolean imageLoadingDisabled) {
		this.activity = activity;
		this.taskId = taskId;
		this.imageLoadingDisabled = imageLoadingDisabled;
	}

	@Override
	public void run() {
		try {
			ManagerActivity.getDownloadService(activity).startTask(6, taskId, imageLoadingDisabled);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
