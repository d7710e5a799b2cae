/*
 * Flips the owning DownloadPathDialog's toggleState between 1 and 0 on each tap and swaps the icon
 * to match, keeping drawable and state paired. Any state other than 1 becomes 1 on the next tap,
 * and the change is kept only in memory.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.view.View;

class DownloadPathToggleListener implements View.OnClickListener {
     final DownloadPathDialog owner;

    DownloadPathToggleListener(DownloadPathDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.toggleState == 1) {
            this.owner.toggleIcon.setImageDrawable(this.owner.activity.getResources()
                    .getDrawable(R.drawable.check_default_path_d));
            this.owner.toggleState = 0;
        } else {
            this.owner.toggleIcon.setImageDrawable(this.owner.activity.getResources()
                    .getDrawable(R.drawable.check_default_path_n));
            this.owner.toggleState = 1;
        }

    }
}
