/*
 * Passes each click unchanged to the listener given at construction; that listener must not be
 * null, or onClick throws NullPointerException.
 */
package unnamed;

import android.view.View;

import com.belvatro.safe.ddm.widget.SettingItemView;

public class SettingItemClickWrapper implements View.OnClickListener {

    private final SettingItemView view;
    private final View.OnClickListener listener;

    public SettingItemClickWrapper(SettingItemView view,
            View.OnClickListener listener) {
    	this.view = view;
    	this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
    	listener.onClick(v);
    }

}
