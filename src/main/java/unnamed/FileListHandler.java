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
		// Message 0 carries a path in obj. A null path, or one that is missing or not a directory,
		// is ignored.
		case 0:
			if (msg.obj == null)
				return;
			File dir = new File(msg.obj.toString());
			if (dir.exists() && dir.isDirectory()) {
				activity.currentPath = dir.getAbsolutePath();
				activity.pathTextView.setText(activity.currentPath);
				// Only subdirectories are listed. listFiles may return null, and the adapter shows
				// that as an empty list.
				activity.files = dir.listFiles(new DirectoryFilter(this));
				
				// no way up from the storage root
				File baseFile = new File(AppPaths.STORAGE_PATH);
				if(dir.getAbsolutePath().equals(baseFile.getAbsolutePath())){
					activity.emptyView.setVisibility(View.GONE);
				} else {
					activity.emptyView.setVisibility(View.VISIBLE);
				}

				activity.adapter.notifyDataSetChanged();
			} else {
				return;
			}
			break;
		}
		super.handleMessage(msg);
	}
}
