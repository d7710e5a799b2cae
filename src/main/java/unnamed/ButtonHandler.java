package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * Handles the messages of an alert dialog's buttons: what 1 dismisses the dialog in obj.
 */
public class ButtonHandler extends Handler {
    private final DialogInterface dialog;

    public ButtonHandler(DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            ((DialogInterface) msg.obj).dismiss();
        }
    }
}
