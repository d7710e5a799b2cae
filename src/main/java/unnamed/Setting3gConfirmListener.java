/*
 * Wraps the caller's confirm listener for Setting3gDialog so the dialog is dismissed before it
 * runs; a null listener leaves only the dismiss.
 */
package unnamed;

import android.view.View;

class Setting3gConfirmListener implements View.OnClickListener {
     final Setting3gDialog owner;
     final View.OnClickListener listener;

    Setting3gConfirmListener(Setting3gDialog owner, View.OnClickListener listener) {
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
