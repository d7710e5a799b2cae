/*
 * Click handler that closes the manager activity by calling finish on it.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.ManagerActivity;

public class FinishActivityClickListener implements View.OnClickListener {
	final ManagerActivity activity;

	public FinishActivityClickListener(ManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
