/*
 * Dismisses its NoticeDialog; it stays on the cancel button, since NoticeDialog has no setter for
 * that button.
 */
package unnamed;

import android.view.View;

class NoticeCancelListener implements View.OnClickListener {
     final NoticeDialog owner;

    NoticeCancelListener(NoticeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
