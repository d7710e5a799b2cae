/*
 * Robolectric tests that drive the real DownloadService against a local StubServer. They cover the
 * URL check, downloading, reading APK details and reporting, then binder commands, reloading saved
 * tasks, and the service's broadcast receivers. Tasks are created through TestSupport.newTask, and
 * the tests wait on the shared task queue that TestSupport.queue() returns. Setup mounts storage,
 * starts the server and creates the service, in that order. Teardown releases the downloads, then
 * closes the server and releases the preferences.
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.DownloadServiceApi;
import unnamed.DownloadServiceStub;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private File store;
    private DownloadService service;

    @Before
    public void startServerAndService() throws Exception {
        // Storage is mounted before the service is created, since create() runs as the last step
        // of this method.
        TestSupport.mountStorage();
        store = folder.newFolder("store");
        server = StubServer.start(store);
        service = Robolectric.buildService(DownloadService.class).create().get();
    }

    @After
    public void stop() {
        TestSupport.releaseDownloads();
        server.close();
        DefaultPreferences.release(null);
    }

    private DownTask newTask(String url) throws Exception {
        // Shorthand for tests that need no custom content: it passes null content and a chunk
        // delay of 0 ms.
        return TestSupport.newTask(server, folder.getRoot(), url, null, 0);
    }

    @Test
    public void newTaskIsCheckedDownloadedReadAndReported() throws Exception {
        // A 300 ms delay between chunks keeps the download running long enough for the
        // notification to be posted and checked.
        DownTask task = TestSupport.newTask(server, folder.getRoot(), MARKET + "sample.apk", null, 300);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StartApp.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(R.layout.download_notification_view,
                shadowOf(notifications).getAllNotifications().get(0).contentView.getLayoutId());
        // Two conditions are awaited together: state 4 for the task held in the queue, and a set
        // APK security attribute. The bytes, package name and version code are compared only after
        // both hold.
        StartApp.waitFor(() -> queue().getTask(task.getTaskId()).getState() == 4
                && task.getAttribute("check_apk_security") != null);
        assertArrayEquals(Files.readAllBytes(new File(StubServer.FILES, "sample.apk").toPath()),
                Files.readAllBytes(new File(task.getPath()).toPath()));
        assertEquals("com.example.sample", task.getPackage());
        assertEquals("7", task.getVersionCode());
        assertEquals("0", task.getAttribute("check_apk_security"));
        File reports = new File(store, "down_reports.jsonl");
        // The report file is written as JSON lines. The wait ends once a line with code "1" has
        // arrived, which may come after the download itself finishes.
        StartApp.waitFor(() -> reports.exists() && read(reports).contains("\"code\":\"1\""));
    }

    @Test
    public void dangerousAndNonApkAddressesAreNotDownloaded() throws Exception {
        // For this address, the service broadcasts DANGER_URL, drops the task from the queue and
        // never creates its file.
        DownTask trojan = newTask("http://trojan.example/pay.apk");
        StartApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.belvatro.safe.ddm.DANGER_URL".equals(sent.getAction())));
        assertNull(queue().getTask(trojan.getTaskId()));
        assertFalse(new File(trojan.getPath()).exists());

        DownTask apk = newTask(MARKET + "sample.apk");
        Thread.sleep(5);
        DownTask page = newTask(MARKET + "index.html");
        // The non-APK address produces the down_url_only_apk toast. Its task stays queued in state
        // 10 with no file, while the APK task created just before it still reaches state 4.
        StartApp.waitFor(() -> context.getString(R.string.down_url_only_apk).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, queue().getTask(page.getTaskId()).getState());
        assertFalse(new File(page.getPath()).exists());
        StartApp.waitFor(() -> apk.getState() == 4);
    }

    @Test
    public void managerScreenPausesResumesRestartsAndRemovesThroughTheBinder() throws Exception {
        // The binder is wrapped the same way a client of the service would wrap it, so every call
        // below goes through DownloadServiceApi.
        DownloadServiceApi binder = DownloadServiceStub.asInterface(service.onBind(new Intent()));
        DownTask task = startBigDownload();
        binder.startTask(DownTask.ACTION_STOP, task.getTaskId(), false);
        // finishedThreads is awaited as well, so no download thread can still write to the file
        // after its length is read.
        StartApp.waitFor(() -> task.getState() == 2 && finishedThreads());
        long stoppedAt = task.getCurrentLength();
        assertTrue(stoppedAt > 0 && stoppedAt < task.getMaxlength());
        // The partial file on disk is exactly as long as the task's current length, so a resume
        // can continue from that offset.
        assertEquals(stoppedAt, new File(task.getPath()).length());

        binder.startTask(DownTask.ACTION_START, task.getTaskId(), true);
        // Advances the main looper's clock by 31 seconds, so main-thread work posted with a delay
        // in that window runs before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        StartApp.waitFor(() -> task.getState() == 4 && finishedThreads());
        assertArrayEquals(BIG, Files.readAllBytes(new File(task.getPath()).toPath()));

        binder.startTask(DownTask.ACTION_RESET_TASK, task.getTaskId(), true);
        // Right after the reset call, the current length is already below the full size. The
        // download then runs again until the bytes match BIG.
        assertTrue(task.getCurrentLength() < BIG.length);
        StartApp.waitFor(() -> task.getState() == 4);
        assertArrayEquals(BIG, Files.readAllBytes(new File(task.getPath()).toPath()));

        binder.startTask(DownTask.ACTION_REMOVED_WITH_FILE, task.getTaskId(), true);
        // The task and its file are both gone as soon as the call returns, with no wait needed.
        assertNull(queue().getTask(task.getTaskId()));
        assertFalse(new File(task.getPath()).exists());
        binder.createTask(null, "5");
        // The createTask call above must leave the max try count preference at 3.
        assertEquals(3, DefaultPreferences.getPreferences().getMaxTryCount());
    }

    @Test
    public void tasksComeBackWithTheirStatesWhenTheServiceIsCreatedAgain() throws Exception {
        DownTask done = newTask(MARKET + "sample.apk");
        StartApp.waitFor(() -> done.getState() == 4);
        DownTask paused = startBigDownload();
        // This task is paused through the task queue directly, not through the binder.
        DownloadService.getTaskQueue(service).stopTask(paused.getTaskId());
        StartApp.waitFor(() -> paused.getState() == 2 && finishedThreads());
        // Lets pending main-thread work run before the second service instance is created.
        shadowOf(Looper.getMainLooper()).idle();

        // A second service instance is created. The assertions below then read the tasks it loaded
        // into the shared queue.
        Robolectric.buildService(DownloadService.class).create();
        assertEquals(2, queue().getTasks().size());
        DownTask loadedDone = queue().getTask(done.getTaskId());
        DownTask loadedPaused = queue().getTask(paused.getTaskId());
        // A different object with the same id shows the task was loaded again rather than kept in
        // memory.
        assertNotSame(done, loadedDone);
        assertEquals(4, loadedDone.getState());
        assertEquals("com.example.sample", loadedDone.getPackage());
        assertEquals(2, loadedPaused.getState());
        // The paused task keeps its partial length across the reload.
        assertEquals(paused.getCurrentLength(), loadedPaused.getCurrentLength());
    }

    @Test
    public void cleanDownloadPausesRunningTasksAndAutoDownloadResumesThem() throws Exception {
        DownTask task = startBigDownload();
        // CLEAN_DOWNLOAD pauses the running task, leaving it in state 2 with its partial file
        // kept.
        context.sendBroadcast(new Intent("com.belvatro.safe.ddm.CLEAN_DOWNLOAD"));
        StartApp.waitFor(() -> task.getState() == 2 && finishedThreads());

        context.sendBroadcast(new Intent("com.belvatro.safe.ddm.AUTO_DOWNLOAD"));
        // After AUTO_DOWNLOAD, the looper is advanced 31 seconds so that delayed main-thread work
        // runs. The same paused task then finishes, and the completed file matches BIG.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        StartApp.waitFor(() -> task.getState() == 4);
        assertArrayEquals(BIG, Files.readAllBytes(new File(task.getPath()).toPath()));
    }

    @Test
    public void losingWifiPausesRunningTasks() throws Exception {
        DownTask task = startBigDownload();
        // Only the broadcast is sent. This test sets no Wi-Fi network beforehand, and the running
        // task ends in state 2 with part of the file downloaded.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartApp.waitFor(() -> task.getState() == 2 && finishedThreads());
        assertTrue(task.getCurrentLength() < BIG.length);
    }

    @Test
    public void bootStartsTheServiceAndAnInstallIsCountedAndDropsItsTask() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());

        DownTask task = newTask(MARKET + "sample.apk");
        StartApp.waitFor(() -> task.getState() == 4 && task.getPackage() != null);
        // The count is read before the broadcast, so the assertion can check that it grew by
        // exactly one.
        int installs = DefaultPreferences.getPreferences().getNewInstallAppCount();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sample"));
        // Robolectric registers the manifest's receivers without their data scheme: deliver as Android does.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, added);
        }
        // The intent is also sent through the context, for receivers registered at runtime.
        context.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(installs + 1, DefaultPreferences.getPreferences().getNewInstallAppCount());
        // The install also drops the finished task from the queue.
        assertNull(queue().getTask(task.getTaskId()));
    }

    /** Starts the download of a 48 KB file that the server sends slowly, and waits until it runs. */
    private DownTask startBigDownload() throws Exception {
        DownTask task = TestSupport.newTask(server, folder.getRoot(), MARKET + "big.apk", BIG, 150);
        // The method returns only after the download is running and has written some bytes, so
        // callers always act on a partly downloaded file.
        StartApp.waitFor(() -> task.getState() == 1 && task.getCurrentLength() > 0);
        return task;
    }
}
