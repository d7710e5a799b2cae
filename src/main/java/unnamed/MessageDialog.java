/*
 * Shows a text-only dialog from the dlg_msg_tip layout with no buttons wired here. It stays open
 * until dismiss is called or the back key cancels it.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageDialog {
    private Activity activity;
    private TextView messageView;
    private TextView titleView;
    private Dialog dialog;

    public MessageDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.mask_dialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.dlg_msg_tip, null);
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        // titleView is bound to ed_content and starts with check_update_msg; setTitleText replaces
        // that text.
        this.titleView = (TextView)layout.findViewById(R.id.ed_content);
        this.titleView.setText(R.string.check_update_msg);
        // messageView is the head_title view; setDetailText fills it from a string resource id.
        this.messageView = (TextView)layout.findViewById(R.id.head_title);
    }

    public void show() {
        if(this.dialog != null) {
            this.dialog.show();
        }

    }

    public void setDetailText(int textId) {
        this.messageView.setText(textId);
    }

    public void setTitleText(CharSequence text) {
        this.titleView.setText(text);
    }

    public void dismiss() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
