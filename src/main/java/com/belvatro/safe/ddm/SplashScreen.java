/*
 * Shows a full-screen splash layout with no title bar, switches to a smaller background on narrow
 * screens, and labels the screen with the version name of DDMApplication.APP_PKG. A
 * SplashFinishTask is then scheduled on a Timer to run 1500 ms later. The back key is swallowed
 * both in onBackPressed and in onKeyDown, so the user cannot leave the splash screen that way.
 */
package com.belvatro.safe.ddm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Timer;

import unnamed.DebugLog;
import unnamed.SplashFinishTask;

public class SplashScreen extends Activity {

    private static final String TAG = SplashScreen.class.getSimpleName();

    @Override
    public void onBackPressed() {
        // back is ignored while the splash screen is shown
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.splash_screen);

        Context context = getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        View splashScreenLayer = findViewById(R.id.splash_pic);

        DebugLog.log(TAG, ">>>>>>>>>>>>>>>>>>>>>>> screenWidth:" + screenWidth);

        // The width is in pixels. For example, a 320 px wide screen gets splash_bg_hdpi, while a
        // 480 px screen keeps the layout's own background.
        if (screenWidth < 350) {
            splashScreenLayer.setBackgroundResource(R.drawable.splash_bg_hdpi);
        }

        // Empty when the package lookup fails, in which case the label shows only its prefix.
        String versionName = getVersionName();
        TextView versionView = (TextView) findViewById(R.id.splash_pic_version_label);
        versionView.setText("\u7248\u672c :\u3000" + versionName);

        Timer timer = new Timer();

        // A java.util.Timer runs the task on its own background thread, not on the UI thread.
        timer.schedule(new SplashFinishTask(this), 1500);
    }

    private String getVersionName() {
        String version = "";

        PackageManager manager = this.getPackageManager();
        try {
            // Looks up DDMApplication.APP_PKG rather than getPackageName.
            PackageInfo info = manager.getPackageInfo(DDMApplication.APP_PKG,
                    0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it; all other keys are passed to super.
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
