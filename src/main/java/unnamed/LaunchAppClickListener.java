/*
 * Click handler that opens an installed app through its launch intent, using the adapter's
 * activity both to look up the package and to start it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

class LaunchAppClickListener implements View.OnClickListener {

	private final SelectableListAdapter adapter;

	private final AppInfo appInfo;

	LaunchAppClickListener(SelectableListAdapter adapter, AppInfo appInfo) {
		super();
		this.adapter = adapter;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(View v) {
		Intent intent = adapter.activity.getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
		// A package without a launch intent returns null, and the click then does nothing.
		if (intent != null) {
			adapter.activity.startActivity(intent);
		}
	}

}
