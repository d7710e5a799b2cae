/*
 * List adapter over the file browser's current file array, read through FileBrowserActivity's
 * static accessors on each call. It therefore follows whatever array FileListHandler last stored.
 * Each row shows a file name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatro.safe.ddm.FileBrowserActivity;
import com.belvatro.safe.ddm.R;

public class FileListAdapter extends BaseAdapter {
	
	final FileBrowserActivity activity;
	
	public FileListAdapter(FileBrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null array, which listFiles returns for a directory it cannot read, counts as zero
		// rows.
		return FileBrowserActivity.getFiles(activity) == null ? 0 : FileBrowserActivity.getFiles(activity).length;
	}

	@Override
	public Object getItem(int position) {
		return FileBrowserActivity.getFiles(activity) == null ? null : FileBrowserActivity.getFiles(activity)[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItemHolder holder;
		// A row view is inflated only when none is recycled, and its holder rides in the tag for
		// later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.file_browser_item, null);
			holder = new FileItemHolder(activity);
			holder.infoText = (TextView) convertView.findViewById(R.id.file_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.file_name);
			convertView.setTag(holder);
		} else {
			holder = (FileItemHolder) convertView.getTag();
		}

		// getView is called only for positions below getCount, so the array is non-null here.
		if (position >= 0 && FileBrowserActivity.getFiles(activity).length > 0) {
			holder.nameText.setText(FileBrowserActivity.getFiles(activity)[position].getName());
		}

		return convertView;
	}
}
