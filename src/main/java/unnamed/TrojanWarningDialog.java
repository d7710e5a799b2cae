/*
 * Builds a warning dialog from the dlg_risk layout with one confirm button and a fixed HTML
 * message. Html.fromHtml turns the message's font tag into a colored span before it goes into the
 * TextView. The confirm button has no listener until setConfirmButton is called, and the listener
 * set there always dismisses first. The dialog takes a Context rather than an Activity.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TrojanWarningDialog {
    private String linkWarningText = "此链接中包含恶意<font color=red>木马</font>，星帆助手已经智能阻止了该木马下载到您的手机上。";
    private TextView messageView;
    private TextView confirmButton;
    private String warningText = "此安装包中包含<font color=red>病毒</font>，星帆助手强烈建议删除此文件。";
    private Context context;
    private Dialog dialog;

    public TrojanWarningDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(this.context, R.style.mask_dialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.dlg_risk, null);
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        this.messageView = (TextView)layout.findViewById(R.id.ed_content);
        this.messageView.setText(Html.fromHtml(this.linkWarningText));
        this.confirmButton = (TextView)layout.findViewById(R.id.b_ok);
    }

    public void show() {
        if(this.dialog != null) {
            this.dialog.show();
        }

    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        // A textId of 0 or less keeps the layout label. Until this method is called the confirm
        // button has no listener, so only the back key closes the dialog.
        if(textId > 0) {
            this.confirmButton.setText(textId);
        }

        this.confirmButton.setOnClickListener(new TrojanWarningClickListener(this, listener));
    }

    public void dismiss() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
