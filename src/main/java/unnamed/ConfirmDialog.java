/*
 * Builds a message dialog with confirm and cancel buttons from the dlg_common layout. Both buttons
 * only dismiss until setConfirmButton installs a listener that dismisses first and then calls the
 * caller's code. Views are bound in the constructor, so every setter can be called right after
 * construction.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmDialog {
    private TextView confirmButton;
    private TextView cancelButton;
    private Activity activity;
    private TextView messageView;
    private Dialog dialog;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.mask_dialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.dlg_common, null);
        // bindViews runs before the layout goes into the dialog, and it also installs the default
        // dismiss-only listeners on both buttons.
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        this.messageView = (TextView)layout.findViewById(R.id.ed_content);
        this.confirmButton = (TextView)layout.findViewById(R.id.b_ok);
        this.confirmButton.setOnClickListener(new CancelDismissListener(this));
        this.cancelButton = (TextView)layout.findViewById(R.id.b_cancel);
        this.cancelButton.setOnClickListener(new CancelDismissListener(this));
    }

    public void show() {
        if(this.dialog != null) {
            this.dialog.show();
        }

    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        // A textId of 0 or below keeps the label from the layout, so a caller can pass 0 to change
        // only the listener.
        if(textId > 0) {
            this.confirmButton.setText(textId);
        }

        // Replaces the default listener, and each call replaces the previous one; the cancel
        // button keeps dismissing only.
        this.confirmButton.setOnClickListener(new ConfirmDialogButtonListener(this, listener));
    }

    public void setMessageText(String text) {
        this.messageView.setText(text);
    }

    public void dismiss() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
