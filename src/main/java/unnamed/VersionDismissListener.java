/*
 * Dismisses its VersionDialog; the about dialog's only button uses it and needs no caller
 * listener.
 */
package unnamed;

import android.view.View;

class VersionDismissListener implements View.OnClickListener {
     final VersionDialog owner;

    VersionDismissListener(VersionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
