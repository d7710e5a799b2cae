package com.belvatro.safe.ddm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadThread;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;
import unnamed.DownloadTaskQueue;

/** What the tests do in Android's place, and the download tests' shared steps. */
final class TestSupport {

    static final String MARKET = "http://anzhi.market.example/";

    /** A 48 KB file that the server sends slowly enough to pause it. */
    static final byte[] BIG = new byte[48 * 1024];

    static {
        new Random(7).nextBytes(BIG);
    }

    private TestSupport() {
    }

    /** Mounted storage with free space (the engine checks it before each write). */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** Connects Wi-Fi or mobile data and disconnects the other; any other type leaves both down. */
    static void setNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int each : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean up = each == type;
            shadowOf(connectivity).setNetworkInfo(each, ShadowNetworkInfo.newInstance(
                    up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, each, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /**
     * Serves content (when given) under the address's name, then sends NEW_TASK as the market screen
     * does, with the file in folder. Plays the platform's archive parser for that file: Robolectric
     * reads the served APK's manifest, but cannot check signatures, which the app asks for.
     */
    static DownTask newTask(StubServer server, File folder, String url, byte[] content, int chunkDelayMillis) throws Exception {
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (content != null) {
            Files.write(new File(StubServer.FILES, name).toPath(), content);
        }
        server.chunkDelayMillis = chunkDelayMillis;
        DownTask task = new DownTask(url);
        task.setName(name);
        task.setPath(new File(folder, name).getPath());
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packages = context.getPackageManager();
        shadowOf(packages).setPackageArchiveInfo(task.getPath(),
                packages.getPackageArchiveInfo(new File(StubServer.FILES, "sample.apk").getPath(), 0));
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE.TASKS", task);
        context.sendBroadcast(new Intent("com.belvatro.safe.dmm.NEW_TASK").putExtra("CREATE_TASK.BUNDLE", bundle));
        return task;
    }

    static DownloadTaskQueue queue() {
        return DownloadTaskQueue.getInstance(null);
    }

    /** Stops the engine's threads and empties its list, which outlives a test. */
    static void releaseDownloads() {
        queue().stopAll();
        queue().getTasks().clear();
    }

    static boolean finishedThreads() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof DownloadThread);
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The saved check results (.res), once they hold count entries. */
    static Properties savedResults(Context context, int count) throws InterruptedException {
        Properties saved = new Properties();
        StartApp.waitFor(() -> {
            try (FileInputStream in = new FileInputStream(context.getFileStreamPath(".res"))) {
                saved.load(in);
            } catch (Exception e) {
                return false;
            }
            return saved.size() == count;
        });
        return saved;
    }
}
