/*
 * Builds a dialog from the dlg_comment layout with two text fields and confirm and cancel buttons.
 * No listener is installed by default, so the buttons do nothing until setConfirmButton or
 * setCancelButton is called. Those listeners are set directly, so the dialog closes only when the
 * caller calls dismiss. The getters read the fields' current text.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputDialog {
    private TextView confirmButton;
    private EditText secondInputField;
    private EditText inputField;
    private TextView cancelButton;
    private Activity activity;
    private Dialog dialog;

    public InputDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.mask_dialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.dlg_comment, null);
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        // inputField is the ed_contact view and secondInputField is the ed_content view; the
        // matching set and get methods use them in that order.
        this.inputField = (EditText)layout.findViewById(R.id.ed_contact);
        this.secondInputField = (EditText)layout.findViewById(R.id.ed_content);
        this.confirmButton = (TextView)layout.findViewById(R.id.b_ok);
        this.cancelButton = (TextView)layout.findViewById(R.id.b_cancel);
    }

    public void show() {
        if(this.dialog != null) {
            this.dialog.show();
        }

    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        // A textId of 0 or less keeps the layout's label, and the listener is still replaced.
        if(textId > 0) {
            this.confirmButton.setText(textId);
        }

        this.confirmButton.setOnClickListener(listener);
    }

    public void setInputText(String text) {
        this.inputField.setText(text);
    }

    public void dismiss() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        if(textId > 0) {
            // Same guard as the confirm button: 0 or less leaves the label unchanged.
            this.cancelButton.setText(textId);
        }

        this.cancelButton.setOnClickListener(listener);
    }

    public void setSecondInputText(String text) {
        this.secondInputField.setText(text);
    }

    public String getInputText() {
        // Reads the live text, so anything typed after setInputText is what comes back.
        return this.inputField.getText().toString();
    }

    public String getSecondInputText() {
        return this.secondInputField.getText().toString();
    }
}
