/*
 * Builds SplashScreen under Robolectric and checks four things: a back press does not finish it,
 * the window has no title bar, the version label reads the fixed prefix followed by 1.0, and the
 * screen finishes by itself after its delay.
 */
package com.belvatro.safe.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @After
    public void releasePreferences() {
        DefaultPreferences.release(null);
    }

    @Test
    public void showsVersionIgnoresBackAndClosesAfterTheDelay() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        TextView label = (TextView) splash.findViewById(R.id.splash_pic_version_label);
        assertEquals("\u7248\u672c :\u3000" + "1.0", label.getText().toString());

        // waitFor keeps advancing the looper until the delayed close runs, failing after 10 s.
        StartApp.waitFor(splash::isFinishing);
    }
}
