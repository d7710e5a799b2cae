/*
 * Counts package installs in the shared preferences. For an added, replaced or install action, it
 * logs the package name with the current count, then increments new_install_app_count through
 * DefaultPreferences. Every other action is only logged.
 */
package com.belvatro.safe.ddm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DebugLog;

public class APKInstallAndUninstallListener extends BroadcastReceiver {
    private static final String TAG = APKInstallAndUninstallListener.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    	
        DebugLog.log("haha", "~~~ package changed ----------- :" + intent.getAction());
        if ( Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                || Intent.ACTION_PACKAGE_INSTALL.equals(intent.getAction()) ) {
            // Expects package broadcasts to carry a package URI in getData; the scheme-specific
            // part of that URI is the package name.
            DebugLog.log("haha", "~~~ package changed:" + intent.getData().getSchemeSpecificPart() + "/" 
                    + DefaultPreferences.getPreferences(context).getNewInstallAppCount());
            DefaultPreferences.getPreferences(context).addNewInstallAppCount();
        }
    }
}
