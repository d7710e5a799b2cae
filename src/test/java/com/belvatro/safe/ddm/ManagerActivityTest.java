/*
 * Robolectric tests for the manager screen: the download list, the done list and the
 * installed-apps tab. The screen binds to a real DownloadService created in setup. The binding is
 * registered with the shadow application, so the screen and the tests share one service instance
 * and one task queue. Rows are built straight from each ListView's adapter. The helpers check
 * whether a task is removed, which arrow drawable is shown, whether a dialog is showing, and where
 * a task sits in the done list. Several tests switch the network or close and restart the server
 * partway through.
 */
package com.belvatro.safe.ddm;

import static com.belvatro.safe.ddm.TestSupport.BIG;
import static com.belvatro.safe.ddm.TestSupport.MARKET;
import static com.belvatro.safe.ddm.TestSupport.finishedThreads;
import static com.belvatro.safe.ddm.TestSupport.queue;
import static com.belvatro.safe.ddm.TestSupport.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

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
import unnamed.UrlCheckThread;

/** The manager screen bound to the real DownloadService; the test plays Android's part of the binding. */
@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private File store;
    private DownloadService service;

    @Before
    public void startServerAndService() throws Exception {
        TestSupport.mountStorage();
        store = folder.newFolder("store");
        server = StubServer.start(store);
        // The tests start on Wi-Fi. The pause/resume test later switches to mobile data to make
        // the screen ask for confirmation.
        TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        service = Robolectric.buildService(DownloadService.class).create().get();
        // Any bindService call for DownloadService receives this service's binder, so the screen
        // drives the same instance the tests create tasks on.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), service.onBind(new Intent()));
    }

    @After
    public void stop() {
        server.close();
        TestSupport.releaseDownloads();
        DefaultPreferences.release(null);
    }

    private DownTask newTask(String url, byte[] content, int chunkDelayMillis) throws Exception {
        return TestSupport.newTask(server, folder.getRoot(), url, content, chunkDelayMillis);
    }

    private static ManagerActivity open() {
        ManagerActivity activity = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // Idling delivers the service connection and the first list load, so views are filled
        // before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(ManagerActivity activity, int list, int position) {
        ListView view = (ListView) activity.findViewById(list);
        // Each call builds a fresh row with no view to reuse, so clicks go to the listeners the
        // adapter attaches for that position.
        return view.getAdapter().getView(position, null, view);
    }

    /** The service dropped the task and its removal thread deleted the file. */
    private static boolean removed(DownTask task) {
        // Both checks must hold: the task has left the queue and its file has been deleted.
        return queue().getTask(task.getTaskId()) == null && !new File(task.getPath()).exists();
    }

    /** The arrow's background is the given drawable. */
    private static boolean shows(ManagerActivity activity, int arrow, int drawable) {
        // getDrawable returns a new Drawable each time, so the backgrounds are compared by their
        // shared constant state, not by identity.
        return activity.findViewById(arrow).getBackground().getConstantState() == activity.getDrawable(drawable).getConstantState();
    }

    private static boolean dialogShows() {
        // The null check covers the case where no dialog has been shown yet in the test.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static String text(ManagerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDownloadShowsItsProgressAndMovesToTheDoneList() throws Exception {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        // Opening the screen from the market's menu image captures the started intent, so the
        // manager is built from that exact intent.
        market.findViewById(R.id.menu_image).performClick();
        Intent opened = shadowOf(market).getNextStartedActivity();
        ManagerActivity activity = Robolectric.buildActivity(ManagerActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The count title is formatted with the count as a string, "0" here.
        assertEquals(activity.getString(R.string.title_downlist_size, "0"), text(activity, R.id.down_count_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_down_empty).getVisibility());

        DownTask task = newTask(MARKET + "big.apk", BIG, 150);
        StartApp.waitFor(() -> ManagerActivity.getDownTasks(activity).size() == 1 && task.getCurrentLength() > 0);
        assertEquals(activity.getString(R.string.title_downlist_size, "1"), text(activity, R.id.down_count_text));
        String percent = ((TextView) row(activity, R.id.list_down, 0).findViewById(R.id.progress_percent)).getText().toString();
        // One or two digits followed by "%" means the row is shown while the download is still
        // partway through.
        assertTrue(percent, percent.matches("[0-9]{1,2}%"));

        StartApp.waitFor(() -> ManagerActivity.getDoneTasks(activity).size() == 1);
        // The move to the done list is followed by the title_task_finished toast, and the download
        // count falls back to "0".
        assertEquals(activity.getString(R.string.title_task_finished), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.title_downlist_size, "0"), text(activity, R.id.down_count_text));
        assertEquals(activity.getString(R.string.title_donelist_size, "1"), text(activity, R.id.done_count_text));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_down_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_done_list).getVisibility());
        // At first the download frame is open with a down arrow, while the done arrow points
        // right.
        assertTrue(shows(activity, R.id.arrow_down, R.drawable.arrow_down) && shows(activity, R.id.arrow_done, R.drawable.arrow_right));
        // Each toggle opens its own frame and hides the other one.
        activity.findViewById(R.id.tab_done_toggle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_done_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_down_list).getVisibility());
        activity.findViewById(R.id.tab_down_toggle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_down_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frame_done_list).getVisibility());
    }

    @Test
    public void aRowPausesAndResumesItsTaskAndOnMobileDataTheDialogAsksFirst() throws Exception {
        ManagerActivity activity = open();
        DownTask task = newTask(MARKET + "big.apk", BIG, 150);
        StartApp.waitFor(() -> task.getState() == 1 && task.getCurrentLength() > 0);
        // Clicking download_func on a running row pauses the task.
        row(activity, R.id.list_down, 0).findViewById(R.id.download_func).performClick();
        StartApp.waitFor(() -> task.getState() == 2 && finishedThreads());
        ListView list = (ListView) activity.findViewById(R.id.list_down);
        DownTask shown = (DownTask) ManagerActivity.getDownTasks(activity).get(0);
        // A row is built while the shown task is in state 10. That same view is then rebound at
        // state 0, and tip_info must be visible on it. The state is set back to 2 afterwards, so
        // the resume below starts from the paused state.
        shown.setState(10);
        View failed = list.getAdapter().getView(0, null, list);
        shown.setState(0);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, failed, list).findViewById(R.id.tip_info).getVisibility());
        shown.setState(2);

        // On mobile data, the resume click only opens a dialog, and the task stays in state 2
        // until b_ok is pressed.
        TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        row(activity, R.id.list_down, 0).findViewById(R.id.download_func).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, task.getState());
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        StartApp.waitFor(() -> ManagerActivity.getDoneTasks(activity).size() == 1);
        assertArrayEquals(BIG, Files.readAllBytes(new File(task.getPath()).toPath()));
    }

    @Test
    public void tasksAreDeletedAndRestartedOnEitherList() throws Exception {
        ManagerActivity activity = open();
        // The sample's own bytes are passed in with no delay, so the download finishes quickly and
        // lands in the done list.
        DownTask done = newTask(MARKET + "sample.apk", Files.readAllBytes(new File(StubServer.FILES, "sample.apk").toPath()), 0);
        StartApp.waitFor(() -> ManagerActivity.getDoneTasks(activity).size() == 1 && finishedThreads());
        DownTask running = newTask(MARKET + "big.apk", BIG, 150);
        StartApp.waitFor(() -> running.getState() == 1 && running.getCurrentLength() > 0);

        // Each delete or restart below follows the same order: click download_info, then the row's
        // action button, then b_ok in the dialog.
        row(activity, R.id.list_down, 0).findViewById(R.id.download_info).performClick();
        row(activity, R.id.list_down, 0).findViewById(R.id.b_remove_task).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        StartApp.waitFor(() -> removed(running) && finishedThreads());
        // Removing the running task also produces a report line with code "2".
        StartApp.waitFor(() -> read(new File(store, "down_reports.jsonl")).contains("\"code\":\"2\""));

        // A 500 ms delay keeps this task running while the done-list actions below take place.
        DownTask running2 = newTask(MARKET + "slow.apk", BIG, 500);
        StartApp.waitFor(() -> running2.getState() == 1 && running2.getCurrentLength() > 0);
        row(activity, R.id.list_down, 0).findViewById(R.id.download_info).performClick();
        // The tabs are switched to installed and back to downloads while the done list is open,
        // before the done row is used.
        activity.findViewById(R.id.tab_done_toggle).performClick();
        activity.findViewById(R.id.tab_installed_button).performClick();
        activity.findViewById(R.id.tab_down_button).performClick();
        // The finished file is deleted first, so its reappearance proves the restart downloaded it
        // again.
        new File(done.getPath()).delete();
        row(activity, R.id.list_done, 0).findViewById(R.id.download_info).performClick();
        row(activity, R.id.list_done, 0).findViewById(R.id.b_restart_task).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        StartApp.waitFor(() -> doneAt(activity, done) >= 0 && new File(done.getPath()).exists());

        // The position is looked up again because the restart can change where the task sits in
        // the done list.
        int at = doneAt(activity, done);
        row(activity, R.id.list_done, at).findViewById(R.id.download_info).performClick();
        row(activity, R.id.list_done, at).findViewById(R.id.b_remove_task).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        StartApp.waitFor(() -> removed(done));
        assertEquals(-1, doneAt(activity, done));
        // Removing the done task leaves the other running task and its file in place.
        assertTrue(queue().getTask(running2.getTaskId()) != null && new File(running2.getPath()).exists());

        // The slow task must finish first, so the new task is the only row in the download list
        // when row 0 is used.
        StartApp.waitFor(() -> doneAt(activity, running2) >= 0);
        DownTask restarted = newTask(MARKET + "restart.apk", BIG, 500);
        StartApp.waitFor(() -> restarted.getState() == 1 && restarted.getCurrentLength() > 0);
        // The download list is opened again, because the done list was opened earlier.
        activity.findViewById(R.id.tab_down_toggle).performClick();
        row(activity, R.id.list_down, 0).findViewById(R.id.download_info).performClick();
        row(activity, R.id.list_down, 0).findViewById(R.id.b_restart_task).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        StartApp.waitFor(() -> doneAt(activity, restarted) >= 0);
        assertArrayEquals(BIG, Files.readAllBytes(new File(restarted.getPath()).toPath()));
    }

    /**
     * Returns the index of the task in the done list, or -1 if no entry there has the task's id.
     */
    private static int doneAt(ManagerActivity activity, DownTask task) {
        for (int i = 0; i < ManagerActivity.getDoneTasks(activity).size(); i++) {
            if (ManagerActivity.getDoneTasks(activity).get(i).getTaskId() == task.getTaskId()) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aFinishedApkIsInstalledOrScannedAndARiskyOneIsWarnedAbout() throws Exception {
        ManagerActivity activity = open();
        DownTask safe = newTask(MARKET + "sample.apk", Files.readAllBytes(new File(StubServer.FILES, "sample.apk").toPath()), 0);
        // The done row is used only once its security attribute is "0".
        StartApp.waitFor(() -> ManagerActivity.getDoneTasks(activity).size() == 1 && "0".equals(safe.getAttribute("check_apk_security")));
        // With the security attribute at "0", the row's main button starts an ACTION_VIEW on the
        // file with the APK MIME type.
        row(activity, R.id.list_done, 0).findViewById(R.id.download_func).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(safe.getPath())), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A security value of -1 changes the restart button's label to scan_file. The value is set
        // back to 0 afterwards, so later rows are not affected.
        ManagerActivity.getDoneTasks(activity).get(0).setCheckApkSecurity(-1);
        assertEquals(activity.getString(R.string.scan_file),
                ((TextView) row(activity, R.id.list_done, 0).findViewById(R.id.b_restart_task)).getText().toString());
        ManagerActivity.getDoneTasks(activity).get(0).setCheckApkSecurity(0);

        DownTask risky = newTask(MARKET + "risky.apk", "risky app".getBytes(StandardCharsets.UTF_8), 0);
        // The content "risky app" comes back with security attribute "3", and a warning dialog
        // appears without any click.
        StartApp.waitFor(() -> "3".equals(risky.getAttribute("check_apk_security")) && finishedThreads());
        StartApp.waitFor(ManagerActivityTest::dialogShows);
        ShadowDialog.getLatestDialog().dismiss();
        // After the attribute is set to -2, the row's main button checks the file again. The check
        // gives "3" and reopens the warning, and confirming it removes the task.
        risky.setCheckApkSecurity(-2);
        row(activity, R.id.list_done, 1).findViewById(R.id.download_func).performClick();
        StartApp.waitFor(() -> "3".equals(risky.getAttribute("check_apk_security")) && dialogShows());
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        StartApp.waitFor(() -> removed(risky));
    }

    @Test
    public void installedAppsAreCheckedAtTheServerOrFromTheSavedResultsAndCanBeLaunchedAndUninstalled() throws Exception {
        StartApp.install("com.example.risky", "risky app", folder.getRoot());
        StartApp.install("com.example.plain", "plain app", folder.getRoot());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.plain");
        // Only the plain app gets a launcher activity, so its launch button has something to
        // start.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.plain", "com.example.plain.Main"));
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.plain", "com.example.plain.Main"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        ManagerActivity activity = open();
        activity.findViewById(R.id.tab_installed_button).performClick();
        // Opening the installed tab saves two results. The first entry in the app list, the risky
        // app, takes check state 3.
        Properties saved = TestSupport.savedResults(activity, 2);
        assertEquals("3", saved.getProperty("com.example.risky"));
        assertEquals("0", saved.getProperty("com.example.plain"));
        assertEquals(3, ManagerActivity.getAppList(activity).get(0).getCheckState());

        // Row 1 is com.example.plain, as the launch and uninstall asserts below show.
        View plain = row(activity, R.id.listView_app, 1);
        plain.findViewById(R.id.launch_button).performClick();
        assertEquals("com.example.plain", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        plain.findViewById(R.id.uninstall_button).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.plain", uninstall.getDataString());

        server.close();
        // With the server closed and no network, the second screen must still list both apps and
        // give the first one check state 3.
        TestSupport.setNetwork(-1);
        ManagerActivity offline = open();
        offline.findViewById(R.id.tab_installed_button).performClick();
        StartApp.waitFor(() -> ManagerActivity.getAppList(offline).size() == 2
                && ManagerActivity.getAppList(offline).get(0).getCheckState() == 3);
        // The server is started again so that the @After method has a server to close.
        server = StubServer.start(store);
    }

    @Test
    public void anAddressTheServerCallsDangerousIsWarnedAboutAndRemovedOnConfirm() throws Exception {
        server.close();
        // Threads alive now are recorded, so the wait below looks only at UrlCheckThreads started
        // for this task.
        java.util.Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        DownTask task = newTask("http://trojan.example/pay.apk", BIG, 0);
        // The wait ends when the service's check task has finished and no new UrlCheckThread is
        // left running, all while the server is down.
        StartApp.waitFor(() -> DownloadService.getCheckTask(service) != null
                && DownloadService.getCheckTask(service).getStatus() == AsyncTask.Status.FINISHED
                && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof UrlCheckThread && !earlier.contains(thread)));
        assertFalse(task.isCheckURL());
        server = StubServer.start(store);
        ManagerActivity activity = open();
        // Once the server is back, opening the screen shows the dangerous-address dialog. The task
        // stays in state 2 until b_ok is pressed.
        StartApp.waitFor(ManagerActivityTest::dialogShows);
        assertEquals(2, task.getState());
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        StartApp.waitFor(() -> queue().getTask(task.getTaskId()) == null);
        assertEquals(0, ManagerActivity.getDownTasks(activity).size());

        // with the screen's own check finished, removed storage closes it (as with no check at all)
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        // The storage-removed broadcast makes the screen finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removedStorageClosesTheScreen() {
        ManagerActivity activity = open();
        // Unmounted storage also makes the screen finish, in the same way as removed storage.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
