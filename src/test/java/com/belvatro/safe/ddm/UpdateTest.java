/*
 * Drives SettingActivity and MarketActivity through the update check against a local StubServer,
 * built either from the default data or from a one-off updates.json. Each test mounts storage and
 * connects Wi-Fi first, and closes whatever server is left in the field afterwards.
 * checkFromSettings taps the update row. assertInstallsTheServedApk then waits for the install
 * intent and compares the saved file byte for byte with ddm.apk from StubServer.FILES.
 */
package com.belvatro.safe.ddm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.AppPaths;
import unnamed.FileSharedPreferences;
import unnamed.CustomProgressDialog;
import unnamed.UpdateFlagStore;

/** Update check from settings and at launch, and the self-update download, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Fresh folders per test for server data and stores, so nothing written by one test reaches
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null when no server is running, as after the step that closes it on purpose to make the
     * check fail.
     */
    private StubServer server;

    @Before
    public void prepare() {
        // The download needs mounted storage with free space and a connected network.
        TestSupport.mountStorage();
        TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void release() {
        // Skips the case where a test already closed the server and cleared the field.
        if (server != null) {
            server.close();
        }
        DefaultPreferences.release(null);
    }

    /** A server whose update list is the given one. */
    private StubServer serverWith(String updates) throws Exception {
        // Only updates.json is in this data folder, so only the update list and file downloads
        // from FILES work against such a server.
        File data = folder.newFolder();
        Files.write(new File(data, "updates.json").toPath(), updates.getBytes(StandardCharsets.UTF_8));
        return new StubServer(data, folder.newFolder());
    }

    private static File saved() {
        return new File(AppPaths.BASE_DIR, "SafeMgr_Battery_Update.apk");
    }

    private static void assertInstallsTheServedApk(android.app.Activity activity) throws Exception {
        // A one-element array, because the lambda below cannot assign a local variable.
        Intent[] install = new Intent[1];
        StartApp.waitFor(() -> {
            // Each call takes one started intent off the queue, so intents other than ACTION_VIEW
            // are skipped, and the first view intent is kept once found.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(saved().getPath(), install[0].getData().getPath());
        // The saved update must equal ddm.apk, the package the default updates.json offers.
        assertArrayEquals(Files.readAllBytes(new File(StubServer.FILES, "ddm.apk").toPath()), Files.readAllBytes(saved().toPath()));
        // A progress dialog must have been shown during the download.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof CustomProgressDialog));
    }

    /** Taps the settings row that checks for an update. */
    private static void checkFromSettings(SettingActivity activity) {
        // Rows are found by their title text. The click goes to each matching row's first child,
        // and the loop does not stop at the first match.
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.setting_container_2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.item_title);
            if (activity.getString(R.string.setting_update).equals(title.getText().toString())) {
                ((ViewGroup) rows.getChildAt(i)).getChildAt(0).performClick();
            }
        }
    }

    @Test
    public void settingsCheckDownloadsANewerVersionOrSaysItIsLatestOrThatItFailed() throws Exception {
        // Default data, whose update list offers a newer version.
        server = StubServer.start(folder.newFolder("store"));
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        checkFromSettings(activity);
        assertInstallsTheServedApk(activity);

        // The old server must be closed before a new one starts, since both bind ports 80 and 443
        // on 127.0.0.1.
        server.close();
        server = serverWith("[]");
        checkFromSettings(activity);
        // An empty update list must give the up-to-date toast on the same activity.
        StartApp.waitFor(() -> "您使用的是最新版本，不需要更新.".equals(ShadowToast.getTextOfLatestToast()));

        server.close();
        // With no server listening the request fails. Clearing the field keeps release from
        // closing this server again.
        server = null;
        checkFromSettings(activity);
        StartApp.waitFor(() -> "检查更新失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void launchShowsTheUpdateDialogAndAcceptingDownloadsAndInstalls() throws Exception {
        server = StubServer.start(folder.newFolder("store"));
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
        // The notice appears some time after launch, so the test waits until it is showing.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        String text = ((TextView) notice.findViewById(R.id.ed_content)).getText().toString();
        // The text is passed as the failure message, so a mismatch prints what the dialog said.
        assertTrue(text, text.contains("1.1") && text.contains("暂无描述"));
        notice.findViewById(R.id.b_ok).performClick();
        assertInstallsTheServedApk(activity);
    }

    @Test
    public void launchWithoutANewerVersionShowsNothing() throws Exception {
        server = serverWith("[]");
        // Setting the flag first lets the wait below notice once the launch check has cleared it.
        UpdateFlagStore.setUpdateFlag(RuntimeEnvironment.getApplication(), true);
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class).setup().get();
        StartApp.waitFor(() -> !UpdateFlagStore.getUpdateFlag(activity));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        UpdateFlagStore.setUpdateFlag(activity, true);
        // With the flag set again and null update info, the call must return without throwing.
        MarketActivity.showUpdateDialog(activity, null);

        // A key written to another preferences file and reloaded must not show up in
        // UpdateFlagStore's preferences.
        File other = folder.newFile("other.xml");
        new FileSharedPreferences(other, 0, null).edit().putString("other_key", "1").commit();
        new FileSharedPreferences(other, 0, null).loadFromDisk();
        assertFalse(UpdateFlagStore.getPrefs(activity).contains("other_key"));
    }

    @Test
    public void progressSetBeforeTheDialogShowsReachesItsBar() {
        CustomProgressDialog progress = new CustomProgressDialog(Robolectric.buildActivity(SettingActivity.class).setup().get());
        progress.setProgressStyle(1);
        progress.setMax(100);
        // Progress is set before show, so the bar must pick it up once the dialog builds its
        // views.
        progress.setProgress(30);
        progress.show();
        assertEquals(30, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNoFile() throws Exception {
        // An offered update whose download cannot succeed.
        server = serverWith("[{\"Gid\": \"com.belvatro.safe.ddm\", \"Version\": \"1.1\", \"Version_code\": \"2\","
                + " \"Description\": \"\", \"Icon\": \"\", \"url\": \"http://api.example/missing.apk\"}]");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        checkFromSettings(activity);
        StartApp.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave no partial file and must start no install intent.
        assertFalse(saved().exists());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
