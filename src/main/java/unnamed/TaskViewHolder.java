/*
 * Holds the child views of one inflated download_item row, so DownTaskAdapter.getView can reuse
 * them through the view's tag instead of calling findViewById on every bind. getView fills the
 * fields, not the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class TaskViewHolder
{
    public View clickArea;
    final DownTaskAdapter adapter;
    public ImageView actionIcon;
    public View divider;
    public LinearLayout buttonLayout;
    public TextView deleteButton;
    public TextView nameText;
    public TextView percentText;
    public View progressBar;
    public TextView remainText;
    public View selectedPanel;
    public TextView sizeText;
    public TextView speedText;
    public ImageView statusIcon;
    public TextView restartButton;
    TaskViewHolder(DownTaskAdapter downTaskAdapter)
    {
        adapter = downTaskAdapter;
    }
}
