package unnamed;

import android.content.Context;

final class HabitRecordThread extends Thread
{

    HabitRecordThread(Context context, String s, int i)
    {
        context1 = context;
        key = s;
        num = i;
    }

    @Override
    public void run()
    {
        UserHabitStats.updateHabitCount(context1, key, num);
    }

    private final Context context1;
    private final String key;
    private final int num;
}
