/*
 * A View.OnClickListener whose onClick does nothing, so clicks on the view it is set on have no
 * effect.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.widget.SettingItemView;

public class EmptyClickListener implements View.OnClickListener {

	private final SettingItemView view;
	
    public EmptyClickListener(SettingItemView view){
    	this.view = view;
    }
	@Override
	public void onClick(View v) {
        // nothing
	}

}
