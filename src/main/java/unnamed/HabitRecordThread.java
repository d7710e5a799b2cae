/*
 * A background thread that applies one habit-counter change through
 * UserHabitStats.updateHabitCount, off the caller's thread. A null key clears all stored counts.
 */
package unnamed;

import android.content.Context;

final class HabitRecordThread extends Thread
{

    HabitRecordThread(Context context, String key, int count)
    {
        this.context = context;
        this.key = key;
        num = count;
    }

    @Override
    public void run()
    {
        UserHabitStats.updateHabitCount(context, key, num);
    }

    private final Context context;
    private final String key;
    private final int num;
}
