/*
 * Holds a file row's two text views, so FileListAdapter reuses them instead of looking them up
 * again.
 */
package unnamed;

import android.widget.TextView;

import com.belvatro.safe.ddm.FileBrowserActivity;

public class FileItemHolder {
	
	public TextView infoText;
	public TextView nameText;

	final FileBrowserActivity activity;
	
	FileItemHolder(FileBrowserActivity activity){
		this.activity = activity;
	}
}
