/*
 * Item-click listener that hands the tapped row's position to the file browser activity's
 * openFile.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belvatro.safe.ddm.FileBrowserActivity;

public class FileItemClickListener implements AdapterView.OnItemClickListener {

	final FileBrowserActivity activity;
	
	public FileItemClickListener(FileBrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row tap enters the tapped folder.
		activity.openFile(position);
	}
}
