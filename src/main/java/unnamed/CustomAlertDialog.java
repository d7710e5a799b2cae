/*
 * Dialog whose content, title, message and key handling are delegated to an Alert_Controller built
 * for its own window. Each constructor creates the controller and the setters forward to it.
 * onCreate has the controller install the content, so values set before the dialog is first shown
 * are in place for that install. Key events go to the controller first and fall back to the normal
 * Dialog handling.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belvatro.safe.ddm.widget.Alert_Controller;

public class CustomAlertDialog extends Dialog implements DialogInterface {
     private Alert_Controller alertController;

    protected CustomAlertDialog(Context context) {
        this(context, R.style.dialog);
    }

    protected CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        // getWindow returns the window only after super(context, theme) has run, so the controller
        // is built afterwards.
        this.alertController = new Alert_Controller(context, this, this.getWindow());
    }

    protected CustomAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.dialog);
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
        this.alertController = new Alert_Controller(context, this, this.getWindow());
    }

    public void setCustomView(View view) {
        this.alertController.setView(view);
    }

    public void setMessage(CharSequence message) {
        this.alertController.setMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.alertController.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the controller consumed the key; otherwise the Dialog default decides.
        return this.alertController.onKeyDown(keyCode, event)?true:super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.alertController.onKeyUp(keyCode, event)?true:super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.alertController.setTitle(title);
    }
}
