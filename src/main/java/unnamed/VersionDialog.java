package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VersionDialog {
    private TextView closeButton;
    private Activity activity;
    private TextView versionView;
    private Dialog dialog;
    private TextView summaryView;

    public VersionDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, R.style.mask_dialog);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.activity).inflate(R.layout.about, null);
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        this.versionView = (TextView)layout.findViewById(R.id.tv_version);
        this.summaryView = (TextView)layout.findViewById(R.id.tv_website);
        PackageManager packageManager = this.activity.getPackageManager();

        try {
            // Flags 0 requests only the basic package info, which includes versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.activity.getPackageName(), 0);
            // versionName fills the single format argument of the version string resource.
            this.versionView.setText(this.activity.getString(R.string.version, new String[]{packageInfo.versionName}));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.summaryView.setText(R.string.copyright1);
        this.closeButton = (TextView)layout.findViewById(R.id.b_ok);
        // Closes the dialog; no setter can change this listener.
        this.closeButton.setOnClickListener(new VersionDismissListener(this));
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
}
