/*
 * Drives the market grid screen under Robolectric and checks the eight market cells and their
 * taps, the title and menu buttons, when the splash screen opens, the double back press, the
 * signing check and the habit counter. Storage is reported as mounted before each test, and
 * preferences are released after each one. Started activities are read one at a time from the
 * application's queue, so most tests first empty it with drainStarted to drop the splash intent
 * that setup can leave there. Habit counts are checked through waitForHabits, which polls with
 * StartApp.waitFor and advances the main looper between checks.
 */
package com.belvatro.safe.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserHabitStats;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

    @Before
    public void mountStorage() {
        // Every test starts from the same storage state because this runs before any activity is
        // built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void releasePreferences() {
        // Runs after every test, so state held by DefaultPreferences is released before the next
        // test, such as the version code the splash test sets to 0.
        DefaultPreferences.release(null);
    }

    private static MarketActivity start() {
        // setup() runs create, start and resume, so the grid and its click listeners exist when
        // the test reads them.
        return Robolectric.buildActivity(MarketActivity.class).setup().get();
    }

    private static Intent nextStarted() {
        // Removes and returns the oldest intent passed to startActivity, or null once none are
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void drainStarted() {
        // The empty body is intended: each call to nextStarted removes one intent, so looping
        // until null clears the queue.
        while (nextStarted() != null) {
        }
    }

    private static void waitForHabits(Context context, String... expected) throws InterruptedException {
        // Passes only when every expected part is in the stored habit string, for example both
        // "D_YYH=1;" and "D_NDUO=1;".
        StartApp.waitFor(() -> {
            for (String part : expected) {
                if (!UserHabitStats.getHabitData(context).contains(part)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void gridShowsEightMarketsAndATapRecordsItAndOpensItsPage() throws Exception {
        MarketActivity activity = start();
        // Drops the splash intent, so the next intent read is the one the tap causes.
        drainStarted();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        String[] names = activity.getResources().getStringArray(R.array.items_names);
        String[] urls = activity.getResources().getStringArray(R.array.items_descriptions);
        // Expected icons are listed in grid order and matched by index with the names array.
        int[] icons = {R.drawable.ddm_misf, R.drawable.ddm_yyh, R.drawable.ddm_uc, R.drawable.ddm_g3,
                R.drawable.ddm_dl, R.drawable.ddm_mmy, R.drawable.ddm_wdj, R.drawable.ddm_nd};
        assertEquals(8, grid.getAdapter().getCount());
        View cell = null;
        for (int i = 0; i < 8; i++) {
            cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.gridview_itemLabel)).getText().toString());
            ImageView icon = (ImageView) cell.findViewById(R.id.gridview_itemImage);
            // Compares the resource id the drawable was created from, not the image pixels.
            assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }

        // Tapping the image of cell 1 must open MarketWebActivity with that market's name and URL
        // as extras.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview_itemImage).performClick();
        Intent page = nextStarted();
        assertEquals(MarketWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(names[1], page.getStringExtra("com.belvatro.safe.market.title"));
        assertEquals(urls[1], page.getStringExtra("com.belvatro.safe.market.url"));
        // cell still holds the view for index 7 from the loop's last pass, so tapping its label
        // must open the URL at index 7.
        cell.findViewById(R.id.gridview_itemLabel).performClick();
        assertEquals(urls[7], nextStarted().getStringExtra("com.belvatro.safe.market.url"));
        // Each tap is recorded once under its own key: index 1 as D_YYH and index 7 as D_NDUO.
        waitForHabits(activity, "D_YYH=1;", "D_NDUO=1;");
    }

    @Test
    public void titleOpensSettingsAndMenuOpensTheManager() {
        MarketActivity activity = start();
        drainStarted();
        // The title opens SettingActivity and the menu image opens ManagerActivity, checked in
        // that order against the queue.
        activity.findViewById(R.id.selector_title).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.menu_image).performClick();
        assertEquals(ManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashOpensOnTheDaysFirstStartAndOnANewerVersionOnly() {
        start();
        // The day's first start queues SplashScreen.
        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
        drainStarted();
        start();
        // A second start on the same day with the same stored version queues nothing.
        assertNull(nextStarted());
        // A stored version code of 0 makes the running version newer, so the splash must appear
        // again.
        DefaultPreferences.getPreferences().setVersionCode(0);
        start();
        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOnceWarnsAndTwiceCleansDownloadsAndCloses() {
        MarketActivity activity = start();
        activity.onBackPressed();
        // The first press must show the press-again toast.
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        // Runs 500 ms of posted work, so the closing path can send its broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        boolean cleaned = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any broadcast with the clean-download action counts, and |= keeps the flag set once
            // it is found.
            cleaned |= "com.belvatro.safe.ddm.CLEAN_DOWNLOAD".equals(sent.getAction());
        }
        assertTrue(cleaned);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signingCheckRefusesThisBuildAndClosesTheScreen() throws Exception {
        MarketActivity activity = start();
        // The signing check fails for this build, so the screen finishes by itself; waitFor runs
        // the looper until it does, and then the latest toast must be not_my_version.
        StartApp.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.not_my_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void habitsCountEachKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserHabitStats.recordHabit(context, "D_SET");
        waitForHabits(context, "D_SET=1;");
        // Counts build up per key: a second D_SET gives D_SET=2, while D_MNG is counted on its own
        // at 1.
        UserHabitStats.recordHabit(context, "D_SET");
        UserHabitStats.recordHabit(context, "D_MNG");
        waitForHabits(context, "D_SET=2;", "D_MNG=1;");
    }
}
