package unnamed;

import android.view.View;

/**
 * Handler for the pause button; it shows dialog 5 whatever position it holds.
 */
class TaskInfoListener implements android.view.View.OnClickListener {
		final int position;
		final DownTaskAdapter adapter;

    TaskInfoListener(DownTaskAdapter downTaskAdapter,int position)
{
    this.adapter= downTaskAdapter;
				this.position = position;
		    }

    @Override
    public void onClick(View view)
		    {
        adapter.showDialog5(position);
		    }
		}
