/*
 * Robolectric tests for two background jobs: syncing installed apps with the cloud, and uploading
 * habit counts. They run against a StubServer that keeps what it receives in a temporary "store"
 * folder. Each test gets a fresh server in startServer. stopServer closes that server and calls
 * DefaultPreferences.release after every test, so no test sees another's server or preference
 * state.
 */
package com.belvatro.safe.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.AppListSyncThread;
import unnamed.UserHabitStats;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private File store;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        store = folder.newFolder("store");
        server = StubServer.start(store);
    }

    @After
    public void stopServer() {
        server.close();
        // Runs after every test, following server.close, so the next test does not start with this
        // test's preference state.
        DefaultPreferences.release(null);
    }

    @Test
    public void mainScreenSyncSavesEachInstalledAppsLevel() throws Exception {
        StartApp.install("com.example.risky", "risky app", folder.getRoot());
        StartApp.install("com.example.plain", "plain app", folder.getRoot());
        TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // The mobile entry is removed, so the shadow connectivity manager reports only the Wi-Fi
        // network set on the line above.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
        // The 2 matches the two packages installed above. The saved results are read back as
        // Properties keyed by package name, with each level stored as a string.
        Properties saved = TestSupport.savedResults(activity, 2);
        assertEquals("3", saved.getProperty("com.example.risky"));
        assertEquals("0", saved.getProperty("com.example.plain"));
    }

    @Test
    public void refusedSyncSavesNothing() {
        // The activity is only built, never created, and this test sets up no network. run() is
        // called directly on the test thread, so the sync has fully returned before the assertion.
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).get();
        new AppListSyncThread(activity).run();
        // The sync's results file ".res" must not exist after a refused sync.
        assertFalse(activity.getFileStreamPath(".res").exists());
    }

    @Test
    public void weeklyHabitUploadReachesTheServerAndClearsWhatWasSent() throws Exception {
        // Counts are stored as "KEY=count;" pairs before the activity starts, so the upload that
        // setup() triggers has data to send.
        UserHabitStats.saveHabitData(context, "D_SET=2;D_MNG=1;");
        Robolectric.buildActivity(MarketActivity.class).setup();
        // The stored counts become empty only after the upload is accepted, so this wait also
        // waits for the server's write to habits.json.
        StartApp.waitFor(() -> UserHabitStats.getHabitData(context).isEmpty());

        JSONObject habits = new JSONObject(new String(
                Files.readAllBytes(new File(store, "habits.json").toPath()), StandardCharsets.UTF_8));
        // The file holds one object per device, keyed by a device id; the test takes the first key
        // and reads the counts under it.
        JSONObject device = habits.getJSONObject((String) habits.keys().next());
        assertEquals(2, device.getInt("D_SET"));
        assertEquals(1, device.getInt("D_MNG"));
        // The last upload time must have been set within the last 60 seconds.
        assertTrue(System.currentTimeMillis() - UserHabitStats.getLastUploadTime(context) < 60000);
    }

    @Test
    public void rejectedHabitUploadKeepsTheCountsAndTheUploadTime() {
        // "x" is not a number, so this upload is rejected.
        UserHabitStats.saveHabitData(context, "D_SET=x;");
        // The upload is called directly, so all of its effects are visible once it returns.
        UserHabitStats.uploadHabitData(context);
        assertEquals("D_SET=x;", UserHabitStats.getHabitData(context));
        // The upload time stays at 0 because a rejected upload never records one.
        assertEquals(0L, UserHabitStats.getLastUploadTime(context).longValue());
        assertFalse(new File(store, "habits.json").exists());
    }
}
