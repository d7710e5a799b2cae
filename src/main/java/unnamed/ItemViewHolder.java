/*
 * Holds one row's text, image and panel views, which are filled in elsewhere, together with the
 * SelectableListAdapter it was built for; that adapter reference never changes after construction.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the installed-apps list.
 */
class ItemViewHolder {
    TextView iconView;
    TextView nameText;
    TextView versionText;
    TextView sizeText;
    ImageView statusIcon;
    TextView uninstallButton;
    TextView launchButton;
    View selectedPanel;
    View clickArea;
    final SelectableListAdapter adapter;

    ItemViewHolder(SelectableListAdapter adapter) {
        this.adapter = adapter;
    }
}
