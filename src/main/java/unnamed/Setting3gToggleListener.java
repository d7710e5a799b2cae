/*
 * Flips the owning Setting3gDialog between enabled3g 1 and 0 on each tap, updating the icon, the
 * stored "setting_3g" value and the field together. Any value other than 1 is treated as off, so
 * the next tap writes "1".
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.view.View;

import com.belvatro.safe.ddm.DefaultPreferences;

class Setting3gToggleListener implements View.OnClickListener {
     final Setting3gDialog owner;

    Setting3gToggleListener(Setting3gDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        DefaultPreferences preferences;
        if(this.owner.enabled3g == 1) {
            this.owner.toggleIcon.setImageDrawable(this.owner.activity.getResources().getDrawable(R.drawable.check_default_path_d));
            preferences = DefaultPreferences.getPreferences(this.owner.activity);
            // Stored as a String, while Setting3gDialog reads it back with getIntAttribute.
            preferences.setAttribute("setting_3g", "0");
            this.owner.enabled3g = 0;
        } else {
            this.owner.toggleIcon.setImageDrawable(this.owner.activity.getResources().getDrawable(R.drawable.check_default_path_n));
            preferences = DefaultPreferences.getPreferences(this.owner.activity);
            preferences.setAttribute("setting_3g", "1");
            this.owner.enabled3g = 1;
        }

    }
}
