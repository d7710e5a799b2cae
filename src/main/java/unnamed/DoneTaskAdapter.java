/*
 * Adapter for finished downloads: each row shows size and version or a broken mark, and a tap
 * becomes a dialog or a handler message chosen by the task's broken flag and its check state (-1,
 * 0 or 1). The id of the task last acted on goes into selectedTaskId, so dialog code can read it
 * through getSelectedTaskId. APK icons load lazily: getView posts to an IconLoadHandler, which
 * reads the icon from the archive, stores it on the task and refreshes the list. On the next pass
 * getView finds the icon set and posts nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvatro.safe.ddm.BaseActivity;
import com.belvatro.safe.ddm.R;
import com.belvatro.safe.ddm.download.DownTask;

import java.util.List;

public class DoneTaskAdapter extends DownTaskAdapter {
	
	protected static final String TAG2 = DoneTaskAdapter.class.getSimpleName();
	
	private Handler handler = new IconLoadHandler(this);
	/**
	 * Set by each of the three tap handlers before a dialog is shown, so the dialog can look up
	 * the right task.
	 */
	private long selectedTaskId;

	public DoneTaskAdapter(BaseActivity activity, ListView listView, List tasks) {
		super(activity, listView, tasks);
	}

	public long getSelectedTaskId() {
		return selectedTaskId;
	}

	@Override
	public void showRestartDialog(int position){
		int messageType = -1; 
		if(position >= 0 && position < tasks.size()){
			DownTask task = (DownTask)tasks.get(position);
			if(null != task){
				selectedTaskId = task.getTaskId();
				if(task.isBroken()){
					activity.showDialog(5);
				} else {
					// For an intact task, only state -1 sends message 228; states 0 and 1 show
					// dialog 5 (case 1 falls through to the default) and return with no message.
					switch(task.getCheckApkSecurity()){
					case -1:
						messageType = 228;
						break;
					case 0:
						activity.showDialog(5);
						messageType = -1;
						break;
					case 1:
						activity.showDialog(5);
					default:
						messageType = -1;
						break;
					}
					// Returning here keeps the dialog-only cases from also posting a message.
					if(messageType == -1){
						return;
					}
				}
				final Message message = Message.obtain();
				message.what = messageType;
				message.obj = task.getTaskId();
				activity.getHandler().sendMessage(message);
			}
		}
	}
	
	@Override
	public void showDeleteDialog(int position){
		int messageType = -1; 
		if(position >= 0 && position < tasks.size()){
			DownTask task = (DownTask)tasks.get(position);
			if(null != task){
				selectedTaskId = task.getTaskId();
				if(task.isBroken()){
					activity.showDialog(4);
				} else {
					// For an intact task, states -1 and 0 show dialog 4, and only state 1 sends
					// message 228.
					switch(task.getCheckApkSecurity()){
					case -1:
						activity.showDialog(4);
						messageType = -1;
						break;
					case 0:
						activity.showDialog(4);
						messageType = -1;
						break;
					case 1:
						messageType = 228;
						break;
					default:
						messageType = -1;
						break;
					}
					if(messageType == -1){
						return;
					}
				}
				final Message message = Message.obtain();
				message.what = messageType;
				message.obj = task.getTaskId();
				activity.getHandler().sendMessage(message);
			}
		}
	}
	
	@Override
	protected void onTaskAction(int position){
		int messageType = -1; 
		if(position >= 0 && position < tasks.size()){
			DownTask task = (DownTask)tasks.get(position);
			if(null != task){
				int secState = task.getCheckApkSecurity();
				selectedTaskId = task.getTaskId();
				if(task.isBroken()){
					activity.showDialog(4);
				} else {
					// State -1 sends 228 and state 0 sends 227; state 1 shows dialog 4 and falls
					// through, so it returns with no message.
					switch(secState){
					case -1:
						messageType = 228;
						break;
					case 0:
						messageType = 227;
						break;
					case 1:
						activity.showDialog(4);
					default:
						messageType = -1;
						break;
					}
					if(messageType == -1){
						return;
					}
				}
				final Message message = Message.obtain();
				message.what = messageType;
				message.obj = task.getTaskId();
				activity.getHandler().sendMessage(message);
			}
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TaskViewHolder holder = (TaskViewHolder)view.getTag();
		DownTask task = (DownTask)tasks.get(position);
		
		// Finished rows hide the size text; the status icon is hidden again below for a broken
		// task.
		holder.sizeText.setVisibility(View.GONE);
		holder.statusIcon.setVisibility(View.VISIBLE);
		
		DebugLog.log(TAG2, "##### bbbbbbbbbbbbbbbbbbbbbbbb:" + task.isBroken());
		
		boolean isBroken = task.isBroken();
		if(isBroken){
			
			holder.actionIcon.setBackgroundResource(R.drawable.dmm_state_delete);
			holder.restartButton.setText(R.string.ok);
			holder.deleteButton.setText(R.string.delete);
			
			holder.statusIcon.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.VISIBLE);
			holder.percentText.setText(Html.fromHtml("<font color='red'>破损</font>"));
			holder.remainText.setVisibility(View.GONE);
		} else {
			// State -1 offers a scan and state 1 puts the scan label on the delete button; any
			// other value leaves the recycled row's labels and icons as they were.
			switch(task.getCheckApkSecurity()){
			case -1:
				holder.actionIcon.setBackgroundResource(R.drawable.dmm_state_check);
				holder.restartButton.setText(R.string.scan_file);
				holder.deleteButton.setText(R.string.delete);
				
				holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.unchecked));
				break;
			case 0:
				holder.actionIcon.setBackgroundResource(R.drawable.ins_setup);
				holder.restartButton.setText(R.string.ok);
				holder.deleteButton.setText(R.string.delete);
				
				holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_current_download));
				break;
			case 1:
				holder.actionIcon.setBackgroundResource(R.drawable.dmm_state_delete);
				holder.restartButton.setText(R.string.ok);
				holder.deleteButton.setText(R.string.scan_file);
				
				holder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.checked2));
				break;
			}
			
			holder.percentText.setVisibility(View.VISIBLE);
			// The percent slot holds the total size and the remaining slot holds the version.
			holder.percentText.setText(FileUtils.formatSize(task.getMaxlength()));
			
			holder.remainText.setVisibility(View.VISIBLE);
			holder.remainText.setText(task.getVersion());
		}
		
		holder.speedText.setVisibility(View.GONE);
		holder.buttonLayout.setVisibility(View.GONE);
		view.findViewById(R.id.download_favorite_button).setVisibility(View.GONE);
		// The progress bar view doubles as the icon frame: a filled bar unless the task already
		// has an icon.
		holder.progressBar.setBackgroundResource(R.drawable.bar_filled);
		
		// Locks the same monitor IconLoadHandler holds while it sets a task's icon.
		synchronized(tasks){
			if(null != task.getIcon()){
				holder.progressBar.setBackgroundDrawable(task.getIcon());
			} else {
				boolean isApk = task.isApk();
				
				// the icon is loaded from the APK file by the handler
				if(isApk){
					Message message = Message.obtain();
					message.what = 0;
					// The row position goes in arg1; the handler checks it against the list size
					// again, since the list can change before the message runs.
					message.arg1 = position;
					handler.sendMessage(message);
				}
			}
		}
		
		return view;
	}
}
