/*
 * Scans installed packages on a background thread for the one whose name matches the literal
 * below, skipping system packages and stopping at the first match. It passes that package's
 * signature serial through two native calls and sends message 10 to the market activity's handler
 * when the check returns false.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvatro.safe.ddm.JniInterface;
import com.belvatro.safe.ddm.MarketActivity;

import java.util.List;

public class SelfInstallCheckThread extends Thread {
    final MarketActivity activity;

    public SelfInstallCheckThread(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final PackageManager manager = this.activity.getPackageManager();
        List<PackageInfo> packages = this.activity.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            final PackageInfo info = packages.get(i);

            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                final AppInfo item = new AppInfo(info, manager);
                if ("com.belvatro.safe.ddm".equals(item.getPackageName())) {
                    final String csn = item.getSignatureSerial();
                    DebugLog.log("test", "csn = " + csn);
                    // The native library verifies this app's signature serial
                    if (!JniInterface.getMyParam13(JniInterface.getMyParam2(csn))) {
                        // Message 10 makes the market handler show a version toast and close the
                        // activity; the handler must not be null at this point, since it is not
                        // checked.
                        MarketActivity.getHandler(this.activity).sendEmptyMessage(10);
                    }
                    break;
                }
            }
        }
    }
}
