/*
 * Each click calls SettingToggleView.toggle on the view given at construction, not on the clicked
 * view v.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.widget.SettingToggleView;

public class SettingToggleClickListener implements View.OnClickListener {

	private final SettingToggleView view;
	
    public SettingToggleClickListener(SettingToggleView view){
    	this.view = view;
    }
	@Override
	public void onClick(View v) {
		SettingToggleView.toggle(view);
	}

}
