package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.BaseActivity;
import com.belvatro.safe.ddm.FileBrowserActivity;

/**
 * Closes the dialog at position as not confirmed; no DialogInterface is passed. Made for the file
 * browser, it closes the browser itself.
 */
public class CloseClickListener implements View.OnClickListener {

    final BaseActivity activity;

    final int position;

    public CloseClickListener(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

	public CloseClickListener(FileBrowserActivity activity){
		this(activity, -1);
	}

    @Override
    public void onClick(final View v) {
        if (position < 0) {
		// No result is set here, so the caller gets no setting_path.
		activity.finish();
            return;
        }
        activity.dismissDialog(null, position, false);
    }
}
