/*
 * Click listener that keeps the receiver that created it; its onClick body is empty.
 */
package unnamed;

import android.view.View;

class DangerDialogClickListener implements android.view.View.OnClickListener {
	@Override
	public void onClick(View view) {
	}

	DangerDialogClickListener(MarketWebDangerReceiver dangerReceiver) {
		receiver = dangerReceiver;
	}

	final MarketWebDangerReceiver receiver;
}
