/*
 * Static fields shared across the whole process, not tied to any dialog instance.
 */
package unnamed;

import android.view.View;

public class SharedDialogState {
    public static View.OnClickListener buyInClickListener;
    public static int defaultButton = 0;
    public static int buyInImageRes = 0;
}
