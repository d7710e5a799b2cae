/*
 * Implements ContextBound and keeps the Context given at construction.
 */
package unnamed;

import android.content.Context;

public class ContextHolder implements ContextBound
{
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
