/*
 * Click handler that only dismisses its ConfirmDialog; both buttons use it until a caller replaces
 * one.
 */
package unnamed;

import android.view.View;

class CancelDismissListener implements View.OnClickListener {
     final ConfirmDialog owner;

    CancelDismissListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
