/*
 * Handler that switches the file browser to a directory. A what-0 message with a path sets the
 * current path and its label, lists only subdirectories through DirectoryFilter and refreshes the
 * adapter. A null path, a missing file or a non-directory is ignored, and the old listing stays.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvatro.safe.ddm.FileBrowserActivity;

import java.io.File;

public class FileListHandler extends Handler {

	final FileBrowserActivity activity;
	
	public FileListHandler(FileBrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj == null)
				return;
			File dir = new File(msg.obj.toString());
			if (dir.exists() && dir.isDirectory()) {
				FileBrowserActivity.setCurrentPath(activity, dir.getAbsolutePath());
				FileBrowserActivity.getPathTextView(activity).setText(FileBrowserActivity.getCurrentPath(activity));
				FileBrowserActivity.setFiles(activity, dir.listFiles(new DirectoryFilter(this)));
				
				// no way up from the storage root
				File baseFile = new File(AppPaths.STORAGE_PATH);
				// The empty view is hidden at the storage root and shown at every deeper
				// directory.
				if(dir.getAbsolutePath().equals(baseFile.getAbsolutePath())){
					FileBrowserActivity.getEmptyView(activity).setVisibility(View.GONE);
				} else {
					FileBrowserActivity.getEmptyView(activity).setVisibility(View.VISIBLE);
				}

				FileBrowserActivity.getAdapter(activity).notifyDataSetChanged();
			} else {
				return;
			}
			break;
		}
		super.handleMessage(msg);
	}
}
