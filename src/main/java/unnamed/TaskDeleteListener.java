/*
 * Click listener for a row's delete button; it holds the row position captured in getView and
 * passes it to the adapter's showDeleteDialog.
 */
package unnamed;

import android.view.View;

class TaskDeleteListener implements android.view.View.OnClickListener {
		final int position;
	  final	DownTaskAdapter adapter;

    TaskDeleteListener(DownTaskAdapter downTaskAdapter,int position)
		         {
        adapter = downTaskAdapter;
				this.position = position;
		    }

    @Override
    public void onClick(View view)
		    {
        adapter.showDeleteDialog(position);
		    }
		}
