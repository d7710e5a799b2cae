/*
 * At process start, sets up the DefaultPreferences singleton before any component can read it. It
 * then starts DownloadService unless ApkUtils reports that service already running. onTerminate
 * adds nothing to the base behaviour.
 */
package com.belvatro.safe.ddm;

import android.app.Application;
import android.content.Intent;

import com.belvatro.safe.ddm.download.DownloadService;

import unnamed.ApkUtils;

public class DDMApplication extends Application {
	
	
	public static String APP_PKG = "com.belvatro.safe.ddm";
	
	public void onCreate() {
		super.onCreate();
		DefaultPreferences.init(this);
		if (!ApkUtils.isDownloadServiceRunning(this)) {
		    Intent intent = new Intent(this, DownloadService.class);
		    startService(intent);
		}
	}
	
	public void onTerminate() {
		super.onTerminate();
	}
}
