/*
 * TimerTask that finishes the given splash screen when the timer fires; it runs on the Timer's
 * thread, not the UI thread.
 */
package unnamed;

import com.belvatro.safe.ddm.SplashScreen;

import java.util.TimerTask;

public class SplashFinishTask extends TimerTask
{
    final SplashScreen splashScreen;

    public SplashFinishTask(SplashScreen screen)
    {
        splashScreen = screen;
    }

    @Override
    public void run()
    {
        splashScreen.finish();
    }
}
