/*
 * Runs a bound Android service that keeps download tasks in the shared DownloadTaskQueue,
 * restoring saved tasks when it is created and listening for media, task and package broadcasts.
 * New tasks, and restored tasks whose URL was not yet checked, go through startDownload, which
 * runs an asynchronous ServiceUrlCheckTask. Its result comes back through onCallback, is posted to
 * the handler, and ends in handleCheckUrlResponse, which starts, rejects or removes the task.
 * checkApkInfo reads package metadata from a task's file and stores it on the task. The static
 * accessors below hand private state and methods to the handler, binder, receivers and helper
 * tasks, which share the callback table, retry counts, notification maps and current check task.
 */
package com.belvatro.safe.ddm.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.belvatro.safe.ddm.R;
import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safeappdemo.positivedefense.PdCheckUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

import unnamed.ApkUtils;
import unnamed.AppPaths;
import unnamed.DebugLog;
import unnamed.DownloadCallbackListener;
import unnamed.DownloadListener;
import unnamed.DownloadServiceBinder;
import unnamed.DownloadServiceHandler;
import unnamed.DownloadServiceStub;
import unnamed.DownloadTaskListener;
import unnamed.DownloadTaskManager;
import unnamed.DownloadTaskQueue;
import unnamed.ApkSecurityChecker;
import unnamed.DownloadStartThread;
import unnamed.MediaStateReceiver;
import unnamed.ServiceUrlCheckTask;
import unnamed.TaskCreateReceiver;
import unnamed.OnCallbackListener;
import unnamed.NetworkUtil;
import unnamed.FileUtils;
import unnamed.DelayedResumeTask;
import unnamed.RunningTaskSaver;

/**
 * Implements OnCallbackListener so that it can pass itself to ServiceUrlCheckTask as the receiver
 * of check results.
 */
public class DownloadService extends Service implements OnCallbackListener {
	private static final String logTag = DownloadService.class.getSimpleName();
	/**
	 * An empty array has no contents, so only its identity matters; getTaskLock hands this same
	 * static instance to every caller.
	 */
	private static byte[] taskLock = new byte[0];
	/**
	 * Static counter read by nextNotificationId with a post-increment, so the first call yields
	 * 101 and the second 102; being static, it keeps counting across service instances in one
	 * process.
	 */
	private static int notificationId = 101;

	/**
	 * Static, yet replaced with a new map on every onCreate; cancelNotification removes entries
	 * from it by task id.
	 */
	private static LinkedHashMap taskNotifications = null;
	/**
	 * Maps task id (Long) to an Integer retry count; getRetryCount, incrementRetryCount and
	 * removeRetryCount read and change it.
	 */
	private HashMap retryCounts = new HashMap();
	/**
	 * Values are DownloadCallbackListener objects under String keys, filled from outside through
	 * getCallbacks; a Hashtable rejects null keys and values.
	 */
	private Hashtable callbacks;
	private DownloadTaskQueue taskQueue;
	/**
	 * Holds only the most recent check, since each startDownload call replaces it.
	 */
	private ServiceUrlCheckTask checkTask;
	private NotificationManager notificationManager = null;

	/**
	 * Maps task id to the notification id shown for it, and also serves as the monitor for
	 * cancelNotification and cancelAllNotifications.
	 */
	private LinkedHashMap notifiedTasks = null;
	private BroadcastReceiver mediaReceiver;
	private TaskCreateReceiver taskReceiver;
	/**
	 * Stays null until loadCheckResults runs; saveCheckAppResult writes into it.
	 */
	private Properties checkResults;

	/**
	 * While true, cancelStaleNotifications stops posting its delayed message; onStart clears it
	 * when external storage is mounted.
	 */
	private boolean sendingPaused = false;

	private DownloadListener downloadListener;

	/**
	 * Created during field initialization, before onCreate runs, so onCreate can already post
	 * messages to it.
	 */
	private Handler handler = new DownloadServiceHandler(this);
	private final DownloadServiceStub binder = new DownloadServiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same binder instance.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.log(logTag, ">>>>>>>>>> the download service starting ...");
		// Also initializes DefaultPreferences, which restoreTaskStates reads, so this call has to
		// come first.
		ensureDirectories();
		downloadListener = new DownloadTaskListener(this);
		DownloadTaskManager downloadManager = DownloadTaskManager.getInstance();
		downloadManager.setListener(downloadListener);
		taskQueue = DownloadTaskQueue.getInstance(this);
		taskQueue.setDownloadManager(downloadManager);
		// Runs before callbacks, notificationManager and the notification maps below are created,
		// so anything it calls directly must not depend on them.
		restoreTaskStates();
		// First 110 message goes out after one second; cancelStaleNotifications posts the same
		// what value again after 5000 ms.
		handler.sendEmptyMessageDelayed(110, 1000);
		callbacks = new Hashtable();
		retryCounts = new HashMap();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		taskNotifications = new LinkedHashMap();
		notifiedTasks = new LinkedHashMap();
		mediaReceiver = new MediaStateReceiver(this, null);
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		mediaFilter.addAction("android.intent.action.MEDIA_REMOVED");
		mediaFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
		mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
		mediaFilter.addAction("com.belvatro.safe.ddm.MEDIA_STATE_CHANGED");
		// A filter with a data scheme matches only intents whose data uses that scheme, and media
		// broadcasts carry file: URIs.
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, mediaFilter);
		taskReceiver = new TaskCreateReceiver(this, null);
		IntentFilter taskFilter = new IntentFilter();
		taskFilter.addAction("com.belvatro.safe.dmm.NEW_TASK");
		taskFilter.addAction("com.belvatro.safe.ddm.CLEAN_DOWNLOAD");
		taskFilter.addAction("com.belvatro.safe.ddm.AUTO_DOWNLOAD");
		taskFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		taskFilter.addAction("android.intent.action.PACKAGE_ADDED");
		taskFilter.addAction("android.intent.action.PACKAGE_INSTALL");
		taskFilter.addAction("android.intent.action.PACKAGE_REPLACED");
		taskFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		taskFilter.addAction("com.belvatro.safe.dmm.multiple");
		// This filter has no data scheme, so it matches only intents without data, such as the
		// custom task actions.
		registerReceiver(taskReceiver, taskFilter);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
		packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		packageFilter.addDataScheme("package");
		// The same receiver is registered a second time because package broadcasts carry package:
		// URIs, which only a filter with the package scheme matches.
		registerReceiver(taskReceiver, packageFilter);
	}

	@Override
	public void onDestroy() {
		DebugLog.log(logTag, ">>>>>>>>>>the download service destroying ...");
		// Cancelling notifications also stops each notified task through cancelNotification, and
		// it is done while the queue is still reachable.
		cancelAllNotifications();
		unregisterReceiver(mediaReceiver);
		unregisterReceiver(taskReceiver);
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Only when external storage is mounted does the start reach super and clear
		// sendingPaused; otherwise the call is ignored and the flag keeps its value.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			super.onStart(intent, startId);
			DebugLog.log("test", "~~~~~~~~~~~~~~~~~~ service onstart...");
			sendingPaused = false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Creates the app and log directories when missing; the result of mkdirs is not checked.
	 */
	private void ensureDirectories() {
		DefaultPreferences.init(this);
		File file;
		file = new File(AppPaths.APP_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(AppPaths.LOG_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * On first run it stores defaults, discards unfinished tasks and marks the first run done; on
	 * later runs it reloads saved tasks and resets each one's state before anything resumes.
	 */
	private void restoreTaskStates() {
		DebugLog.log(logTag, ">>>>>>>>>>>>" + DefaultPreferences.getPreferences(this).isFirstRun());
		if (DefaultPreferences.getPreferences(this).isFirstRun()) {
			DefaultPreferences.getPreferences(this).setAttribute("default_path", "1");
			DefaultPreferences.getPreferences(this).setAttribute("setting_3g", "1");
			DefaultPreferences.getPreferences(this).setUserHabitOpen(this, true);
			taskQueue.getUnfinishedTasks().clear();
			DefaultPreferences.getPreferences().setFirstRun();
		} else {
			taskQueue.loadTasks();
			// Storage is checked once, and the result applies to every task.
			boolean hasStorage = ApkUtils.hasEnoughStorage();
			for (DownTask task : (List<DownTask>) taskQueue.getTasks()) {
				// The APK metadata of tasks not yet checked is read again from their files.
				if (!task.isCheckAPK()) {
					checkApkInfo(task);
				}

				// Every restored task becomes no-space or paused, so none resumes downloading on
				// its own.
				if (!hasStorage) {
					task.setState(DownTask.STATE_NOSPACE);
				} else {
					task.setState(DownTask.STATE_PAUSE);
					if (!hasStorage) {
						DebugLog.log("test", ">>>>>>>> autoStart:" + FileUtils.parseIntOrDefault(DefaultPreferences.getPreferences().getAttribute("setting_auto_start", ""), 0));
					}
				}
				// A task whose size is complete overrides the state above: with 5,000 bytes
				// written, the max length becomes 5,000, so its progress reads as full.
				if (task.isSizeFinish()) {
					task.setState(DownTask.STATE_DOWNLOADED);
					task.setMaxlength(task.getCurrentLength());
				}
				// Tasks whose URL was never confirmed start the asynchronous URL check again.
				if (!task.isCheckURL()) {
					startDownload(task);
				}
			}
			taskQueue.sendRefreshMessage();
			handler.sendEmptyMessage(110);
		}
	}

	/**
	 * Asks the queue to schedule tasks and, while not paused and at least one task is active,
	 * posts message 110 again after five seconds. It then cancels the system notification of each
	 * notified task that is no longer downloading. Map entries are kept, so cancelNotification
	 * still finds them later. A notified id with no matching task in the queue keeps its
	 * notification.
	 */
	private void cancelStaleNotifications() {
		int activeSize = taskQueue.scheduleTasks();
		if (sendingPaused == false && activeSize > 0) {
			handler.sendEmptyMessageDelayed(110, 5000);
		}
		for (Long taskId : (Set<Long>) notifiedTasks.keySet()) {
			for (DownTask task : (List<DownTask>) taskQueue.getTasks()) {
				if (task.getTaskId() == taskId.longValue() && task.getState() != DownTask.STATE_DOWNLOADING) {
					notificationManager.cancel(((Integer) notifiedTasks.get(taskId)).intValue());
					break;
				}
			}
		}
	}

	/**
	 * Always replaces checkResults with a fresh Properties, so a missing or unreadable ".res" file
	 * leaves it empty rather than null.
	 */
	private void loadCheckResults() {
		checkResults = new Properties();
		try (FileInputStream fis = openFileInput(".res")) {
			checkResults.load(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the package with value "0" and rewrites the whole private ".res" file.
	 * loadCheckResults must have run first, since checkResults is null until then.
	 */
	private void saveCheckAppResult(String packageName) {
		DebugLog.log("test", ">>>>>>>>>down save, saveCheckAppResult : " + packageName);
		checkResults.put(packageName, "0");
		try (FileOutputStream outputStream = openFileOutput(".res", Context.MODE_PRIVATE)) {
			checkResults.store(outputStream, "the applications' security checking result.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 若有相同的url的任务已经存在则不添加，标题相同工作目录相同则自动加不重复名
	 */
	private void addNewTask(DownTask task) {
		// A blank URL or one already held by an unfinished task is refused with a toast, and
		// nothing is queued.
		final String url = task.getUrl();
		if (FileUtils.isBlank(url)) {
			Toast.makeText(this, R.string.tip_url_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		if (hasActiveTaskWithUrl(url)) {
			Toast.makeText(this, R.string.tip_url_found, Toast.LENGTH_SHORT).show();
			return;
		}

		// Creates the parent directory when it is missing or is not a directory.
		File workDir = new File(task.getParentPath());
		DebugLog.log(logTag, "add new task :" + task.getParentPath());
		if (!workDir.exists() || !workDir.isDirectory()) {
			workDir.mkdirs();
		}
		// State 10 is the same value handleCheckUrlResponse sets when it rejects a non-APK URL.
		task.setState(10);
		File f = new File(task.getPath());
		// Renames only when a regular file already exists at the path: "game.apk" becomes
		// "game_<timestamp>.apk", since the last four characters are cut off. A short name such as
		// "a" becomes "a_<timestamp>.apk", and a null name becomes "null_<timestamp>.apk" through
		// string concatenation.
		if (f.exists() && f.isFile()) {
			String name = task.getName();
			if (!FileUtils.isBlank(name) && name.length() > 4) {
				name = name.substring(0, name.length() - 4) + "_" + FileUtils.currentTimestamp() + ".apk";
			} else {
				name = name + "_" + FileUtils.currentTimestamp() + ".apk";
			}
			f = new File(task.getParentPath(), name);
			task.setPath(f.getAbsolutePath());
		}
		// The check runs asynchronously and its response looks the task up in the queue by id, so
		// the task must be queued by the time that response is handled.
		startDownload(task);
		taskQueue.addTask(task, -1);
	}

	/**
	 * 是否已经有该url的下载任务
	 */
	private boolean hasActiveTaskWithUrl(String url) {
		// Searches the queue's state-0 list and ignores downloaded tasks, so a URL whose earlier
		// download finished can be added again.
		for (DownTask task : (List<DownTask>) taskQueue.getTasksByState(0)) {
			if (url.equals(task.getUrl()) && task.getState() != DownTask.STATE_DOWNLOADED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Acts only on tasks that have a notification entry: it stops the task, cancels the
	 * notification and drops the id from both maps. Tasks without an entry are not stopped.
	 */
	private void cancelNotification(long taskId) {
		synchronized (notifiedTasks) {
			DebugLog.log(logTag, "cancelNotification >>>" + taskId);
			if (notifiedTasks.containsKey(taskId)) {
				taskQueue.stopTask(taskId);
				notificationManager.cancel(((Integer) notifiedTasks.get(taskId)).intValue());
				notifiedTasks.remove(taskId);
				taskNotifications.remove(taskId);
			}
		}
	}

	private void cancelAllNotifications() {
		synchronized (notifiedTasks) {
			// iterate over a copy, cancelNotification removes entries from the map
			for (Long taskId : new ArrayList<Long>((Set<Long>) notifiedTasks.keySet())) {
				cancelNotification(taskId.longValue());
			}
		}
	}

	/**
	 * Static accessors and forwarders from here on give helper classes the live private objects
	 * and methods, not copies.
	 */
	public static Hashtable getCallbacks(DownloadService downloadService) {
		return downloadService.callbacks;
	}

	public static String getLogTag() {
		return logTag;
	}

	public static int getNotificationId() {
		return notificationId;
	}

	public static LinkedHashMap getNotifiedTasks(DownloadService downloadService) {
		return downloadService.notifiedTasks;
	}

	public static HashMap getRetryCounts(DownloadService downloadService) {
		return downloadService.retryCounts;
	}

	public static DownloadTaskQueue getTaskQueue(DownloadService downloadService) {
		return downloadService.taskQueue;
	}

	public static byte[] getTaskLock() {
		return taskLock;
	}

	public static LinkedHashMap getTaskNotifications() {
		return taskNotifications;
	}

	public static ServiceUrlCheckTask getCheckTask(DownloadService downloadService) {
		return downloadService.checkTask;
	}

	public static Handler getHandler(DownloadService downloadService) {
		return downloadService.handler;
	}

	public static NotificationManager getNotificationManager(DownloadService downloadService) {
		return downloadService.notificationManager;
	}

	public static int nextNotificationId() {
		return notificationId++;
	}

	public static void addTask(DownloadService downloadService, DownTask task) {
		downloadService.addNewTask(task);
	}

	public static void cancelNotification(DownloadService downloadService, long taskId) {
		downloadService.cancelNotification(taskId);
	}

	public static void clearNotification(DownloadService downloadService, int notificationId) {
		downloadService.notificationManager.cancel(notificationId);
	}

	public static void cancelAllNotifications(DownloadService downloadService) {
		downloadService.cancelAllNotifications();
	}

	public static void cancelStaleNotifications(DownloadService downloadService) {
		downloadService.cancelStaleNotifications();
	}

	public static void handleCheckUrlResponse(DownloadService downloadService, long taskid, String result) {
		downloadService.handleCheckUrlResponse(taskid, result);
	}

	public static void loadCheckResults(DownloadService downloadService) {
		downloadService.loadCheckResults();
	}

	public static void restoreTaskStates(DownloadService downloadService) {
		downloadService.restoreTaskStates();
	}

	public static void restartDownload(DownloadService downloadService, long taskid) {
		downloadService.restartDownload(taskid);
	}

	public static void saveCheckAppResult(DownloadService downloadService, String appAndVersionName) {
		downloadService.saveCheckAppResult(appAndVersionName);
	}

	/**
	 * Returns the value passed in, not the previous flag.
	 */
	public static boolean setSendingPaused(DownloadService downloadService, boolean sendingPaused) {
		downloadService.sendingPaused = sendingPaused;
		return sendingPaused;
	}

	@Override
	public void onCallback(long taskId, int type, String params) {
		DebugLog.log("test", "<<<<<<<<<<<<< checkCallBack:" + taskId + "/type:" + type + "/dd:" + params);
		Message message = handler.obtainMessage();
		message.what = type;
		message.obj = new Object[] {
				Long.valueOf(taskId), params
		};
		handler.sendMessage(message);
	}

	/**
	 * getTask may return null, which checkApkInfo ignores.
	 */
	public void checkApkInfoById(long taskid) {
		DownTask task = taskQueue.getTask(taskid);
		checkApkInfo(task);
	}

	/**
	 * Below SDK 14 ApkUtils parses the archive; otherwise PackageManager does. Setting sourceDir
	 * and publicSourceDir to the file lets loadLabel and getApplicationIcon read resources from
	 * the uninstalled archive. If parsing returns null or throws, the task is marked as not an
	 * APK, unchecked and broken, and the exception case also shows a toast.
	 */
	public void checkApkInfo(DownTask task) {
		DebugLog.log(logTag, "check apk info:" + (task != null ? task.getPath() : null));
		if (task != null) {
			PackageManager pkgMgr = getPackageManager();
			PackageInfo packageInfo;
			try {
				if (Build.VERSION.SDK_INT < 14) {
					packageInfo = ApkUtils.getPackageInfoFromApk(task.getPath());
				} else {
					packageInfo = pkgMgr.getPackageArchiveInfo(task.getPath(), 64);
				}
				DebugLog.log(logTag, "~~~~~~~~~~~~~~~~~~~~  _checkApkInfo not apk." + packageInfo);

				if (packageInfo != null) {
					ApplicationInfo applicationInfo = packageInfo.applicationInfo;
					applicationInfo.publicSourceDir = task.getPath();
					applicationInfo.sourceDir = task.getPath();
					String packageName = applicationInfo.packageName;
					String version = packageInfo.versionName;
					int versionCode = packageInfo.versionCode;
					String name = packageInfo.applicationInfo.loadLabel(pkgMgr).toString();
					task.setIcon(getPackageManager().getApplicationIcon(applicationInfo));
					task.setName(name);
					task.setVersion(version);
					task.setPackage(packageName);
					task.setVersionCode(versionCode);
					task.setApk(1);// 是否为apk
					task.setCheckAPK(1); // 已经检测安装包的信息
				} else {
					task.setApk(false);
					task.setCheckAPK(0);
					task.setBroken(1);// APK文件已经损坏
				}
			} catch (Exception e) {
				DebugLog.log(logTag, "~~~~~~~~~~~~~~~~~~~~ 44444  _checkApkInfo not apk.");
				e.printStackTrace();
				task.setApk(false);
				task.setCheckAPK(0);
				task.setBroken(1);
				Toast.makeText(this, "文件已经不存在或者破损，因此无法安装!", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void checkApkSecurity(long taskid) {
		DebugLog.log(logTag, "~~~~~~~~~~~~~~~ check apk security : " + taskid);
		DownTask task = taskQueue.getTask(taskid);
		if (task != null) {
			// When the network type is 102, the task is marked -1 without a check; otherwise each
			// call starts a new thread.
			if (NetworkUtil.getNetworkType(this) == 102) {
				task.setCheckAPK(-1);
			} else {
				new Thread(new ApkSecurityChecker(this, task, taskid)).start();
			}
		}
	}

	public void checkInstalledPackage(long taskid) {
		DownTask task = taskQueue.getTask(taskid);
		// Nothing is started unless the task exists and has a package name.
		if (task != null) {
			String pkgName = task.getPackage();
			if (!FileUtils.isBlank(pkgName)) {
				new DownloadStartThread(this, pkgName).start();
			}
		}
	}

	public void startDownload(DownTask task) {
		// Replacing the field does not stop an earlier check; that one still runs, but
		// handleCheckUrlResponse only resets the newest.
		checkTask = new ServiceUrlCheckTask(this, this, task.getTaskId());
		checkTask.setCallback(this);
		checkTask.execute(new DownTask[] {
			task
		});
	}

	/**
	 * Parses the JSON response's "code". Codes 101, 201 and 401 start the task only when the URL
	 * matches the APK MIME type: it waits, a NEW_TASK broadcast carries it, and the queue starts
	 * it. Otherwise it is set to state 10 with a toast. Code 301 removes the task and broadcasts
	 * DANGER_URL. Any other code, malformed JSON or a missing code ends in message 501; an unknown
	 * task id does nothing.
	 */
	private void handleCheckUrlResponse(long taskId, String result) {
		if (checkTask != null) {
			checkTask.setChecking(false);
		}

		try {
			DebugLog.log(logTag, "<<<<<<<<<<<<< handleCheckUrlResponse 11111:" + result);
			JSONObject json = new JSONObject(result);
			int code = json.getInt("code");

			DownTask task = taskQueue.getTask(taskId);
			if (task != null) {
				DebugLog.log(logTag, "<<<<<<<<<<<<< handleCheckUrlResponse 2222:" + taskId + "/code:" + code);
				switch (code) {
					case 101:
					case 201:
					case 401:
						if (PdCheckUrl.UriMatcher(task.getUrl()).equals("application/vnd.android.package-archive")) {
							task.setState(DownTask.STATE_WAITING);
							task.setCheckURL(1);
							Toast.makeText(getApplicationContext(), R.string.down_task_add, Toast.LENGTH_SHORT).show();
							Intent sendIntent = new Intent("com.belvatro.safe.dmm.NEW_TASK");
							sendIntent.putExtra("data_task", task);
							sendBroadcast(sendIntent);

							taskQueue.startTask(taskId, false);
							cancelStaleNotifications();
							break;
						} else {
							task.setState(10);
							task.setCheckURL(0);
							Toast.makeText(this, R.string.down_url_only_apk, Toast.LENGTH_SHORT).show();
						}
						break;
					case 301:
						taskQueue.removeTask(taskId, true);
						sendBroadcast(new Intent("com.belvatro.safe.ddm.DANGER_URL"));
						break;
					default:
						throw new Exception(getResources().getString(R.string.back_exception));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(501);
		}
	}

	/**
	 * Defaults to 1 for an id never recorded, so a task that has never failed reports 1.
	 */
	public int getRetryCount(long taskid) {
		for (Long id : (Set<Long>) retryCounts.keySet()) {
			if (taskid == id.longValue()) {
				return ((Integer) retryCounts.get(taskid)).intValue();
			}
		}
		return 1;
	}

	private void restartDownload(long taskid) {
		DebugLog.log(logTag, "reestart download,taskId:" + taskid);
		// The resume runs through the handler three seconds later, not immediately.
		handler.postDelayed(new DelayedResumeTask(this, taskid), 3000L);
	}

	public void startCheckThread() {
		// Calling run() rather than start() executes RunningTaskSaver on the caller's thread.
		new RunningTaskSaver(this).run();
	}

	/**
	 * Reads ".tsk" and marks each task whose id appears as a key as waiting, comparing decimal
	 * strings, so task 42 matches key "42". It then calls cancelStaleNotifications to schedule
	 * them. If the file is missing, no task changes.
	 */
	public void loadRunningTask() {
		DebugLog.log("test", ">>>>>>>>> loadRunningTask.");
		try {
			Properties runningTasks = new Properties();
			try (FileInputStream fis = openFileInput(".tsk")) {
				runningTasks.load(fis);
			}
			// elements() enumerates the values, not the keys, and is used only for logging.
			Enumeration keys = runningTasks.elements();
			while (keys.hasMoreElements()) {
				DebugLog.log("test", ">>>>>>>>> loadRunningTask." + keys.nextElement());
			}
			for (DownTask task : (List<DownTask>) taskQueue.getTasks()) {
				if (runningTasks.containsKey("" + task.getTaskId())) {
					task.setState(DownTask.STATE_WAITING);
				}
			}
			cancelStaleNotifications();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stopping right after remove keeps the loop from continuing over a key set that has just been
	 * changed, which would throw ConcurrentModificationException.
	 */
	public void removeRetryCount(long taskid) {
		for (Long id : (Set<Long>) retryCounts.keySet()) {
			if (taskid == id.longValue()) {
				retryCounts.remove(taskid);
				break;
			}
		}
	}

	/**
	 * Forwards progress to every registered callback; a RemoteException from one is logged, and
	 * the rest are still called.
	 */
	public void dispatchProgress(int type, String[] values, long taskId, long currentLength, long maxLength, long time) {
		for (String key : (Set<String>) callbacks.keySet()) {
			DownloadCallbackListener callback = (DownloadCallbackListener) callbacks.get(key);
			if (callback != null) {
				try {
					callback.onResult(type, values, taskId, currentLength, maxLength, time);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores one more than the given count, so passing getRetryCount's default of 1 for a first
	 * failure records 2.
	 */
	public void incrementRetryCount(long taskid, int retryCount) {
		retryCounts.put(taskid, (retryCount + 1));
	}
}
