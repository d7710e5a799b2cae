/*
 * Click listener for a row's info area that toggles that row's selection in the adapter. It passes
 * the position and the task id that were captured when getView bound the row.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.download.DownTask;

class TaskItemClickListener implements View.OnClickListener 
	{
		final int position;
		final DownTask task;
		final DownTaskAdapter adapter;

    TaskItemClickListener(DownTaskAdapter downTaskAdapter,int position, DownTask task)
    {
        this.adapter = downTaskAdapter;
				this.position = position;
		    this.task = task;
    }

    @Override
    public void onClick(View view)
    {
        adapter.toggleSelection(position, task.getTaskId());
    }
	}
