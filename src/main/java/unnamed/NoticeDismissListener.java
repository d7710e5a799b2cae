/*
 * Dismisses its NoticeDialog; it is the confirm button's listener until setConfirmButton replaces
 * it.
 */
package unnamed;

import android.view.View;

class NoticeDismissListener implements View.OnClickListener {
     final NoticeDialog owner;

    NoticeDismissListener(NoticeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.dismiss();
    }
}
