/*
 * Click handler tied to one list row; a click toggles that row's selection in the adapter, passing
 * both the row position and the app's package name.
 */
package unnamed;

import android.view.View;

class AppItemClickListener implements View.OnClickListener {

	final SelectableListAdapter adapter;

	final int position;

	final AppInfo appInfo;

	AppItemClickListener(SelectableListAdapter adapter, int position, AppInfo appInfo) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleSelection(position, appInfo.getPackageName());
	}

}
