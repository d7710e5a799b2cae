/*
 * Base list adapter for download tasks that binds each DownTask from the caller's list to a
 * recycled download_item row and tracks at most one selected row, whose action panel is shown.
 * Clicks on a row go back through small listener classes: the info area toggles selection, the
 * action icon goes to the subclass's onTaskAction, and the restart and delete buttons ask the
 * activity to show dialogs. Subclasses must implement onTaskAction.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.safe.ddm.BaseActivity;
import com.belvatro.safe.ddm.download.DownTask;

import java.util.List;

public abstract class DownTaskAdapter extends BaseAdapter
{
    protected static final String TAG = DownTaskAdapter.class.getSimpleName();
    protected BaseActivity activity;
    protected ListView listView;
    /**
     * -1 means no row is selected; any other value is a list position.
     */
    protected int selectedPosition = -1;
    /**
     * Raw list of DownTask objects, also used as the lock in toggleSelection; the adapter keeps
     * the caller's list rather than copying it.
     */
    protected List tasks;

    public DownTaskAdapter(BaseActivity activity, ListView listview, List list)
    {
        tasks = list;
        this.activity = activity;
        listView = listview;
    }

    public void showDeleteDialog(int i)
    {
        activity.showDialog(4);
    }

    public void showRestartDialog(int i)
    {
        activity.showDialog(5);
    }

    /**
     * Clicking the selected row again clears the selection, and clicking another row moves it
     * there. For example, with row 2 selected, a click on 2 gives -1 and a later click on 5 gives
     * 5. The list is then redrawn and scrolled to the clicked row, and taskId is only logged.
     */
    protected void toggleSelection(int i, final long taskId)
    {
        DebugLog.log("test", ">>>>>>>>>>>>> onclick info:" + i + "/taskId:" + taskId);
        synchronized (tasks)
        {
            if (selectedPosition == i)
            {
                selectedPosition = -1;
            } else
            {
                selectedPosition = i;
            }
            notifyDataSetChanged();
            if (i == getCount() - 1)
            {
                listView.setSelection(i);
            } else
            {
                listView.setSelection(i);
            }
            return;
        }
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    protected abstract void onTaskAction(int i);

    public void clearSelection()
    {
        selectedPosition = -1;
    }

    /**
     * Out-of-range positions, including -1, return null instead of throwing.
     */
    @Override
    public DownTask getItem(int i)
    {
        if (i < 0 || i >= tasks.size())
        {
            return null;
        } else
        {
            return (DownTask)tasks.get(i);
        }
    }

    @Override
    public int getCount()
    {
        return tasks.size();
    }

    /**
     * Uses the task's own id as the row id, and -1 for positions outside the list.
     */
    @Override
    public long getItemId(int i)
    {
        if (i < 0 || i >= tasks.size())
        {
            return -1L;
        } else
        {
            return ((DownTask)tasks.get(i)).getTaskId();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Uses the holder pattern: a new row is inflated and its views are looked up once, then
        // the holder is stored in the row's tag and reused when the ListView recycles the row.
        TaskViewHolder viewHolder;
        if (view == null)
        {
            // Inflating with a null parent means the ListView's layout parameters are not applied
            // to the row's root.
            view = LayoutInflater.from(activity).inflate(R.layout.download_item, null);
            viewHolder = new TaskViewHolder(this);
            viewHolder.clickArea = view.findViewById(R.id.download_info);
            viewHolder.nameText = (TextView)view.findViewById(R.id.app_name);
            viewHolder.sizeText = (TextView)view.findViewById(R.id.result_rate_size);
            viewHolder.progressBar = view.findViewById(R.id.layout_pb);
            viewHolder.divider = view.findViewById(R.id.progress_bg);
            viewHolder.buttonLayout = (LinearLayout)view.findViewById(R.id.progress_bar);
            viewHolder.speedText = (TextView)view.findViewById(R.id.progress_percent);
            viewHolder.actionIcon = (ImageView)view.findViewById(R.id.download_func);
            viewHolder.percentText = (TextView)view.findViewById(R.id.tip_info);
            viewHolder.remainText = (TextView)view.findViewById(R.id.app_version);
            viewHolder.statusIcon = (ImageView)view.findViewById(R.id.app_check_img);
            viewHolder.selectedPanel = view.findViewById(R.id.layout_func);
            viewHolder.restartButton = (TextView)view.findViewById(R.id.b_restart_task);
            viewHolder.deleteButton = (TextView)view.findViewById(R.id.b_remove_task);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (TaskViewHolder)view.getTag();
        }
        DownTask downtask = (DownTask)tasks.get(i);
        viewHolder.nameText.setText(downtask.getName());
        // Listeners are made on every bind, not once per inflation, because a recycled row may now
        // show a different position and task.
        viewHolder.clickArea.setOnClickListener(new TaskItemClickListener(this,i,downtask));
        // The selected row's panel is shown and every other row's is hidden, which also resets
        // recycled rows that showed it earlier.
        if (selectedPosition >= 0 && selectedPosition == i)
        {
            viewHolder.selectedPanel.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.selectedPanel.setVisibility(View.GONE);
        }
        viewHolder.actionIcon.setOnClickListener(new TaskActionListener(this,i));
        viewHolder.restartButton.setOnClickListener(new TaskRestartListener(this,i));
        viewHolder.deleteButton.setOnClickListener(new TaskDeleteListener(this,i));
        return view;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
}
