/*
 * Asks the activity's download service to run startTask with code 6 for one task id, passing the
 * removeFile flag along; a RemoteException is only printed, so callers never see the failure.
 */
package unnamed;

import android.os.RemoteException;

import com.belvatro.safe.ddm.ManagerActivity;

public class RemoveTaskRunnable implements Runnable {
	final ManagerActivity activity;
	final long taskId;
	final boolean removeFile;

	public RemoveTaskRunnable(ManagerActivity activity, long taskId, boolean removeFile) {
		this.activity = activity;
		this.taskId = taskId;
		this.removeFile = removeFile;
	}

	@Override
	public void run() {
		try {
			ManagerActivity.getDownloadService(activity).startTask(6, taskId, removeFile);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
