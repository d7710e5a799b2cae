/*
 * Runnable that tells the done-task adapter of the receiver's activity that its data changed, so
 * that list redraws.
 */
package unnamed;

import com.belvatro.safe.ddm.ManagerActivity;

class NotifyAdapterRunnable implements Runnable {
	final TaskEventReceiver receiver;

	NotifyAdapterRunnable(TaskEventReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		ManagerActivity.getDoneTaskAdapter(receiver.activity).notifyDataSetChanged();
	}
}
