/*
 * Dismisses its VirusWarningDialog; it stays on the cancel button, which has no setter.
 */
package unnamed;

import android.view.View;

class VirusWarningDismissListener implements View.OnClickListener {
     final VirusWarningDialog owner;

    VirusWarningDismissListener(VirusWarningDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
