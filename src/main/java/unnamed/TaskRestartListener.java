package unnamed;

import android.view.View;

/**
 * Handler for the restart button; it shows dialog 5 whatever position it holds.
 */
class TaskRestartListener implements android.view.View.OnClickListener {
		final int position;
		final DownTaskAdapter adapter;

    TaskRestartListener(DownTaskAdapter downTaskAdapter,int position)
{
    this.adapter= downTaskAdapter;
				this.position = position;
		    }

    @Override
    public void onClick(View view)
		    {
        adapter.showRestartDialog(position);
		    }
		}
