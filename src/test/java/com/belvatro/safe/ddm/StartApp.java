/*
 * Runs the app from start to end on the simulated device and prints what happens instead of
 * asserting it; it also holds waitFor and install, which the tests share. start clears
 * target/stub-server, starts StubServer on it, mounts storage, sets the secure Android ID and
 * installs two packages. It then resolves the launcher activity through the package manager and
 * builds it. After laying the window out at 480 by 800, it prints the visible texts, saves a PNG,
 * taps the first grid cell, lets background work settle and drains the started intents. Finally it
 * builds the launcher a second time and prints the .res file and every file the server stored.
 */
package com.belvatro.safe.ddm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The README's start: with the stand-in server running and two apps installed on the simulated
 * device, launches the app's launcher screen as Android would, prints what it shows, writes
 * target/screen.png, taps the first market, then starts the app again, and prints what the app
 * saved and what the server stored. Not a test (surefire's default pattern skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File store = new File("target/stub-server");
        // listFiles returns null when the folder does not exist yet, so the loop then gets an
        // empty array; only top-level files are deleted.
        for (File old : store.listFiles() == null ? new File[0] : store.listFiles()) {
            old.delete();
        }
        // try-with-resources closes the server even if a step throws.
        try (StubServer server = StubServer.start(store)) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4a60");
            // Both APKs are written into target, each holding its label text as content.
            install("com.example.risky", "risky app", new File("target"));
            install("com.example.plain", "plain app", new File("target"));
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.belvatro.safe.ddm");
            // The launcher class is looked up from the manifest; get(0) fails if nothing matches,
            // and asSubclass throws ClassCastException if it is not a MarketActivity.
            Class<? extends MarketActivity> launcher = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0).get(0).activityInfo.name).asSubclass(MarketActivity.class);
            MarketActivity activity = Robolectric.buildActivity(launcher).setup().get();
            View root = activity.getWindow().getDecorView();
            // Exact measure specs of the same size as the bitmap give every view a position before
            // drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            System.out.println("== screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== wrote target/screen.png");
            GridView grid = (GridView) activity.findViewById(R.id.grid);
            // getChildAt(0) needs the grid's children to exist, which the layout pass above
            // produced.
            grid.getChildAt(0).findViewById(R.id.gridview_itemLabel).performClick();
            settle();
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            Intent next;
            // Prints each activity the tap started, with its URL extra, until the queue is empty.
            while ((next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("== started: " + next.getComponent().getShortClassName() + " "
                        + next.getStringExtra("com.belvatro.safe.market.url"));
            }
            System.out.println("== finishing: " + activity.isFinishing());
            System.out.println("== second start");
            // Building the launcher again counts as a second start of the app.
            Robolectric.buildActivity(launcher).setup();
            settle();
            print(activity.getFileStreamPath(".res"));
            for (File stored : store.listFiles()) {
                print(stored);
            }
        }
    }

    /** Runs the main looper as time passes until done holds, for 10 s at most, and asserts it. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // A wall-clock deadline of 10 s; each pass sleeps 20 ms so other threads can run, then
        // advances simulated time by 20 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // A condition that is still false at the deadline fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    private static void settle() throws InterruptedException {
        // Thirty rounds of a 100 ms sleep plus an idle give background threads about 3 s; unlike
        // waitFor, this runs due tasks without moving the simulated clock.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Installs an app on the simulated device; its APK file in dir holds the given bytes. */
    static void install(String packageName, String apkContent, File dir) throws Exception {
        File apk = new File(dir, packageName + ".apk");
        Files.write(apk.toPath(), apkContent.getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A reader of sourceDir or publicSourceDir gets the written file; versionCode is fixed at
        // 3 for both packages.
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void print(File file) throws Exception {
        System.out.println("== " + file.getPath() + ":");
        // A file that does not exist prints as (none) instead of throwing.
        System.out.println(file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "(none)");
    }

    private static void printTexts(View view) {
        // Skips hidden views and empty text; buttons extend TextView, so their labels are printed
        // too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        // Walks child views depth-first, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
