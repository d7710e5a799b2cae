/*
 * Runnable that calls the activity's refreshDoneCount each time it runs.
 */
package unnamed;

import com.belvatro.safe.ddm.ManagerActivity;

public class RefreshListRunnable implements Runnable {
	final ManagerActivity activity;

	public RefreshListRunnable(ManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ManagerActivity.refreshDoneCount(activity);
	}
}
