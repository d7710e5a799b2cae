/*
 * View click handler that closes the BaseActivity dialog at its stored position as declined,
 * passing false and no DialogInterface.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.BaseActivity;

public class CancelClickListener implements View.OnClickListener {

    final BaseActivity activity;

    final int position;

    public CancelClickListener(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        activity.dismissDialog(null, position, false);
    }
}
