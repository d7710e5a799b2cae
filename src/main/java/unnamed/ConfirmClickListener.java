/*
 * View click handler that first dismisses the dialog returned by BaseActivity.getMobileDataDialog,
 * then reports its stored position to dismissDialog as confirmed, with no DialogInterface.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.BaseActivity;

public class ConfirmClickListener implements View.OnClickListener {

    final BaseActivity activity;

    final int position;

    public ConfirmClickListener(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        BaseActivity.getMobileDataDialog(activity).dismiss();
        activity.dismissDialog(null, position, true);
    }
}
