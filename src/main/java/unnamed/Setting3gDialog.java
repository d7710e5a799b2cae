/*
 * Builds the dlg_3g_net dialog with a check icon tied to the "setting_3g" preference, plus confirm
 * and cancel buttons. Setting3gToggleListener writes the preference at tap time, so neither button
 * saves it and cancelling does not restore the old value. Cancel starts with a dismiss-only
 * listener, and setCancelButton replaces it with the caller's listener unwrapped. setConfirmButton
 * wraps its listener so the dialog closes first.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.safe.ddm.DefaultPreferences;

/**
 * Tapping the icon flips the "setting_3g" preference. enabled3g starts from the stored preference,
 * 0 when none is stored.
 */
public class Setting3gDialog {
    private TextView confirmButton;
    private TextView titleView;
    private TextView cancelButton;
    private TextView contentView;
    private Dialog dialog;
    /**
     * Package-private, like activity and enabled3g, so Setting3gToggleListener can update them.
     */
    ImageView toggleIcon;
    Activity activity;
    /**
     * The value 1 pairs with check_default_path_n and any other value with check_default_path_d;
     * bindViews replaces the initial 1.
     */
    int enabled3g = 1;

    public Setting3gDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.mask_dialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.dlg_3g_net, null);
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        this.titleView = (TextView)layout.findViewById(R.id.ed_contact);
        this.contentView = (TextView)layout.findViewById(R.id.ed_content);
        this.confirmButton = (TextView)layout.findViewById(R.id.b_ok);
        this.cancelButton = (TextView)layout.findViewById(R.id.b_cancel);
        // Close-only default, kept until setCancelButton is called.
        this.cancelButton.setOnClickListener(new Setting3gDismissListener(this));
        this.toggleIcon = (ImageView)layout.findViewById(R.id.tv_check_default_path);
        // The icon starts with the drawable matching the stored enabled3g.
        this.enabled3g = DefaultPreferences.getPreferences(this.activity).getIntAttribute("setting_3g", 0);
        this.toggleIcon.setImageDrawable(this.activity.getResources().getDrawable(this.enabled3g == 1 ? R.drawable.check_default_path_n : R.drawable.check_default_path_d));
        this.toggleIcon.setOnClickListener(new Setting3gToggleListener(this));
    }

    public void show() {
        if(this.dialog != null) {
            this.dialog.show();
        }

    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        if(textId > 0) {
            this.confirmButton.setText(textId);
        }

        // Each call replaces the previous wrapper rather than adding another.
        this.confirmButton.setOnClickListener(new Setting3gConfirmListener(this, listener));
    }

    public void dismiss() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        // A textId of 0 or less keeps the layout text. After this call, a cancel tap closes the
        // dialog only if the new listener calls dismiss.
        if(textId > 0) {
            this.cancelButton.setText(textId);
        }

        this.cancelButton.setOnClickListener(listener);
    }
}
