/*
 * Handler serving DoneTaskAdapter: what 0 loads an APK row's icon, what 1 refreshes the list, and
 * what 2 updates one visible row's status icon by task id.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvatro.safe.ddm.R;
import com.belvatro.safe.ddm.download.DownTask;

class IconLoadHandler extends Handler {
	
	final DoneTaskAdapter owner;
	
	IconLoadHandler(DoneTaskAdapter adapter){
		this.owner = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		DownTask task;
		long activeTaskId;
		
		switch (msg.what) {
		case 0:
			// Holds the tasks lock, as DoneTaskAdapter.getView does, while the task is read and
			// its icon set.
			synchronized(owner.tasks){
				int position = msg.arg1;
				if(position >= 0 && position < owner.tasks.size()){
					task = (DownTask)owner.tasks.get(position);
					if(task == null) return;
					
					PackageManager manager = owner.activity.getPackageManager();
					PackageInfo packageInfo = 
						manager.getPackageArchiveInfo(task.getPath(), 0);
					
					// Null when the file cannot be read as a package; then no icon is set and no
					// refresh is queued, so getView posts again on its next pass.
					if(packageInfo != null){
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						// Pointing both source paths at the archive lets getApplicationIcon load
						// resources from the file instead of from an installed package.
						appInfo.publicSourceDir = task.getPath();
						appInfo.sourceDir = task.getPath();

						Drawable icon = owner.activity.getPackageManager().getApplicationIcon(appInfo);
						task.setIcon(icon);
						// The refresh waits 500 ms, and case 1 clears other queued refreshes, so
						// icons loaded close together cause one redraw.
						sendEmptyMessageDelayed(1, 500L);
					}
				} else {
					return;
				}
			}
			break;
		case 1:
			this.removeMessages(1);
			owner.notifyDataSetChanged();
			break;
		case 2:
			activeTaskId = ((Long)msg.obj).longValue();
			int notifyPosition = msg.arg1;
			int position = -1;
			for(int i = 0; i < owner.tasks.size(); i++){
				// The loop keeps the last matching index, or -1 when no task has the id.
				position = ((DownTask)owner.tasks.get(i)).getTaskId() == activeTaskId ? i : position;
			}
			// The list holds views for the visible rows only, counted from the first visible one.
			View row = position < 0 ? null : owner.listView.getChildAt(position - owner.listView.getFirstVisiblePosition());
			if(row != null){
				TaskViewHolder holder = (TaskViewHolder)row.getTag();
				// arg1 of 0 picks no_current_download and above 0 picks checked2; below 0 the icon
				// is left as it is.
				if(notifyPosition == 0){
					holder.statusIcon.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.no_current_download));
				} else if(notifyPosition > 0){
					holder.statusIcon.setImageDrawable(owner.activity.getResources().getDrawable(R.drawable.checked2));
				}
			}
			break;
		}
		
		super.handleMessage(msg);
	}
}
