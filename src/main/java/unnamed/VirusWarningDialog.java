/*
 * Builds a warning dialog from the dlg_risk_apk layout with a fixed HTML message and confirm and
 * cancel buttons. The message's font tag becomes a colored span through Html.fromHtml. Cancel only
 * dismisses and has no setter. Confirm has no listener until setConfirmButton installs
 * VirusWarningClickListener, which dismisses before calling the caller's listener.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VirusWarningDialog {
    private TextView messageView;
    private TextView confirmButton;
    private String warningText = "此安装包中包含<font color=red>病毒</font>，星帆助手强烈建议删除此文件。";
    private TextView cancelButton;
    private Activity activity;
    private Dialog dialog;

    public VirusWarningDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.mask_dialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.dlg_risk_apk, null);
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        this.messageView = (TextView)layout.findViewById(R.id.ed_content);
        // Set once at construction; nothing here changes the message afterwards.
        this.messageView.setText(Html.fromHtml(this.warningText));
        this.confirmButton = (TextView)layout.findViewById(R.id.b_ok);
        this.cancelButton = (TextView)layout.findViewById(R.id.b_cancel);
        this.cancelButton.setOnClickListener(new VirusWarningDismissListener(this));
    }

    public void show() {
        if(this.dialog != null) {
            this.dialog.show();
        }

    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        // A textId of 0 or less keeps the layout label, and a second call replaces the first
        // listener.
        if(textId > 0) {
            this.confirmButton.setText(textId);
        }

        this.confirmButton.setOnClickListener(new VirusWarningClickListener(this, listener));
    }

    public void dismiss() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
