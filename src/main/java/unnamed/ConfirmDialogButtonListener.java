/*
 * Wraps a caller's click listener so the ConfirmDialog is dismissed before the listener runs; with
 * a null listener the click only closes the dialog.
 */
package unnamed;

import android.view.View;

class ConfirmDialogButtonListener implements View.OnClickListener {
     final ConfirmDialog owner;
     final View.OnClickListener listener;

    ConfirmDialogButtonListener(ConfirmDialog owner, View.OnClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
        if(this.listener != null) {
            this.listener.onClick(view);
        }

    }
}
