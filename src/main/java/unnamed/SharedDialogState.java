package unnamed;

import android.view.View;

/**
 * Static fields shared across the process. Values last until overwritten.
 */
public class SharedDialogState {
    public static View.OnClickListener clickListener;
    public static int pendingAction = 0;
    public static int pendingCount = 0;
}
