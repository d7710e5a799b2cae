/*
 * Dismisses its Setting3gDialog; it is the cancel button's listener until setCancelButton installs
 * the caller's own.
 */
package unnamed;

import android.view.View;

class Setting3gDismissListener implements View.OnClickListener {
     final Setting3gDialog owner;

    Setting3gDismissListener(Setting3gDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
