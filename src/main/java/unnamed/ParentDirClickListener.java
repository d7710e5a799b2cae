/*
 * Click listener that moves the file browser up one level by sending the parent of the current
 * path; getParent gives null when there is none.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.FileBrowserActivity;

import java.io.File;

public class ParentDirClickListener implements View.OnClickListener {
	
	final FileBrowserActivity activity;
	
	public ParentDirClickListener(FileBrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		File currentDir = new File(FileBrowserActivity.getCurrentPath(activity));
		FileBrowserActivity.sendPath(activity, currentDir.getParent());
	}
}
