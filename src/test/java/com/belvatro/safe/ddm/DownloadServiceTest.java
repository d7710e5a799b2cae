package com.belvatro.safe.ddm;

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
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;
import com.belvatro.safe.ddm.download.DownloadThread;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.DownloadServiceApi;
import unnamed.DownloadServiceStub;
import unnamed.DownloadTaskQueue;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static final byte[] BIG = new byte[48 * 1024];

    static {
        new Random(7).nextBytes(BIG);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private File store;
    private DownloadService service;

    @Before
    public void startServerAndService() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device has free space on its storage (the engine checks it before each write).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        store = folder.newFolder("store");
        server = StubServer.start(store);
        service = Robolectric.buildService(DownloadService.class).create().get();
    }

    @After
    public void stop() {
        queue().stopAll();
        queue().getTasks().clear();
        server.close();
        DefaultPreferences.release(null);
    }

    private static DownloadTaskQueue queue() {
        return DownloadTaskQueue.getInstance(null);
    }

    /**
     * Sends NEW_TASK as the market screen does, with the file in the test's folder. Plays the
     * platform's archive parser for that file: Robolectric reads the served APK's manifest, but
     * cannot check signatures, which the app asks for (GET_SIGNATURES).
     */
    private DownTask newTask(String url) {
        DownTask task = new DownTask(url);
        task.setName(url.substring(url.lastIndexOf('/') + 1));
        task.setPath(new File(folder.getRoot(), task.getName()).getPath());
        PackageManager packages = context.getPackageManager();
        shadowOf(packages).setPackageArchiveInfo(task.getPath(),
                packages.getPackageArchiveInfo(new File(StubServer.FILES, "sample.apk").getPath(), 0));
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE.TASKS", task);
        context.sendBroadcast(new Intent("com.belvatro.safe.dmm.NEW_TASK").putExtra("CREATE_TASK.BUNDLE", bundle));
        return task;
    }

    @Test
    public void newTaskIsCheckedDownloadedReadAndReported() throws Exception {
        server.chunkDelayMillis = 300;
        DownTask task = newTask("http://anzhi.market.example/sample.apk");
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StartApp.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(R.layout.download_notification_view,
                shadowOf(notifications).getAllNotifications().get(0).contentView.getLayoutId());
        StartApp.waitFor(() -> queue().getTask(task.getTaskId()).getState() == 4
                && task.getAttribute("check_apk_security") != null);
        assertArrayEquals(Files.readAllBytes(new File(StubServer.FILES, "sample.apk").toPath()),
                Files.readAllBytes(new File(task.getPath()).toPath()));
        assertEquals("com.example.sample", task.getPackage());
        assertEquals("7", task.getVersionCode());
        assertEquals("0", task.getAttribute("check_apk_security"));
        File reports = new File(store, "down_reports.jsonl");
        StartApp.waitFor(() -> reports.exists() && read(reports).contains("\"code\":\"1\""));
    }

    @Test
    public void dangerousAndNonApkAddressesAreNotDownloaded() throws Exception {
        DownTask trojan = newTask("http://trojan.example/pay.apk");
        StartApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.belvatro.safe.ddm.DANGER_URL".equals(sent.getAction())));
        assertNull(queue().getTask(trojan.getTaskId()));
        assertFalse(new File(trojan.getPath()).exists());

        DownTask page = newTask("http://anzhi.market.example/index.html");
        StartApp.waitFor(() -> context.getString(R.string.down_url_only_apk).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, queue().getTask(page.getTaskId()).getState());
        assertFalse(new File(page.getPath()).exists());
    }

    @Test
    public void managerScreenPausesResumesRestartsAndRemovesThroughTheBinder() throws Exception {
        DownloadServiceApi binder = DownloadServiceStub.asInterface(service.onBind(new Intent()));
        DownTask task = startBigDownload();
        binder.startTask(DownTask.ACTION_STOP, task.getTaskId(), false);
        StartApp.waitFor(() -> task.getState() == 2 && finishedThreads());
        long stoppedAt = task.getCurrentLength();
        assertTrue(stoppedAt > 0 && stoppedAt < task.getMaxlength());
        assertEquals(stoppedAt, new File(task.getPath()).length());

        binder.startTask(DownTask.ACTION_START, task.getTaskId(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        StartApp.waitFor(() -> task.getState() == 4 && finishedThreads());
        assertArrayEquals(BIG, Files.readAllBytes(new File(task.getPath()).toPath()));

        binder.startTask(DownTask.ACTION_RESET_TASK, task.getTaskId(), true);
        assertTrue(task.getCurrentLength() < BIG.length);
        StartApp.waitFor(() -> task.getState() == 4);
        assertArrayEquals(BIG, Files.readAllBytes(new File(task.getPath()).toPath()));

        binder.startTask(DownTask.ACTION_REMOVED_WITH_FILE, task.getTaskId(), true);
        assertNull(queue().getTask(task.getTaskId()));
        assertFalse(new File(task.getPath()).exists());
    }

    @Test
    public void tasksComeBackWithTheirStatesWhenTheServiceIsCreatedAgain() throws Exception {
        DownTask done = newTask("http://anzhi.market.example/sample.apk");
        StartApp.waitFor(() -> done.getState() == 4);
        DownTask paused = startBigDownload();
        DownloadService.getTaskManager(service).stopTask(paused.getTaskId());
        StartApp.waitFor(() -> paused.getState() == 2 && finishedThreads());
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildService(DownloadService.class).create();
        assertEquals(2, queue().getTasks().size());
        DownTask loadedDone = queue().getTask(done.getTaskId());
        DownTask loadedPaused = queue().getTask(paused.getTaskId());
        assertNotSame(done, loadedDone);
        assertEquals(4, loadedDone.getState());
        assertEquals("com.example.sample", loadedDone.getPackage());
        assertEquals(2, loadedPaused.getState());
        assertEquals(paused.getCurrentLength(), loadedPaused.getCurrentLength());
    }

    @Test
    public void cleanDownloadPausesRunningTasksAndAutoDownloadResumesThem() throws Exception {
        DownTask task = startBigDownload();
        context.sendBroadcast(new Intent("com.belvatro.safe.ddm.CLEAN_DOWNLOAD"));
        StartApp.waitFor(() -> task.getState() == 2 && finishedThreads());

        context.sendBroadcast(new Intent("com.belvatro.safe.ddm.AUTO_DOWNLOAD"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        StartApp.waitFor(() -> task.getState() == 4);
        assertArrayEquals(BIG, Files.readAllBytes(new File(task.getPath()).toPath()));
    }

    @Test
    public void losingWifiPausesRunningTasks() throws Exception {
        DownTask task = startBigDownload();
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

        DownTask task = newTask("http://anzhi.market.example/sample.apk");
        StartApp.waitFor(() -> task.getState() == 4 && task.getPackage() != null);
        int installs = DefaultPreferences.getPreferences().getNewInstallAppCount();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sample"));
        // Robolectric registers the manifest's receivers without their data scheme: deliver as Android does.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, added);
        }
        context.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(installs + 1, DefaultPreferences.getPreferences().getNewInstallAppCount());
        assertNull(queue().getTask(task.getTaskId()));
    }

    /** Starts the download of a 48 KB file that the server sends slowly, and waits until it runs. */
    private DownTask startBigDownload() throws Exception {
        Files.write(new File(StubServer.FILES, "big.apk").toPath(), BIG);
        server.chunkDelayMillis = 150;
        DownTask task = newTask("http://anzhi.market.example/big.apk");
        StartApp.waitFor(() -> task.getState() == 1 && task.getCurrentLength() > 0);
        return task;
    }

    private static boolean finishedThreads() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof DownloadThread);
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
