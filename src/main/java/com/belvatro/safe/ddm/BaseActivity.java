/*
 * Abstract activity base that builds the app's dialogs by numeric id through the framework's
 * onCreateDialog callback. Ids 0 to 6 each build and show a new ConfirmDialog with its own message
 * and confirm listener, and store it in confirmDialog. Ids 21 and 22 show the mobile data and
 * virus warning dialogs, and id 9 returns an AlertDialog for the framework to manage. onPause
 * dismisses the most recent ConfirmDialog. Static getters at the end expose the stored dialogs to
 * other classes, and subclasses supply their Handler through getHandler.
 */
package com.belvatro.safe.ddm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import unnamed.ConfirmClickListener;
import unnamed.WirelessSettingsClickListener;
import unnamed.DialogClickListener;
import unnamed.ConfirmDialogClickListener;
import unnamed.WirelessSettingsListener;
import unnamed.ActionClickListener;
import unnamed.DismissClickListener;
import unnamed.DownloadReceiver;
import unnamed.Setting3gDialog;
import unnamed.ConfirmDialog;
import unnamed.VirusWarningDialog;

public abstract class BaseActivity extends Activity {
    
    private BroadcastReceiver receiver = new DownloadReceiver(this);
    private ConfirmDialog confirmDialog;
    private Setting3gDialog mobileDataDialog;
    private VirusWarningDialog virusWarningDialog;
    /**
     * Holds only the AlertDialog built for id 9, so dismissCurrentDialog acts on that dialog and
     * never on a ConfirmDialog.
     */
    private Dialog dialog;

    public abstract Handler getHandler();
    
    /**
     * resultCode plays no part here: the dialog is dismissed only when reportOnDismiss is true and
     * the dialog is non-null, and false leaves it open.
     */
    public void dismissDialog(DialogInterface dialog, int resultCode,
            boolean reportOnDismiss) {
        if (reportOnDismiss && dialog != null)
            dialog.dismiss();
    }
    
    public void dismissCurrentDialog() { 
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the most recent ConfirmDialog is dismissed on pause. The mobile data and virus dialogs
        // are left as they are.
        if (confirmDialog != null)
            confirmDialog.dismiss();

    }
    
    /**
     * Every id except 9 shows its dialog here as a side effect and returns
     * super.onCreateDialog(id), which is null in Activity. The framework therefore caches nothing
     * for those ids, and each showDialog call builds a new dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 0:
            showWirelessSettingDialog(id);
            break;
            
        case 1:
            showInstallDialog(id);
            break;
            
        case 2:
            showRetryDialog(id);
            break;
            
        case 3:
            showWarningDialog(id);
            break;
            
        case 4:
            showDeleteDialog(id);
            break;
            
        case 5:
            showRestartDialog(id);
            break;
            
        case 6:
            showNoticeDialog(id);
            break;
        case 9:
            // Returning this AlertDialog lets the framework cache it for later showDialog(9) calls
            // until it is removed; keeping it in the field lets dismissCurrentDialog close it.
            dialog = createAlertDialog(id);
            return dialog;
        case 21:
            showMobileDataDialog(id);
            break;
            
        case 22:
            showVirusWarningDialog(id);
            break;
            
        // Any other id, such as 7, 8 or 23, goes straight to super and shows nothing.
        default:
            break;
        }
        return super.onCreateDialog(id);
    }

    
    private void showWirelessSettingDialog(final int id) {
        // Every ConfirmDialog id replaces confirmDialog, so only the last one shown can be reached
        // through it.
        confirmDialog = new ConfirmDialog(this); 
        confirmDialog.setMessageText(getString(R.string.wireless_setting));
        // Passes 0 as the button text resource, as most builders below do; only showInstallDialog
        // passes a real string, R.string.install.
        confirmDialog.setConfirmButton(0, new WirelessSettingsClickListener(this));
        confirmDialog.show();
    }
    
    /**
     * The positive button gets DialogClickListener and the negative one
     * ConfirmDialogClickListener, and both receive id 9.
     */
    private Dialog createAlertDialog(final int id) {
        AlertDialog dialog = null;
        dialog = new AlertDialog.Builder(this)
        .setTitle(getString( R.string.create_task))
        .setMessage(getString(R.string.new_task_prompt)).setPositiveButton(getString(R.string.btn_ok),
                new DialogClickListener(this, id)).setNegativeButton(getString(R.string.btn_cancel),
                new ConfirmDialogClickListener(this, id)).create();
        return dialog;
    }
   

    private void showMobileDataDialog(final int id) {
        // Because the field is cleared first, the null check always passes and each call builds a
        // new Setting3gDialog; getMobileDataDialog then returns the newest one.
        mobileDataDialog=null;
        if (mobileDataDialog == null) {
            mobileDataDialog = new Setting3gDialog(this);
            // Confirm is wired to DismissClickListener and cancel to ConfirmClickListener, both
            // with id 21.
            mobileDataDialog.setConfirmButton(0, new DismissClickListener(this, id));
            mobileDataDialog.setCancelButton(0, new ConfirmClickListener(this, id));
        }
        mobileDataDialog.show();
    }
    
    private void showVirusWarningDialog(final int id) {
        // Unlike the mobile data dialog, this one is built once and reused for every later id 22
        // request, with the listener from its first creation.
        if (virusWarningDialog == null) {
            virusWarningDialog = new VirusWarningDialog(this); // 缓存helper
            virusWarningDialog.setConfirmButton(0, new DismissClickListener(this, id));
        }
        virusWarningDialog.show();
    }
    
    private void showRetryDialog(final int id) {
        confirmDialog = new ConfirmDialog(this); 
        confirmDialog.setMessageText(getString(R.string.download_retry));
        confirmDialog.setConfirmButton(0, new DismissClickListener(this, id));
        confirmDialog.show();
    }
    
    private void showInstallDialog(final int id) {
        confirmDialog = new ConfirmDialog(this); 
        confirmDialog.setMessageText(getString(R.string.download_retry));
        // Uses the same retry message as id 2 but puts R.string.install on the button and wires it
        // to WirelessSettingsListener, which takes no id.
        confirmDialog.setConfirmButton(R.string.install,
                new WirelessSettingsListener(this));
        confirmDialog.show();
    }
    
    /**
     * Ids 3, 4 and 6 all show download_installed. Id 3 uses ActionClickListener, while 4 and 6
     * differ only in the id they pass to DismissClickListener.
     */
    private void showWarningDialog(final int id) {
        confirmDialog = new ConfirmDialog(this); 
        confirmDialog.setMessageText(getString(R.string.download_installed));
        confirmDialog.setConfirmButton(0, new ActionClickListener(this, id));
        confirmDialog.show();
    }
    
    private void showDeleteDialog(final int id) {
        confirmDialog = new ConfirmDialog(this); 
        confirmDialog.setMessageText(getString(R.string.download_installed));
        confirmDialog.setConfirmButton(0, new DismissClickListener(this, id));
        confirmDialog.show();
    }
    
    private void showNoticeDialog(final int id) {
        confirmDialog = new ConfirmDialog(this); 
        confirmDialog.setMessageText(getString(R.string.download_installed));
        confirmDialog.setConfirmButton(0, new DismissClickListener(this, id));
        confirmDialog.show();
    }
    
    /**
     * Id 5 shows download_waiting with a dismiss listener.
     */
    private void showRestartDialog(final int id) {
        confirmDialog = new ConfirmDialog(this); 
        confirmDialog.setMessageText(getString(R.string.download_waiting));
        confirmDialog.setConfirmButton(0, new DismissClickListener(this, id));
        confirmDialog.show();
    }

	/**
	 * These accessors return the current field values: null before the matching dialog id has been
	 * shown, or, for confirmDialog, possibly a dialog that onPause already dismissed.
	 */
	public static Setting3gDialog getMobileDataDialog(BaseActivity baseActivity) {
		return baseActivity.mobileDataDialog;
	}

	public static ConfirmDialog getConfirmDialog(BaseActivity baseActivity) {
		return baseActivity.confirmDialog;
	}

}
