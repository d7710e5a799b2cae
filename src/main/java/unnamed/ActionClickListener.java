/*
 * Click handler that asks the activity to close its dialog, passing the stored code with null and
 * false as the other arguments.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.BaseActivity;

public class ActionClickListener implements View.OnClickListener {
	
	final int code;
	final BaseActivity activity;
	
	public ActionClickListener(BaseActivity activity, int code){
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(null, code, false);
	}
}
