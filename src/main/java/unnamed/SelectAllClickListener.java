/*
 * Click handler that removes one download task by its id through the activity's removeTask, always
 * passing true as the flag.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.ManagerActivity;

public class SelectAllClickListener implements View.OnClickListener {
	final ManagerActivity activity;
	final long taskId;

	public SelectAllClickListener(ManagerActivity activity, long taskId) {
		this.activity = activity;
		this.taskId = taskId;
	}

	@Override
	public void onClick(View v) {
		ManagerActivity.removeTask(activity, taskId, true);
	}
}
