/*
 * Builds the add-task dialog: a file-name field, a read-only path field, a browse button, confirm
 * and cancel buttons and a default-path check icon. The check state lives in toggleState, which
 * DownloadPathToggleListener flips together with the icon. Nothing here saves that state, so
 * callers read it through getToggleState. Confirm and cancel do nothing until the caller sets
 * them, and those listeners are not wrapped, so the caller must call dismiss itself.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.safe.ddm.DefaultPreferences;

public class DownloadPathDialog {

    /**
     * Package-private so DownloadPathToggleListener can swap the drawable.
     */
    ImageView toggleIcon;
    Activity activity;
    /**
     * The value 1 shows check_default_path_n and any other value shows check_default_path_d;
     * bindViews replaces the initial 1 with the stored value.
     */
    int toggleState = 1;
    private EditText nameInput;
    private EditText pathInput;
    private TextView browseButton;
    private Dialog dialog;
    private TextView confirmButton;
    private TextView cancelButton;

    public DownloadPathDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.mask_dialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.dlg_add_task, null);
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        this.nameInput = (EditText)layout.findViewById(R.id.ed_file_name);
        this.pathInput = (EditText)layout.findViewById(R.id.ed_file_path);
        // Disabled so the user cannot type a path; only setPathText changes it.
        this.pathInput.setEnabled(false);
        this.browseButton = (TextView)layout.findViewById(R.id.tv_file_browser);
        this.confirmButton = (TextView)layout.findViewById(R.id.b_ok);
        this.cancelButton = (TextView)layout.findViewById(R.id.b_cancel);
        this.toggleIcon = (ImageView)layout.findViewById(R.id.tv_check_default_path);
        // Reads the stored "default_path" with "0" as the preference default and 0 as the parse
        // default, so with nothing stored the state is 0 and the icon is check_default_path_d.
        this.toggleState = FileUtils.parseIntOrDefault(
                DefaultPreferences.getPreferences(this.activity).getAttribute("default_path", "0"), 0);
        this.toggleIcon.setImageDrawable(this.activity.getResources().getDrawable(this.toggleState == 1 ? R.drawable.check_default_path_n : R.drawable.check_default_path_d));
        this.toggleIcon.setOnClickListener(new DownloadPathToggleListener(this));
    }

    public void resetPath() {
        String path = DefaultPreferences.getPreferences(this.activity).getAttribute("setting_path", AppPaths.APP_DIR);
        // Uses a preference default of "" and a parse default of 1, where bindViews uses "0" and
        // 0.
        this.toggleState = FileUtils.parseIntOrDefault(
                DefaultPreferences.getPreferences(this.activity).getAttribute("default_path", ""), 1);
        this.setPathText(path);
        this.toggleIcon.setImageDrawable(this.activity.getResources().getDrawable(this.toggleState == 1 ? R.drawable.check_default_path_n : R.drawable.check_default_path_d));
    }

    public void setBrowseListener(View.OnClickListener listener) {
        this.browseButton.setOnClickListener(listener);
    }

    public void setNameText(String text) {
        this.nameInput.setText(text);
    }

    public void setConfirmButton(int textId, View.OnClickListener listener) {
        // There is no textId guard here, so a valid string resource must be passed. The listener
        // is installed as given, so the dialog stays open unless that listener calls dismiss.
        this.confirmButton.setText(textId);
        this.confirmButton.setOnClickListener(listener);
    }

    public int getToggleState() {
        return this.toggleState;
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        this.cancelButton.setText(textId);
        this.cancelButton.setOnClickListener(listener);
    }

    public void setPathText(String text) {
        this.pathInput.setText(text);
    }

    public void show() {
        if(this.dialog != null) {
            this.dialog.show();
        }

    }

    public void dismiss() {
        if(this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    public String getNameText() {
        return this.nameInput.getText().toString();
    }

    public String getPathText() {
        return this.pathInput.getText().toString();
    }
}
