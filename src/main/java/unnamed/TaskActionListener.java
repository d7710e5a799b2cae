/*
 * Click listener bound to each row in DownTaskAdapter.getView; it passes the row position captured
 * at bind time to the adapter's abstract onTaskAction.
 */
package unnamed;

import android.view.View;

class TaskActionListener implements android.view.View.OnClickListener {
		final int position;
		final DownTaskAdapter adapter;

    TaskActionListener(DownTaskAdapter downTaskAdapter,int position)
    {
        this.adapter= downTaskAdapter;
				this.position = position;
		    }

    @Override
    public void onClick(View view)
		    {
        adapter.onTaskAction(position);
		    }
		}
