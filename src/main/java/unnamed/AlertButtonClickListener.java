/*
 * Routes a click on one of the alert's three buttons to that button's stored message, then asks
 * the controller's handler to act with what=1. The button and message accessors are static methods
 * on the controller, and each takes the controller as its argument.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.belvatro.safe.ddm.widget.Alert_Controller;

public class AlertButtonClickListener implements View.OnClickListener {
     final Alert_Controller controller;

    public AlertButtonClickListener(Alert_Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        Message message = null;
        if(view == Alert_Controller.getPositiveButton(this.controller) && Alert_Controller.getPositiveMessage(this.controller) != null) {
            // Message.obtain sends a copy because a sent message is recycled after dispatch, so
            // the stored message stays usable for later clicks.
            message = Message.obtain(Alert_Controller.getPositiveMessage(this.controller));
        } else if(view == Alert_Controller.getNegativeButton(this.controller) && Alert_Controller.getNegativeMessage(this.controller) != null) {
            message = Message.obtain(Alert_Controller.getNegativeMessage(this.controller));
        } else if(view == Alert_Controller.getNeutralButton(this.controller) && Alert_Controller.getNeutralMessage(this.controller) != null) {
            message = Message.obtain(Alert_Controller.getNeutralMessage(this.controller));
        }

        if(message != null) {
            message.sendToTarget();
        }

        // Runs on every click, including a view that matches no button or a button with no
        // message, and passes the dialog interface as obj.
        Alert_Controller.getHandler(this.controller).obtainMessage(1, Alert_Controller.getDialogInterface(this.controller)).sendToTarget();
    }
}
