/*
 * Runnable that calls startTask on the download service with type 6 when pause is true and 5 when
 * false, passing the flag along too; a RemoteException is only printed.
 */
package unnamed;

import android.os.RemoteException;

import com.belvatro.safe.ddm.ManagerActivity;

public class PauseTaskRunnable implements Runnable {
	final ManagerActivity activity;
	final boolean pause;

	final long taskId;

	public PauseTaskRunnable(ManagerActivity activity, boolean pause, long taskId) {
		this.activity = activity;
		this.pause = pause;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		try {
			int taskType = pause ? 6 : 5;
			ManagerActivity.getDownloadService(activity).startTask(taskType, taskId, pause);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
