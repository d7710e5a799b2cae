/*
 * Click handler that asks the system to uninstall the row's app by sending ACTION_DELETE with a
 * package: URI, started for a result with request code 1022 on the adapter's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {

	private final SelectableListAdapter adapter;

	private final AppInfo appInfo;

	UninstallClickListener(SelectableListAdapter adapter, AppInfo appInfo) {
		super();
		this.adapter = adapter;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(View v) {
		final Uri packageURI = Uri.fromParts("package", appInfo.getPackageName(), null);
		final Intent i = new Intent(Intent.ACTION_DELETE, packageURI);
		adapter.activity.startActivityForResult(i, 1022);
	}

}
