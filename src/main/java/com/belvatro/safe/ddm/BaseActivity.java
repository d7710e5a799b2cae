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

/**
 * Base for screens that show the download dialogs. Subclasses must supply a Handler through
 * getHandler().
 */
public abstract class BaseActivity extends Activity {
    
    private BroadcastReceiver receiver = new DownloadReceiver(this);
    private ConfirmDialog listDialog;
    private Setting3gDialog progressDialog;
    private VirusWarningDialog menuDialog;
    private Dialog dialog;

    public abstract Handler getHandler();
    
    /**
     * Dismisses only when reportOnDismiss is true and dialog is non-null.
     */
    public void dismissDialog(DialogInterface dialog, int resultCode,
            boolean reportOnDismiss) {
        if (reportOnDismiss && dialog != null)
            dialog.dismiss();
    }
    
    /**
     * Only the alert dialog created for id 9 is stored in dialog, so this never closes the custom
     * dialogs.
     */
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

        // Only the most recent ConfirmDialog is dismissed on pause. The progress and menu dialogs
        // are left as they are.
        if (listDialog != null)
            listDialog.dismiss();

    }
    
    /**
     * Only id 9 returns a dialog for the framework to keep. The other ids show their own dialog at
     * once and fall through to super, which returns null. Nothing is cached for them, so each
     * showDialog call comes back here and shows them again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 0:
            showConfirmDialog(id);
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
            showUpdateDialog(id);
            break;
            
        case 5:
            showLoadingDialog(id);
            break;
            
        case 6:
            showNoticeDialog(id);
            break;
        case 9:
            // Kept in a field so that dismissCurrentDialog can close it.
            dialog = createAlertDialog(id);
            return dialog;
        case 21:
            showProgressDialog(id);
            break;
            
        case 22:
            showMenuDialog(id);
            break;
            
        default:
            break;
        }
        return super.onCreateDialog(id);
    }

    
    private void showConfirmDialog(final int id) {
        // Every ConfirmDialog id replaces listDialog, so only the last one shown can be reached
        // through it.
        listDialog = new ConfirmDialog(this); 
        listDialog.setMessageText(getString(R.string.wireless_setting));
        listDialog.setConfirmButton(0, new WirelessSettingsClickListener(this));
        listDialog.show();
    }
    
    private Dialog createAlertDialog(final int id) {
        AlertDialog dialog = null;
        dialog = new AlertDialog.Builder(this)
        .setTitle(getString( R.string.create_task))
        .setMessage(getString(R.string.new_task_prompt)).setPositiveButton(getString(R.string.btn_ok),
                new DialogClickListener(this, id)).setNegativeButton(getString(R.string.btn_cancel),
                new ConfirmDialogClickListener(this, id)).create();
        return dialog;
    }
   

    private void showProgressDialog(final int id) {
        // Reset first, so every call builds a fresh dialog whose listeners are bound to the
        // current id.
        progressDialog=null;
        if (progressDialog == null) {
            progressDialog = new Setting3gDialog(this);
            progressDialog.setConfirmButton(0, new DismissClickListener(this, id));
            progressDialog.setCancelButton(0, new ConfirmClickListener(this, id));
        }
        progressDialog.show();
    }
    
    private void showMenuDialog(final int id) {
        // Built once and reused. Its listener keeps the id from the first call.
        if (menuDialog == null) {
            menuDialog = new VirusWarningDialog(this); // 缓存helper
            menuDialog.setConfirmButton(0, new DismissClickListener(this, id));
        }
        menuDialog.show();
    }
    
    private void showRetryDialog(final int id) {
        listDialog = new ConfirmDialog(this); 
        listDialog.setMessageText(getString(R.string.download_retry));
        listDialog.setConfirmButton(0, new DismissClickListener(this, id));
        listDialog.show();
    }
    
    private void showInstallDialog(final int id) {
        listDialog = new ConfirmDialog(this); 
        listDialog.setMessageText(getString(R.string.download_retry));
        listDialog.setConfirmButton(R.string.install,
                new WirelessSettingsListener(this));
        listDialog.show();
    }
    
    private void showWarningDialog(final int id) {
        listDialog = new ConfirmDialog(this); 
        listDialog.setMessageText(getString(R.string.download_installed));
        listDialog.setConfirmButton(0, new ActionClickListener(this, id));
        listDialog.show();
    }
    
    private void showUpdateDialog(final int id) {
        listDialog = new ConfirmDialog(this); 
        listDialog.setMessageText(getString(R.string.download_installed));
        listDialog.setConfirmButton(0, new DismissClickListener(this, id));
        listDialog.show();
    }
    
    private void showNoticeDialog(final int id) {
        listDialog = new ConfirmDialog(this); 
        listDialog.setMessageText(getString(R.string.download_installed));
        listDialog.setConfirmButton(0, new DismissClickListener(this, id));
        listDialog.show();
    }
    
    private void showLoadingDialog(final int id) {
        listDialog = new ConfirmDialog(this); 
        listDialog.setMessageText(getString(R.string.download_waiting));
        listDialog.setConfirmButton(0, new DismissClickListener(this, id));
        listDialog.show();
    }

	/**
	 * Static accessors for other classes. Each returns null until the matching dialog has been
	 * shown.
	 */
	public static Setting3gDialog getProgressDialog(BaseActivity baseActivity) {
		return baseActivity.progressDialog;
	}

	public static ConfirmDialog getListDialog(BaseActivity baseActivity) {
		return baseActivity.listDialog;
	}

}
