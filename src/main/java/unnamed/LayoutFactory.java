/*
 * Builds the hidden placeholder view from list_empty_loading, whose root must be a LinearLayout
 * for the cast to succeed.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutFactory {

	public static View createHiddenLayout(Context context) {
		// layout resource id
		LinearLayout line = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.list_empty_loading, null);
		// Inflating with a null parent leaves the root without layout params, so fill-parent
		// params are set here; the view starts GONE until the caller shows it.
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		line.setGravity(Gravity.CENTER);
		line.setVisibility(View.GONE);
		return line;
	}

}
