/*
 * Wraps the caller's listener for TrojanWarningDialog's confirm button so the dialog closes before
 * the listener runs; a null listener only closes it.
 */
package unnamed;

import android.view.View;

class TrojanWarningClickListener implements View.OnClickListener {
     final TrojanWarningDialog owner;
     final View.OnClickListener listener;

    TrojanWarningClickListener(TrojanWarningDialog owner, View.OnClickListener listener) {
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
