package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title and detail text only. No button is bound here, so closing is up to callers through
 * dismiss.
 */
public class MessageDialog {
    private Activity activity;
    private TextView messageView;
    private TextView titleView;
    private Dialog dialog;

    public MessageDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(this.activity, 2131296270);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this.activity).inflate(2130903059, null);
        this.bindViews(layout);
        this.dialog.setContentView(layout, new LinearLayout.LayoutParams(-1, -1));
        this.dialog.setFeatureDrawableAlpha(0, 0);
    }

    private void bindViews(LinearLayout layout) {
        this.titleView = (TextView)layout.findViewById(2131361871);
        // Fixed title set at bind time. setTitleText overrides it.
        this.titleView.setText(2131230792);
        this.messageView = (TextView)layout.findViewById(2131361792);
    }

    public void show() {
        if(this.dialog != null) {
            this.dialog.show();
        }

    }

    public void setDetailText(int textId) {
        // Takes a resource id, not a string.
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
