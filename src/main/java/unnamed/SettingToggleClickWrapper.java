/*
 * Each click first calls SettingToggleView.toggle on the stored view, then passes the click to the
 * wrapped listener, so that listener always runs after the toggle.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.widget.SettingToggleView;

public class SettingToggleClickWrapper implements View.OnClickListener {

    private final SettingToggleView view;
    private final View.OnClickListener listener;

    public SettingToggleClickWrapper(SettingToggleView view,
            View.OnClickListener listener) {
    	this.view = view;
    	this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        SettingToggleView.toggle(view);
    	listener.onClick(v);
    }

}
