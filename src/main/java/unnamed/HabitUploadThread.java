/*
 * A background thread that runs the blocking UserHabitStats.uploadHabitData call off the caller's
 * thread.
 */
package unnamed;

import android.content.Context;

final class HabitUploadThread extends Thread
{

    HabitUploadThread(Context context1)
    {
        context = context1;
    }

    @Override
    public void run()
    {
        UserHabitStats.uploadHabitData(context);
    }

    private final Context context;
}
