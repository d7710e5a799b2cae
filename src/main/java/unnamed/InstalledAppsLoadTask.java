/*
 * Loads the installed packages that are not system packages into the market activity's shared app
 * list on a background thread, then starts the activity's worker on the main thread. The
 * background step refills the list in place and returns it, and the completion step runs only
 * after that, so the worker starts after filling has ended.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.belvatro.safe.ddm.MarketActivity;

import java.util.List;

public class InstalledAppsLoadTask extends AsyncTask<String, Integer, List<AppInfo>> {

    final MarketActivity activity;

    public InstalledAppsLoadTask(MarketActivity activity) {
        this.activity = activity;
    }

    protected List<AppInfo> loadApps(String... params) {
        List<PackageInfo> packages = this.activity
                .getPackageManager().getInstalledPackages(0);
        // The list is cleared before filling, so repeated runs do not duplicate entries.
        MarketActivity.getAppList(this.activity).clear();
        final PackageManager pm = this.activity.getPackageManager();
        for (int i = 0; i < packages.size(); i++) {
            final PackageInfo info = packages.get(i);
            // Packages with FLAG_SYSTEM set are skipped, and so is the package whose name matches
            // the literal below.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                final AppInfo item = new AppInfo(info, pm);
                if (!"com.belvatro.safe.ddm".equals(item.getPackageName())) {
                    MarketActivity.getAppList(this.activity).add(item);
                }
            }
        }
        return MarketActivity.getAppList(this.activity);
    }

    protected void finishLoading(List<AppInfo> result) {
        super.onPostExecute(result);
        this.activity.startWorker();
    }

    @Override
    protected List<AppInfo> doInBackground(String... params) {
        return loadApps(params);
    }

    @Override
    protected void onPostExecute(List<AppInfo> result) {
        finishLoading(result);
    }
}
