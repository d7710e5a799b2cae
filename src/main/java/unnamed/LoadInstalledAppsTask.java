/*
 * AsyncTask that lists installed non-system packages, wraps each one in an AppInfo and shows them
 * in the activity's selectable list. onPreExecute shows a progress dialog, and doInBackground
 * refills the activity's app list off the UI thread. onPostExecute builds a new
 * SelectableListAdapter, swaps the loading view for the list and starts scanning. The activity's
 * own list object is cleared and filled in place, so anything reading it sees it change during the
 * load.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.belvatro.safe.ddm.ManagerActivity;
import com.belvatro.safe.ddm.R;

import java.util.List;

public class LoadInstalledAppsTask extends AsyncTask {

	final ManagerActivity activity;

	public LoadInstalledAppsTask(ManagerActivity managerActivity) {
		super();
		this.activity = managerActivity;
	}

	protected List loadApps(String... params) {
		// The refresh time is taken at the start of the load, not at the end.
		ManagerActivity.setLastRefreshTime(activity, System.currentTimeMillis());
		final List<PackageInfo> installedPackages = activity.getPackageManager().getInstalledPackages(0);
		AppInfo appInfo;
		ManagerActivity.getAppList(activity).clear();
		final PackageManager pm = activity.getPackageManager();
		for (int i = 0; i < installedPackages.size(); i++) {
			PackageInfo pack = installedPackages.get(i);
			// ignore system packages
			if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appInfo = new AppInfo(pack, pm);
				// The app's own package is left out, so it never appears in its own list.
				if (!"com.belvatro.safe.ddm".equals(appInfo.getPackageName())) {
					ManagerActivity.getAppList(activity).add(appInfo);
				}
			}
		}
		return ManagerActivity.getAppList(activity);
	}

	protected void showApps(List apps) {
		// This calls AsyncTask's default onPostExecute directly, because the override would call
		// back into showApps.
		super.onPostExecute(apps);

		ManagerActivity.setAppList(activity, apps);
		ManagerActivity.setAppListAdapter(activity, new SelectableListAdapter(activity, ManagerActivity
				.getAppListView(activity), ManagerActivity.getAppList(activity)));

		ManagerActivity.getAppListView(activity).setAdapter(ManagerActivity.getAppListAdapter(activity));
		ManagerActivity.getAppListView(activity).setVisibility(View.VISIBLE);
		ManagerActivity.getLoadingView(activity).setVisibility(View.GONE);
		// The tips bar is shown only when at least one non-system app was found.
		if (ManagerActivity.getAppList(activity).size() > 0) {
			activity.findViewById(R.id.top_tips).setVisibility(View.VISIBLE);
		} else {
			activity.findViewById(R.id.top_tips).setVisibility(View.GONE);
		}

		// The cloud-checked flag is set before scanning starts.
		ManagerActivity.setCloudChecked(activity, true);
		activity.startScanning();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadApps((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showApps((List) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ManagerActivity.showProgressDialog(activity);
		activity.updateAppListEmptyView();
	}
}
