/*
 * Runnable that calls startTask on the download service with type 6 when resume is true and 5 when
 * false, passing the flag along too; a RemoteException is only printed.
 */
package unnamed;

import android.os.RemoteException;

import com.belvatro.safe.ddm.ManagerActivity;

public class ResumeTaskRunnable implements Runnable {
	final ManagerActivity activity;

	final boolean resume;

	final long taskId;

	public ResumeTaskRunnable(ManagerActivity activity, boolean resume, long taskId) {
		this.activity = activity;
		this.resume = resume;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		try {
			int taskType = resume ? 6 : 5;
			ManagerActivity.getDownloadService(activity).startTask(taskType, taskId, resume);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
