/*
 * Hosts the main grid of market entries: onCreate builds one MarketItem per entry of icons, paired
 * by index with the names and descriptions string arrays, and binds them through MarketAppAdapter.
 * On first run, on a higher installed version code, or on the first launch of a calendar day, it
 * also opens SplashScreen, starts InstalledAppsLoadTask when the network type is not 102, and runs
 * an update check wired to updateHandler. The static accessors give helper classes built with this
 * activity (handler, listeners, threads) access to its private lists, adapter and results map. Two
 * back presses in a row broadcast a clean-download action and post ActivityFinishRunnable half a
 * second later.
 */
package com.belvatro.safe.ddm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import unnamed.AppInfo;
import unnamed.AppInstallClickListener;
import unnamed.ActivityFinishRunnable;
import unnamed.AppListSyncThread;
import unnamed.AppStatsThread;
import unnamed.DebugLog;
import unnamed.InstallCheckHandler;
import unnamed.InstalledAppsLoadTask;
import unnamed.ManagerClickListener;
import unnamed.MarketAppAdapter;
import unnamed.MarketItem;
import unnamed.MarketMessageHandler;
import unnamed.NetworkUtil;
import unnamed.NoticeDialog;
import unnamed.SelfInstallCheckThread;
import unnamed.SettingsClickListener;
import unnamed.UpdateChecker;
import unnamed.UpdateFlagStore;
import unnamed.UpdateInfo;
import unnamed.UserHabitStats;

public class MarketActivity extends BaseActivity {

    private GridView gridView;

    private TextView textView; 

    private ImageView imageView;

    /**
     * Empty until onCreate replaces it with R.array.items_names.
     */
    private String[] names = new String[0];

    /**
     * Sets the item count: onCreate loops over this array's length and reads names[i] and
     * descriptions[i] with the same index, so both string arrays need at least eight entries or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    private int[] icons = new int[] {
            R.drawable.ddm_misf,
            R.drawable.ddm_yyh,
            R.drawable.ddm_uc,
            R.drawable.ddm_g3,
            R.drawable.ddm_dl,
            R.drawable.ddm_mmy,
            R.drawable.ddm_wdj,
            R.drawable.ddm_nd
    };

    private String[] descriptions = new String[0];

    private BaseAdapter adapter;

    /**
     * Reassigned in onCreate before the adapter is created, so getItems callers after onCreate see
     * the filled list.
     */
    private ArrayList<MarketItem> items = new ArrayList<MarketItem>();

    private Handler handler = new MarketMessageHandler(this);

    private List pendingList = new ArrayList();

    private List updateList = new ArrayList();

    /**
     * This class only reads it, in indexOfApkHash; other code reaches it through getAppList.
     */
    private List<AppInfo> appList = new ArrayList<AppInfo>();

    /**
     * Insertion-ordered map that saveResults copies into a Properties file; other code reaches it
     * through getResults.
     */
    private LinkedHashMap results = new LinkedHashMap();

    // 应用更新
    Handler updateHandler = new InstallCheckHandler(this);

    /**
     * Static bridge so classes outside this one can call the private lookup below.
     */
    public static int indexOfApkHash(MarketActivity market, String hash) {
        return market.indexOfApkHash(hash);
    }

    /**
     * Linear scan returning the first appList index whose getApkHash equals hash, or -1 when the
     * list is empty or nothing matches; entries with a null hash are skipped, and a null argument
     * never matches because String.equals(null) is false.
     */
    private int indexOfApkHash(String hash) {
        int size = appList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                AppInfo ai = (AppInfo) appList.get(i);
                String sign = ai.getApkHash();
                if (sign != null && sign.equals(hash)) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    public static BaseAdapter getAdapter(MarketActivity market) {
        return market.adapter;
    }

    /**
     * Logs one fixed habit key per position 0 to 7 through UserHabitStats; any other position logs
     * nothing. Keys are tied to positions, so the order of icons and names and the order of these
     * cases go together.
     */
    private void recordMarketHabit(int position) {
        switch (position) {
            case 0:
            {
                UserHabitStats.recordHabit(this, "D_ANZHI");
            }
                break;
            case 1:
            {
                UserHabitStats.recordHabit(this, "D_YYH");
            }
                break;
            case 2:
            {
                UserHabitStats.recordHabit(this, "D_UC");
            }
                break;
            case 3:
            {
                UserHabitStats.recordHabit(this, "D_3GAZ");
            }
                break;
            case 4:
            {

                UserHabitStats.recordHabit(this, "D_DL");
            }
                break;
            case 5:
            {
                UserHabitStats.recordHabit(this, "D_MMY");
            }
                break;
            case 6:
            {
                UserHabitStats.recordHabit(this, "D_WDJ");

            }
                break;
            case 7:
            {
                UserHabitStats.recordHabit(this, "D_NDUO");
            }
                break;
        }

    }

    public static void recordMarketHabit(MarketActivity market, int position) {
        market.recordMarketHabit(position);
    }

    public static void showUpdateDialog(MarketActivity activity,
            UpdateInfo updateInfo) {
        activity.showUpdateDialog(updateInfo);
    }

    /**
     * Shows the notice only when the stored update flag is set, the activity is not destroyed, the
     * offered versionCode is greater than the one in UpdateFlagStore, and status is non-null and
     * not "error". Example: stored 12, offered 13 with status "ok" shows; offered 12 does not.
     */
    private void showUpdateDialog(UpdateInfo updateInfo) {
        if (!UpdateFlagStore.getUpdateFlag(this)) {
            return;
        }

        if (!destroyed
                && updateInfo != null && updateInfo.versionCode > UpdateFlagStore
                        .getVersionCode(this)
                && updateInfo.status != null
                && !"error".equals(updateInfo.status)) {

            ApplicationInfo info = getApplicationInfo();
            String appName = (String) info.loadLabel(getPackageManager());

            String desc = updateInfo.description;
            // A null or "kong" description is replaced by a placeholder before it is formatted
            // into R.string.update together with the version name.
            if (desc == null || desc.equals("kong")) {
                desc = "暂无描述";
            }
            String msg = getString(R.string.update, updateInfo.versionName,
                    desc);
            NoticeDialog dialog = new NoticeDialog(this);
            dialog.setMessageText(msg);
            dialog.setConfirmButton(0, new AppInstallClickListener(this,
                    updateInfo));
            if (!destroyed) {
                dialog.show();
            }
        }
    }

    public static List getUpdateList(MarketActivity market) {
        return market.updateList;
    }

    public static Handler getHandler(MarketActivity market) {
        return market.handler;
    }

    public static ArrayList<MarketItem> getItems(MarketActivity market) {
        return market.items;
    }

    /**
     * Reads the version code of DDMApplication.APP_PKG, not of getPackageName(); returns 0 if that
     * package is not installed, and onCreate then stores that 0.
     */
    private int getAppVersionCode() {
        int versionCode = 0;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(DDMApplication.APP_PKG, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static List<AppInfo> getAppList(MarketActivity market) {
        return market.appList;
    }

    public static LinkedHashMap getResults(MarketActivity market) {
        return market.results;
    }

    /**
     * Copies results into a Properties and writes it to the private app file ".res", replacing its
     * contents. Properties.put throws NullPointerException on a null key or value, so results must
     * hold no nulls. Open and write failures are logged and swallowed.
     */
    private void saveResults() {
        Properties props = new Properties();
        for (Object key : results.keySet()) {
            props.put(key, results.get(key));
        }

        try (FileOutputStream out = openFileOutput(".res", Context.MODE_PRIVATE)) {
            props.store(out, "the applications' security checking result.");
        } catch (FileNotFoundException e) {
            DebugLog.log("test", ">>>>>>>>>>>>>>>>>> 111 ");
            e.printStackTrace();
        } catch (IOException e) {
            DebugLog.log("test", ">>>>>>>>>>>>>>>>>> 222 ");
            e.printStackTrace();
        }
    }

    // 版本更新检测
    private void checkForUpdate() {
        // Sends this package's own name and version to UpdateChecker; updateHandler is attached
        // before checkUpdate so it is in place for whatever the checker posts.
        try {
            UpdateInfo update = new UpdateInfo();
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            update.packageName = getPackageName();
            update.versionName = info.versionName;
            update.versionCode = info.versionCode;

            DebugLog.log("test", "ccccccc check version update: "
                    + update.versionName + "/mGid:" + update.packageName);
            UpdateChecker checker = new UpdateChecker(this);
            checker.setHandler(updateHandler);
            checker.checkUpdate(update, true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void saveResults(MarketActivity market) {
        market.saveResults();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Starts MarketWebActivity with the URL and title under the extra keys that its loadIntentUrl
     * reads when the intent carries no data URI.
     */
    public void openWebPage(String title, String url) {
        Intent intent = new Intent(this, MarketWebActivity.class);
        intent.putExtra("com.belvatro.safe.market.url", url);
        intent.putExtra("com.belvatro.safe.market.title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs InstalledAppsLoadTask unless NetworkUtil reports type 102, passing an empty string as
     * the only execute argument.
     */
    protected void fetchRemoteList() {
        int type = NetworkUtil.getNetworkType(this);
        if (type != 102) {
            InstalledAppsLoadTask task = new InstalledAppsLoadTask(this);
            task.execute("");
        }
    }

    // 同步任务
    public void startWorker() {
        // Each call starts a new AppListSyncThread.
        Thread task = new AppListSyncThread(this);
        task.start();
    }

    private int clickCount = 0;

    private final int maxClicks = 10;
    
    /**
     * Set in onDestroy; showUpdateDialog checks it so an update reply arriving after the activity
     * is gone shows no dialog.
     */
    boolean destroyed = false;

    @Override
    public void onBackPressed() {
        // First press shows a hint toast; the second resets the count, broadcasts CLEAN_DOWNLOAD
        // and posts ActivityFinishRunnable 500 ms later. Because onPause also resets clickCount, a
        // press before leaving and one after returning each count as a first press.
        clickCount++;
        if (clickCount == 1) {
            Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT)
                    .show();
        } else if (clickCount == 2) {
            clickCount = 0;
            Intent intent = new Intent("com.belvatro.safe.ddm.CLEAN_DOWNLOAD");
            sendBroadcast(intent);
            handler.postDelayed(new ActivityFinishRunnable(this), 500);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddm_main);

        // Starts AppStatsThread when at least 7 days separate the last upload from now; a last
        // upload 8 days ago triggers it, 6 days ago does not.
        long days = UserHabitStats.daysBetween(UserHabitStats.getLastUploadTime(this), System.currentTimeMillis());
        if (days >=7) {
            Thread uploadThread = new AppStatsThread(this);
            uploadThread.start();
        }
        DebugLog.log("test", ">>>>>>>>>>>>>>>> os version:"
                + Build.VERSION.RELEASE
                + "//Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

        Thread checkerThread = new SelfInstallCheckThread(this);
        checkerThread.start();
        boolean versionChanged = false;
        int storedVersionCode = DefaultPreferences.getPreferences(this)
                .getVersionCode();
        int appVersionCode = getAppVersionCode();
        boolean splashChanged = false;
        // The date is compared as a yyyyMMdd string in the device's default time zone, so the
        // first onCreate of each calendar day stores the new date and counts as a change.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        String date = dateformat.format(new Date());
        if (!date.equals(DefaultPreferences.getPreferences(this).getSplashTime())) {
            splashChanged = true;
            DefaultPreferences.getPreferences(this).setSplashTime(date);
        }

        // Covers first run (stored 0), an upgrade (stored 5, installed 6) and a new day; the
        // stored code is rewritten each time, so a downgrade alone does not set versionChanged.
        if (storedVersionCode == 0 || storedVersionCode < appVersionCode
                || splashChanged) {
            versionChanged = true;
            DefaultPreferences.getPreferences(this).setVersionCode(
                    appVersionCode);
        }

        // Splash, remote list fetch and update check run only in those cases; otherwise onCreate
        // goes straight to building the grid.
        if (versionChanged) {
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            fetchRemoteList();

            checkForUpdate();
        }

        gridView = (GridView) findViewById(R.id.grid);
        imageView = (ImageView) findViewById(R.id.menu_image);
        textView = (TextView) findViewById(R.id.selector_title);

        names = getResources().getStringArray(R.array.items_names);
        descriptions = getResources().getStringArray(R.array.items_descriptions);

        textView.setOnClickListener(new SettingsClickListener(this));
        imageView.setOnClickListener(new ManagerClickListener(this));

        items = new ArrayList();
        // The grid has exactly icons.length items; each descriptions entry is stored as the item's
        // url.
        for (int i = 0; i < icons.length; i++){
            MarketItem item = new MarketItem(this);
            item.name = names[i];
            item.icon = icons[i];
            item.url = descriptions[i];

            items.add(item);
        }

        adapter = new MarketAppAdapter(this, this);
        gridView.setAdapter(adapter);

        // Missing external storage only shows a toast; the AUTO_DOWNLOAD broadcast below still
        // goes out.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getApplicationContext(), R.string.no_sdcard,
                    Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent("com.belvatro.safe.ddm.AUTO_DOWNLOAD");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        DebugLog.log(TAG, "~~~` application destroy!");
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the back-press sequence so it must start over after the activity returns.
        clickCount = 0;
    }

    protected static final String TAG = MarketActivity.class.getSimpleName();
}
