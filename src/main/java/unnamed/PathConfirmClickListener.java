/*
 * Confirm action for the folder browser. It reads the activity's current path at click time, not
 * at construction, so the result carries the last directory the user reached.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.belvatro.safe.ddm.FileBrowserActivity;

public class PathConfirmClickListener implements View.OnClickListener {
	
	final FileBrowserActivity activity;
	
	public PathConfirmClickListener(FileBrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
        intent.putExtra("setting_path", FileBrowserActivity.getCurrentPath(activity));
		// Returns the browsed directory under setting_path with result code 1, then closes.
		activity.setResult(1, intent);
		// setResult has to come before finish, or the caller's onActivityResult gets no path.
		activity.finish();
	}
}
