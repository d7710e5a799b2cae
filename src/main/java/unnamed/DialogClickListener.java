/*
 * DialogInterface click handler that passes the clicked dialog and stored position to
 * dismissDialog as not confirmed, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.belvatro.safe.ddm.BaseActivity;

public class DialogClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    final int position;

    public DialogClickListener(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.dismissDialog(dialog, position, false);
    }
}
