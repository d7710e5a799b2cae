/*
 * Adapter for active downloads: getView picks each row's text, action icon and progress display by
 * task state, and updateProgressBar sizes a layout as a bar in proportion to bytes done. A tap
 * sends the activity's handler message 511 for state 10, 211 for a downloading or waiting task and
 * 210 otherwise, with the task id as obj. Every notifyDataSetChanged queues a RefreshHandler
 * message five seconds ahead. That handler calls notifyDataSetChanged again, so the list redraws
 * about every five seconds while messages keep flowing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvatro.safe.ddm.BaseActivity;
import com.belvatro.safe.ddm.R;
import com.belvatro.safe.ddm.download.DownTask;

import java.text.DecimalFormat;
import java.util.List;

public class DownloadingAdapter extends DownTaskAdapter {
	
	protected static final String TAG3 = DownloadingAdapter.class.getSimpleName();
	
	protected boolean showProgress = true;
	
	private Handler refreshHandler = new RefreshHandler(this);

	public DownloadingAdapter(BaseActivity activity, ListView listView, List tasks) {
		super(activity, listView, tasks);
		this.activity = activity;
		this.tasks = tasks;
		this.listView = listView;
	}
	
	@Override
	protected void onTaskAction(int position){
		DownTask task; 
		if(position >= 0 && position < tasks.size()){
			task = (DownTask)tasks.get(position);
			if(null != task){
				Message message = Message.obtain();
				// State 10 is checked first, so it sends 511 whatever the other branches would
				// choose.
				if(task.getState() == 10){
					message.what = 511;
					message.obj = task.getTaskId();
					activity.getHandler().sendMessage(message);
				} else { 
					if(task.getState() == DownTask.STATE_DOWNLOADING || task.getState() == DownTask.STATE_WAITING){
						message.what = 211;
					} else {
						message.what = 210;
					}
					DebugLog.log(TAG3, "wwwwwwwwwwwwwwww:" + message.what);
					message.obj = task.getTaskId();
					activity.getHandler().sendMessage(message);
				}
			}
		}
	}
	
	public void updateProgressBar(TaskViewHolder holder, DownTask task) {
		// Holding the task's monitor keeps the two lengths consistent with any writer that locks
		// the same task.
		synchronized(task){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.buttonLayout.getLayoutParams();
			DecimalFormat decimalFormat = new DecimalFormat("###"); 
			
			String rateStr = null;
			int parentHeight = holder.divider.getLayoutParams().height;
			long maxLength = task.getMaxlength();
			long currentLength = task.getCurrentLength();
			if(maxLength > 0L){
				// Divider height times bytes done, divided by the total in long arithmetic that
				// truncates before the cast. With a 100-pixel divider and 40 of 100 bytes this
				// gives 40; heights over 30 lose 8, so the bar is 32.
				rateStr = decimalFormat.format((double)(parentHeight * currentLength / maxLength));
				// The formatted number is parsed back to an int, falling back to 0.
				int childHeight = FileUtils.parseIntOrDefault(rateStr, 0);
				
				layoutParams.height = childHeight > 30 ? childHeight - 8 : childHeight;
				
				holder.buttonLayout.setLayoutParams(layoutParams);
			} else {
				layoutParams.height = 0;
				holder.buttonLayout.setLayoutParams(layoutParams);
			}
			
			double rate = 0D;
			holder.speedText.setVisibility(View.VISIBLE);
			if(maxLength > 0L){
				rate = (double)currentLength / maxLength * 100D;
				// The percent is capped at 99, so a task with every byte shows 99% in this list,
				// and 40 of 100 bytes shows 40%.
				if(rate >= 99D) rate = 99D;
				String formatedRate = decimalFormat.format(rate);
				holder.speedText.setText(formatedRate + "%");
			} else {
				// With a total of 0 the length is unknown, so the text reads APK instead of a
				// percent.
				holder.speedText.setText("APK");
			}
			
		}
	}
	
	private void updateProgressText(TaskViewHolder holder, DownTask task) {
		synchronized(tasks){
			String current = FileUtils.formatSize(task.getCurrentLength());
			String max = FileUtils.formatSize(task.getMaxlength());
			holder.sizeText.setText(current + "/" + max);
			// The rate text comes from the task unchanged; both texts are read under the tasks
			// lock.
			holder.percentText.setText(task.getRate());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TaskViewHolder holder = (TaskViewHolder)view.getTag();
		DownTask task = (DownTask)tasks.get(position);
		
		holder.nameText.setText(task.getName());
		holder.remainText.setVisibility(View.GONE);
		holder.actionIcon.setEnabled(true);
		
		// States 0 and 3 show wait-to-start and 2 shows paused. 6 and 100 show a red failure, 100
		// for lack of space. 1 shows live sizes and rate, and 10 shows the download error text.
		// Any other state leaves the recycled row's contents.
		switch(task.getState()){
		case 0:
		case 3:
			holder.percentText.setVisibility(View.VISIBLE);
			holder.percentText.setText(R.string.wait_for_start);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.sizeText.setText(FileUtils.formatSize(task.getCurrentLength()) + "/" + 
					FileUtils.formatSize(task.getMaxlength()));
			holder.actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.download_start));
			updateProgressBar(holder, task);
			break;
		case 2:
			holder.actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.download_pause));
			holder.percentText.setVisibility(View.VISIBLE);
			holder.percentText.setText(R.string.paused);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.sizeText.setText(FileUtils.formatSize(task.getCurrentLength()) + "/" + 
					FileUtils.formatSize(task.getMaxlength()));
			updateProgressBar(holder, task);
			break;
		case 6:
			String errInfo = "<font color='red'>"
					+ activity.getString(R.string.download_fail) + "</font>";
			holder.percentText.setVisibility(View.VISIBLE);
			holder.percentText.setText(Html.fromHtml(errInfo));
			holder.actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.download_pause));
			// With no known total the size text is hidden. With a total but no bytes yet, its
			// visibility stays as the recycled view had it.
			if (task.getMaxlength() == 0) {
				holder.sizeText.setVisibility(View.GONE);
			} else if (task.getCurrentLength() > 0) {
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.sizeText.setText(FileUtils.formatSize(task.getCurrentLength()) + "/" + 
						FileUtils.formatSize(task.getMaxlength()));
			}
			updateProgressBar(holder, task);
			break;
		case 100:
			String errInfo2 = "<font color='red'>"
				+ activity.getString(R.string.download_fail_lack_space) + "</font>";
			holder.percentText.setVisibility(View.VISIBLE);
			holder.percentText.setText(Html.fromHtml(errInfo2));
			holder.actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.download_pause));
			if (task.getMaxlength() == 0) {
				holder.sizeText.setVisibility(View.GONE);
			} else if (task.getCurrentLength() > 0) {
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.sizeText.setText(FileUtils.formatSize(task.getCurrentLength()) + "/" + 
						FileUtils.formatSize(task.getMaxlength()));
			}
			updateProgressBar(holder, task);
			break;			
		case 1:
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.sizeText.setText(FileUtils.formatSize(task.getCurrentLength()) + "/" + 
					FileUtils.formatSize(task.getMaxlength()));
			holder.actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.download_start));
			holder.percentText.setVisibility(View.VISIBLE);
			updateProgressText(holder, task);
			updateProgressBar(holder, task);
			break;
		case 10:
			holder.percentText.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.sizeText.setText(R.string.download_error);
			holder.actionIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.download_pause));
			updateProgressBar(holder, task);
			break;
		}
		
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Each call queues a refresh five seconds ahead. When one fires, RefreshHandler drops the
		// other queued ones, so repeated calls collapse into one running cycle.
		refreshHandler.sendEmptyMessageDelayed(0, 5 * 1000);
	}

}
