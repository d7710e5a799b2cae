/*
 * An Android screen for a download manager with two tabs. The first tab holds two collapsible
 * lists: tasks still downloading (downTasks) and finished tasks (doneTasks). The second tab lists
 * installed apps with their security-check state. onCreate builds the views and adapters, binds
 * DownloadService and registers three broadcast receivers. Every later action sends a numeric
 * command through downloadService.startTask and then moves tasks between the two lists;
 * onTaskFinished moves a task to doneTasks, and a confirmed reset (dialog 5) moves it back. Helper
 * classes outside the activity reach its private state only through the static accessors at the
 * end, and their results come back to the UI thread through uiHandler.
 */
package com.belvatro.safe.ddm;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.safe.ddm.download.DownResultReport;
import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

import unnamed.ApkUtils;
import unnamed.LayoutFactory;
import unnamed.DoneTaskAdapter;
import unnamed.DownloadingAdapter;
import unnamed.SelectableListAdapter;
import unnamed.FinishActivityClickListener;
import unnamed.RemoveTaskRunnable;
import unnamed.RefreshListRunnable;
import unnamed.SelectAllClickListener;
import unnamed.LoadInstalledAppsTask;
import unnamed.CloudCheckThread;
import unnamed.DownloadServiceConnection;
import unnamed.LoadCheckResultThread;
import unnamed.LoadPropertiesThread;
import unnamed.PauseTaskRunnable;
import unnamed.ResumeTaskRunnable;
import unnamed.DownloadUrlTask;
import unnamed.TaskEventReceiver;
import unnamed.MediaReceiver;
import unnamed.DownloadHandler;
import unnamed.PackageReceiver;
import unnamed.DownloadCallbackListener;
import unnamed.DownloadServiceApi;
import unnamed.TrojanWarningDialog;
import unnamed.AppInfo;
import unnamed.OnCallbackListener;
import unnamed.DebugLog;
import unnamed.NetworkUtil;
import unnamed.FileUtils;

/**
 * Receives clicks for the tab buttons and the list toggles, and receives service callbacks through
 * OnCallbackListener.
 */
public class ManagerActivity extends BaseActivity
		implements View.OnClickListener, OnCallbackListener {
	private static final String TAG = ManagerActivity.class.getSimpleName();

	/**
	 * A zero-length array used only as a monitor; findTaskById(List, Long), removeDoneTask,
	 * stopTask and startDownloadTask lock on it. It is static, so all instances share it, and it
	 * is exposed through getLock.
	 */
	private static byte[] lock = new byte[0];

	/**
	 * Values for currentMode; startScanning sets MODE_CHECKING. These fields are not final, so any
	 * code can reassign them.
	 */
	public static int MODE_DOWNLOADING = 0;
	public static int MODE_COMPLETED = 1;
	public static int MODE_CHECKING = 2;

	/**
	 * Unfinished tasks, created in initLists and shown by downTaskAdapter. findTaskById and the
	 * two remove-from-download methods also use this list as a monitor.
	 */
	private List downTasks;
	
	/**
	 * Finished tasks shown by doneTaskAdapter. onTaskFinished appends to it, and dismissDialog
	 * case 5 moves entries back to downTasks.
	 */
	private List doneTasks;
	
	private ListView downListView;

	private ListView doneListView;

	private View downEmptyView;

	private View doneEmptyView;
	
	private TextView tabDownButton;
	
	private View tabDownIndicator;
	
	private TextView tabDoneButton;
	
	private View tabDoneIndicator;
	
	private ListView appListView;
	
	private SelectableListAdapter appListAdapter;
	
	private View downTabPanel;
	
	private View doneTabPanel;
	
	private View downToggle;
	
	private ImageView downArrow;
	
	private View downListContainer;
	
	private ImageView doneArrow;
	
	private View doneListContainer;
	
	private View doneToggle;
	
	private TextView downCountText;
	
	private TextView doneCountText;
	
	private boolean cloudChecked = false;
	
	private boolean installAppChecked = false;
	
	private View loadingView;
	
	/**
	 * Static, so each onCreate replaces the handler for every instance. It runs on the thread that
	 * created it in onCreate, the main thread, which lets onCallback post from any thread.
	 */
	private static Handler uiHandler;

	private DoneTaskAdapter doneTaskAdapter;

	private DownloadingAdapter downTaskAdapter;

	private DownloadUrlTask checkUrlTask;

	/**
	 * Installed apps kept in the order that insertAppSorted defines; resortAppList rebuilds that
	 * order.
	 */
	private List appList = new ArrayList();

	private LinkedHashMap checkedMap = new LinkedHashMap();
	
	/**
	 * Maps package name to check state as a decimal string. saveCheckResults rebuilds it, and
	 * startScanning treats an empty map as a reason to run the cloud check.
	 */
	private Properties checkResults = new Properties();
	
	/**
	 * Task id held while dialog 21 asks the user to confirm; dismissDialog case 21 starts or stops
	 * that task and resets this to 0.
	 */
	private long pendingNetworkTaskId;
	
	private String installPath;
	
	/**
	 * Time of the last installed-app refresh in milliseconds; switchTab skips the reload when less
	 * than 20000 ms have passed. It is set only through setLastRefreshTime.
	 */
	private long lastRefreshTime = 0L;
	
	/**
	 * 0 when the downloading list is open, 1 when the finished list is open, 2 on the installed
	 * tab. dismissDialog uses it to pick the adapter whose selection it acts on.
	 */
	private int currentTab = 0;
	
	/**
	 * Set by installDownloadedApk even when the APK file is missing, then removed and reset to 0
	 * by dismissDialog case 22.
	 */
	private long pendingApkTaskId = 0L;
	
	/**
	 * Set through setPendingFilePath. Confirming dialog 22 deletes this file, and cancelling
	 * clears the path.
	 */
	private String pendingFilePath;
	
	private BroadcastReceiver downloadReceiver = null;

	private BroadcastReceiver packageReceiver = null;
	
	private BroadcastReceiver mediaReceiver = null;
	
	private ProgressDialog waitDialog;
	
	/**
	 * Assigned only through setDownloadService. Every task command (start, stop, reset, check,
	 * refresh) goes through its startTask.
	 */
	private DownloadServiceApi downloadService;

	private ArrayList tempList;
	
	private DownloadCallbackListener downloadCallback;

	/**
	 * Bound on the application context in onCreate and unbound on that same context in onDestroy,
	 * then set to null.
	 */
	private ServiceConnection serviceConnection = new DownloadServiceConnection(
			this);

	private int currentMode = 0;

	private long startTime;
	
	@Override
	public Handler getHandler() {
		return uiHandler;
	}
	
	// Inserts the app at the position that keeps appList sorted.
	private void insertAppSorted(AppInfo app) {
		// The loop walks the list and stops at the first element the new app should precede. Keys
		// are compared in order: check state (higher first), then score (score 1 before any other
		// score), sdk version (higher first), rating (higher first), and finally label ascending
		// by a Chinese-locale Collator. Example: list [A(state 2), B(state 1, score 0)] plus
		// C(state 1, score 1). At i=0 the states differ, so the loop continues; at i=1 the states
		// are equal and C has score 1 while B does not, so it breaks, giving [A, C, B].
		int len = this.appList.size();
		if (len <= 0) {
			this.appList.add(app);
		} else {
			int i;
			// A "continue" on an unequal key means the new app ranks lower, so it moves past this
			// element. If the labels compare equal or greater, the loop also goes on, so an app
			// whose keys all tie lands after the existing equal entries.
			for (i = 0; i < this.appList.size(); i++) {
				AppInfo other = (AppInfo) this.appList.get(i);
				if (app.getCheckState() > other.getCheckState()) {
					break;
				}
				if (app.getCheckState() != other.getCheckState()) {
					continue;
				}
				if ((1 == app.getScore()) && (1 != other.getScore())) {
					break;
				}
				if (app.getScore() != other.getScore()) {
					continue;
				}
				if (app.getSdkVersion() > other.getSdkVersion()) {
					break;
				}
				if (app.getSdkVersion() != other.getSdkVersion()) {
					continue;
				}
				if (app.getRating() > other.getRating()) {
					break;
				}
				if (app.getRating() != other.getRating()) {
					continue;
				}
				if (Collator.getInstance(Locale.CHINA).compare(app.getLabel(), other.getLabel()) < 0) {
					break;
				}
			}
			// i reaches len only when no element stopped the loop, so the app goes to the end.
			if (i >= len)
				this.appList.add(app);
			else
				this.appList.add(i, app);
		}
	}

	/**
	 * Looks in downTasks while holding that list's monitor, and only then in doneTasks, so an id
	 * present in both resolves to the downloading entry. Returns null when neither list has the
	 * id.
	 */
	public DownTask findTaskById(Long taskId) {
		DownTask task = null;
		synchronized (this.downTasks) {
			task = findTaskById(this.downTasks, taskId);
		}
		if (task == null) {
			task = findTaskById(this.doneTasks, taskId);
		}
		return task;
	}

	/**
	 * Linear scan under the static lock that returns the first task whose id equals the unboxed
	 * taskId, or null.
	 */
	private DownTask findTaskById(List list, Long taskId) {
		synchronized (lock) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				DownTask task = (DownTask)it.next();
				if (task.getTaskId() == taskId.longValue()) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the index of the first app whose APK hash equals checksum; apps with a null hash are
	 * skipped, and an empty list or no match gives -1.
	 */
	private int findAppIndex(String checksum) {
		int length = this.appList.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				String hash = ((AppInfo)this.appList.get(i)).getApkHash();
				if ((hash != null) && (hash.equals(checksum)))
					return i;
			}
		}
		return -1;
	}

	/**
	 * The adapters keep the list objects created here, so later code must change these lists in
	 * place for the adapters to see the changes. Must run before any refresh method, which all use
	 * these views.
	 */
	private void initLists() {
		doneTasks = new ArrayList();
		downTasks = new ArrayList();
		tempList = new ArrayList();

		downListView = (ListView)findViewById(R.id.list_down);
		doneEmptyView = findViewById(R.id.view_done_empty);
		downEmptyView = findViewById(R.id.view_down_empty);
		doneListView = (ListView)findViewById(R.id.list_done);
		
		doneTaskAdapter = new DoneTaskAdapter(this, doneListView, doneTasks);
		doneListView.setAdapter(doneTaskAdapter);

		
		downArrow = (ImageView)findViewById(R.id.arrow_down);

		doneArrow = (ImageView)findViewById(R.id.arrow_done);
		
		appListView = (ListView)findViewById(R.id.listView_app);
		
		loadingView = findViewById(R.id.loading_view);
		
		appListAdapter = new SelectableListAdapter(this, appListView, appList);
		
		downTaskAdapter = new DownloadingAdapter(this, downListView, downTasks);
		downListView.setAdapter(downTaskAdapter);
	}
	
	/**
	 * After either branch exactly one of the two containers is visible. Tapping the open list's
	 * toggle closes it and opens the other; tapping the closed one closes the other and opens it.
	 * openDownList and openDoneList update currentTab.
	 */
	protected void toggleList(int itemId) {
		DebugLog.log(TAG, "_onSwitchChildItem 11:" + (itemId == R.id.tab_down_toggle ? "view down visible" : "view done visible"));
		DebugLog.log(TAG, "_onSwitchChildItem 22:" + (this.downListContainer.getVisibility() == View.VISIBLE));
		
		switch (itemId) {
		case R.id.tab_done_toggle:
			DebugLog.log(TAG, "_onSwitchChildItem:~~~~~~" + this.doneListContainer.getVisibility());
			if (this.doneListContainer.getVisibility() == View.VISIBLE) {
				this.doneListContainer.setVisibility(View.GONE);
				doneArrow.setBackgroundResource(R.drawable.arrow_right);
				openDownList();
			} else {
				this.downListContainer.setVisibility(View.GONE);
				this.downArrow.setBackgroundResource(R.drawable.arrow_right);
				openDoneList();
			}
			
			break;
		case R.id.tab_down_toggle:
			if (this.downListContainer.getVisibility() == View.VISIBLE) {
				downListContainer.setVisibility(View.GONE);
				this.downArrow.setBackgroundResource(R.drawable.arrow_right);
				openDoneList();
			} else {
				this.doneListContainer.setVisibility(View.GONE);
				this.doneArrow.setBackgroundResource(R.drawable.arrow_right);
				openDownList();
			}
			break;
		default:
			break;
		}
	}

	private void scanInstalledApps() {
		LoadCheckResultThread loadThread = new LoadCheckResultThread(this);
		loadThread.start();
	}

	/**
	 * With network type 102 and the "setting_auto_install" preference equal to 1, the APK is
	 * installed right away. Otherwise a known task gets command 20 with the flag true. A missing
	 * preference reads as -1, so auto-install stays off.
	 */
	private void checkApkByCloud(long taskId) {
		DebugLog.log(TAG, "~~~~~~~~~~~~~~~~~~~~ _checkApkByCloud:" + taskId);
		if ((NetworkUtil.getNetworkType(this) == 102)
				&& (DefaultPreferences.getPreferences(this).getIntAttribute("setting_auto_install", -1) == 1)) {
			installDownloadedApk(taskId);
		} else {
			DownTask task = findTaskById(Long.valueOf(taskId));
			if (task != null) {
				try {
					downloadService.startTask(20, taskId, true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends command 11 for a known task, and updates the finished-list count only when the service
	 * returns 1.
	 */
	public void refreshTaskState(long taskId) {
		if (findTaskById(Long.valueOf(taskId)) != null) {
			try {
				if (downloadService.startTask(11, taskId, false) == 1) {
					refreshDoneCount();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Packs the id and text as Object[]{Long, String} into msg.obj under the given what code, so
	 * the handler receives them on the UI thread.
	 */
	@Override
	public void onCallback(long taskId, int what, String content) {
		Message message = uiHandler.obtainMessage();
		message.what = what;
		message.obj = new Object[] { Long.valueOf(taskId), content };
		uiHandler.sendMessage(message);
	}

	/**
	 * Unbinding must use the application context, because onCreate bound the service through it.
	 */
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(this.packageReceiver);
			unregisterReceiver(this.downloadReceiver);
			unregisterReceiver(this.mediaReceiver);
		} catch (Exception e) {
		}
		try {
			getApplicationContext().unbindService(serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		serviceConnection = null;
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Recounts both lists so changes made while the screen was hidden show on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshDownCount();
		refreshDoneCount();

	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Runs LoadInstalledAppsTask with a single empty-string argument; switchTab calls this when
	 * the installed list is older than 20 seconds.
	 */
	private void queryDownloadStatus() {
		new LoadInstalledAppsTask(this).execute(new String[] { "" });
	}

	/**
	 * Removes a downloading task by id while holding the downTasks monitor. It then updates the
	 * count, sends a DownResultReport with the status string "2", and hands the service work to a
	 * background ResumeTaskRunnable. Unknown ids do nothing.
	 */
	private void removeTask(long taskId, boolean changeDownloadingState) {
		DebugLog.log(TAG, "### _removeTask:" + taskId + "/" + changeDownloadingState);
		
		synchronized (downTasks) {
			DownTask task = findTaskById(Long.valueOf(taskId));
			if (task != null) {
				downTasks.remove(task);
				refreshDownCount();
				new DownResultReport(this, taskId, task.getUrl(),
						"2").start();
				new Thread(new ResumeTaskRunnable(this,
						changeDownloadingState, taskId)).start();
			}
		}
	}


	/**
	 * Removes by list position instead of id. The bounds check rejects a position of -1 or past
	 * the end before locking, and the service work runs in a background PauseTaskRunnable.
	 */
	private void removeDownTaskAt(int index, boolean cancelled) {
		if ((index >= 0) && (index < downTasks.size())) {
			DebugLog.log(TAG, "### _removeTask:" + index + "/" + cancelled);
			synchronized (downTasks) {
				DownTask task = (DownTask)this.downTasks.get(index);
				if (task != null) {
					long taskId = task.getTaskId();
					this.downTasks.remove(task);
					
					refreshDownCount();
					new DownResultReport(this, taskId, task.getUrl(), "2").start();
					new Thread(new PauseTaskRunnable(this, cancelled, taskId)).start();
				}
			}
		}		
	}


	/**
	 * Lookup and removal happen under the static lock; the RemoveTaskRunnable thread does the rest
	 * away from the UI thread.
	 */
	private void removeDoneTask(long taskId, boolean notCleanTask) {
		DebugLog.log(TAG, "### _removeDoneTask:" + taskId + "/" + notCleanTask);
		synchronized (lock) {
			DownTask task = findTaskById(Long.valueOf(taskId));
			if (task != null) {
				this.doneTasks.remove(task);
				refreshDoneCount();
				new Thread(new RemoveTaskRunnable(this, taskId, notCleanTask)).start();
			}
		}
		
	}

	/**
	 * Network type 105 with "setting_3g" equal to 1 holds the id in pendingNetworkTaskId and asks
	 * through dialog 21; type 105 without that setting, and type 104, start at once. Any other
	 * type shows a toast and dialog 1. A missing or unparsable setting reads as 0, which starts
	 * directly.
	 */
	private void startTaskIfAllowed(long taskId, boolean notCleanTask) {
		DebugLog.log(TAG, ">>>>>>>>>>>>>>>>>>> _startTask: " + taskId);
		if (NetworkUtil.getNetworkType(this) == 105) {
			if (FileUtils.parseIntOrDefault(DefaultPreferences.getPreferences(this).getAttribute("setting_3g", ""), 0) == 1) {
				this.pendingNetworkTaskId = taskId;
				showDialog(21);
			} else {
				this.startDownloadTask(taskId, notCleanTask);
			}
		} else if (NetworkUtil.getNetworkType(this) == 104) {
			this.startDownloadTask(taskId, notCleanTask);
		} else {
			Toast.makeText(this, R.string.msg_network_unavailable_mobiledata_setting,
					Toast.LENGTH_SHORT).show();
			showDialog(1);
		}
	}

	/**
	 * Marks the task paused and recounts before sending command 4, so the list shows the pause
	 * even if the remote call throws.
	 */
	private void stopTask(long taskId) {
		DebugLog.log(TAG, ">>>>>>>>>>>>>>>>>>> _stopTask: " + taskId);
		synchronized (lock) {
			try {
				DownTask task = findTaskById(Long.valueOf(taskId));
				if (task != null) {
					task.setState(DownTask.STATE_PAUSE);
					refreshDownCount();
					downloadService.startTask(4, taskId, false);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	

	/**
	 * Records the path and task id before checking the file, so dialog 22 can act on this task
	 * even when the file is gone. Launches the system installer with the APK MIME type under
	 * request code 1021, which onActivityResult handles. A missing path or a non-file path only
	 * shows a long toast.
	 */
	private void installDownloadedApk(long taskId) {
		DownTask task = findTaskById(Long.valueOf(taskId));
		if (task != null) {
			File file = new File(task.getPath());
			this.installPath = file.getAbsolutePath();
			this.pendingApkTaskId = task.getTaskId();
			if ((file.exists()) && (file.isFile())) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivityForResult(intent, 1021);
			} else {
				Toast.makeText(this, "文件已经不存在或者破损，因此无法安装!", Toast.LENGTH_LONG).show();
			}
			refreshDoneCount();
		}
	}
	
	/**
	 * Returning to the download tab sets currentTab from whichever list container is open, 1 for
	 * finished and 0 otherwise, and clears both selections. The installed tab does nothing further
	 * when already active; otherwise it reloads the apps only when at least 20000 ms have passed
	 * since lastRefreshTime. For example, with the initial value 0 the first visit always reloads.
	 */
	private void switchTab(int id) {
		switch (id) {
		case R.id.tab_down_button:
			this.downTabPanel.setVisibility(View.VISIBLE);
			this.doneTabPanel.setVisibility(View.GONE);
			this.tabDownButton.setBackgroundResource(R.drawable.tab_left_bg_p);
			this.tabDoneButton.setBackgroundResource(R.drawable.tab_right_bg);
			currentTab = doneListContainer.getVisibility() == View.VISIBLE ? 1 : 0;
			this.doneTaskAdapter.clearSelection();
			this.downTaskAdapter.clearSelection();
			break;
		case R.id.tab_installed_button:
			this.appListAdapter.clearSelection();
			if (currentTab != 2) {
				this.downTabPanel.setVisibility(View.GONE);
				this.doneTabPanel.setVisibility(View.VISIBLE);
				this.findViewById(R.id.view_installed_content).setVisibility(View.VISIBLE);
				this.tabDownButton.setBackgroundResource(R.drawable.tab_left_bg);
				this.tabDoneButton.setBackgroundResource(R.drawable.tab_right_bg_p);
				currentTab = 2;
				if (System.currentTimeMillis() - lastRefreshTime >= 20000L) {
					this.queryDownloadStatus();
				}			
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a new cancelable dialog on each call; dismissProgressDialog closes only the most
	 * recent one.
	 */
	private void showProgressDialog() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setCancelable(true);
		waitDialog.setMessage(getResources().getString(R.string.title_wait));
		waitDialog.show();
	}

	private void dismissProgressDialog() {
		if ((waitDialog != null) && (waitDialog.isShowing())) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Rebuilds checkResults from appList as package name to check state, so a duplicate package
	 * name keeps the last app's state. The map is written to the private file ".res" and the
	 * stream is closed by try-with-resources. A write error is only printed, and the in-memory map
	 * stays replaced.
	 */
	private void saveCheckResults() {
		this.checkResults = new Properties();
		Iterator iterator = appList.iterator();
		
		while (iterator.hasNext()) {
			AppInfo appInfo = (AppInfo) iterator.next();
			checkResults.put(appInfo.getPackageName(), String.valueOf(appInfo.getCheckState()));
		}
		
		try (FileOutputStream fos = openFileOutput(".res", Context.MODE_PRIVATE)) {
			this.checkResults.store(fos, "the applications' security checking result.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Marks the task waiting and recounts before sending command 1. A result of 205 is treated as
	 * an already complete download and passes straight to onTaskFinished with elapsed time 0,
	 * which keeps the task's stored time; every other result, 222 included, leaves the task as it
	 * is.
	 */
	private void startDownloadTask(long taskId, boolean cancelled) {
		DebugLog.log(TAG, ">>>>>>>>>>>>>>>>>>> _startTask: " + taskId);
		
		synchronized (lock) {
			try {
				DownTask task = this.findTaskById(Long.valueOf(taskId));
				if (task != null) {
					task.setState(DownTask.STATE_WAITING);
					this.refreshDownCount();
					int res = this.downloadService.startTask(1, taskId, cancelled);
					
					if (res != 222) {
						if (res == 205) {
							this.onTaskFinished(taskId, task.getCurrentLength(), task.getMaxlength(), 0L);
						}
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows either the list or its empty view depending on the count, and marks the downloading
	 * list as the current tab (0).
	 */
	private void openDownList() {
		DebugLog.log(TAG, "openListViewDown:~~~~~~" + this.downTasks.size());
		this.downListContainer.setVisibility(View.VISIBLE);
		this.downArrow.setBackgroundResource(R.drawable.arrow_down);
		
		if (downTasks.size() > 0) {
			this.downListView.setVisibility(View.VISIBLE);
			this.downEmptyView.setVisibility(View.GONE);
			this.findViewById(R.id.view_down_drag).setVisibility(View.VISIBLE);
		} else {
			this.downListView.setVisibility(View.GONE);
			this.downEmptyView.setVisibility(View.VISIBLE);	
			this.findViewById(R.id.view_down_drag).setVisibility(View.GONE);
		}
		refreshDownCount();
		
		currentTab = 0;
	}
	
	/**
	 * Same as openDownList for the finished list, setting currentTab to 1.
	 */
	private void openDoneList() {
		this.doneListContainer.setVisibility(View.VISIBLE);
		this.doneArrow.setBackgroundResource(R.drawable.arrow_down);
		DebugLog.log(TAG, "openListViewDone:~~~~~~" + this.doneTasks.size());
		if (this.doneTasks.size() > 0) {
			this.doneListView.setVisibility(View.VISIBLE);
			this.doneEmptyView.setVisibility(View.GONE);
			this.findViewById(R.id.view_done_drag).setVisibility(View.VISIBLE);
		} else {
			this.doneListView.setVisibility(View.GONE);
			this.doneEmptyView.setVisibility(View.VISIBLE);
			this.findViewById(R.id.view_done_drag).setVisibility(View.GONE);
		}
		this.refreshDoneCount();
		
		currentTab = 1;
	}
	
	/**
	 * Writes the count into the title string and switches between the list and the empty view. The
	 * adapter is notified only when the list is not empty.
	 */
	private void refreshDownCount() {
		this.downCountText.setText(this.getString(R.string.title_downlist_size, new String[]{this.downTasks.size()+""}));

		if (downTasks.size() > 0) {
			this.downListView.setVisibility(View.VISIBLE);
			this.downEmptyView.setVisibility(View.GONE);
			this.findViewById(R.id.view_down_drag).setVisibility(View.VISIBLE);
			downTaskAdapter.notifyDataSetChanged();
		} else {
			this.downListView.setVisibility(View.GONE);
			this.downEmptyView.setVisibility(View.VISIBLE);	
			this.findViewById(R.id.view_down_drag).setVisibility(View.GONE);
		}
	}
	
	private void refreshDoneCount() {
		DebugLog.log(TAG, "~~~~~~~~~~~~~~~~~~~~ _onDoneAdapterDataChanged:" + doneTasks.size());
		
		this.doneCountText.setText(this.getString(R.string.title_donelist_size, new String[]{this.doneTasks.size()+""}));
		if (this.doneTasks.size() > 0) {
			this.doneListView.setVisibility(View.VISIBLE);
			this.doneEmptyView.setVisibility(View.GONE);
			this.findViewById(R.id.view_done_drag).setVisibility(View.VISIBLE);
			doneTaskAdapter.notifyDataSetChanged();
		} else {
			this.doneListView.setVisibility(View.GONE);
			this.doneEmptyView.setVisibility(View.VISIBLE);	
			this.findViewById(R.id.view_done_drag).setVisibility(View.GONE);
		}
	}

	/**
	 * Network type 102 always uses the local scan. Otherwise the cloud check runs when no results
	 * are stored or when the preference counts 5 or more newly installed apps. Example: 30 saved
	 * results and 3 new installs go to scanInstalledApps; 5 new installs go to CloudCheckThread.
	 */
	public void startScanning() {
		this.currentMode = MODE_CHECKING;
		this.startTime = System.currentTimeMillis();
		if (NetworkUtil.getNetworkType(this) == 102) {
			this.scanInstalledApps();
		} else {
			DebugLog.log("test", "######### mInstallAppChecked:" + this.installAppChecked + "/" + DefaultPreferences.getPreferences(this).getNewInstallAppCount());			
			if (this.checkResults.size() == 0 || DefaultPreferences.getPreferences(this).getNewInstallAppCount() >= 5){
				new CloudCheckThread(this).start();
			} else {
				this.scanInstalledApps();
			}
		}
	}
	
	/**
	 * Shows the app list and gives it a layout from LayoutFactory.createHiddenLayout as its empty
	 * view.
	 */
	public void updateAppListEmptyView() {
		this.appListView.setVisibility(View.VISIBLE);
		View view = LayoutFactory.createHiddenLayout(this);
		this.appListView.setEmptyView(view);
	}
	
	/**
	 * Starts LoadPropertiesThread; onCreate calls this last, after views, service binding and
	 * receivers are set up.
	 */
	private void loadAppsInBackground() {
		new LoadPropertiesThread(this).start();
	}
	
	/**
	 * Copies the apps, clears the list and reinserts each one through insertAppSorted, so the
	 * order reflects current check states. Because ties append after equal entries, apps with
	 * identical keys keep their previous relative order.
	 */
	private void resortAppList() {
		ArrayList appList = new ArrayList();
		Iterator iterator = this.appList.iterator();
		while (iterator.hasNext()) {
			AppInfo app = (AppInfo) iterator.next();
			appList.add(app);
		}
		this.appList.clear();
		
		iterator = appList.iterator();
		while (iterator.hasNext()) {
			AppInfo app = (AppInfo) iterator.next();
			this.insertAppSorted(app);
		}
		this.appListAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves a finished task from downTasks to doneTasks, sets its length to the full size and,
	 * when elapsedTime is positive, its time. Even for an unknown id the dialog is dismissed and
	 * both lists are refreshed.
	 */
	public void onTaskFinished(long taskId,
			long currentLength, long totalLength, long elapsedTime) {
		DownTask task = this.findTaskById(Long.valueOf(taskId));
		DebugLog.log(TAG, "############## FINISH:" + task + "/taskId:" + taskId + "/1:" + currentLength + "/2:" + totalLength);
		
		if (task != null) {
			this.downTasks.remove(task);
			task.setState(DownTask.STATE_DOWNLOADED);
			task.setCurrentLength(task.getMaxlength());
			
			if (elapsedTime > 0L) {
				task.setTime(elapsedTime);
			}
			
			Iterator iterator = this.doneTasks.iterator();
			boolean existsFlag = false;
			
			// Drops an existing finished entry with the same id so the task is never listed twice.
			// The break right after removing avoids continuing an iterator over a list that was
			// just changed, which would throw ConcurrentModificationException.
			while (iterator.hasNext()) {
				DownTask doneTask = (DownTask) iterator.next();
				if (doneTask.getTaskId() == task.getTaskId()) {
					this.doneTasks.remove(doneTask);
					existsFlag = true;
					break;
				}
			}
			
			DebugLog.log(TAG, "############## FINISH flag:" + existsFlag);
			
			// Fills the APK details through ApkUtils before the task is added to the visible
			// finished list.
			this.onTaskSelected(task);
			this.doneTasks.add(task);
			
			Toast.makeText(this, R.string.title_task_finished, Toast.LENGTH_SHORT).show();
		}
		
		this.dismissCurrentDialog();
		this.doneTaskAdapter.clearSelection();
		this.refreshDownCount();
		this.refreshDoneCount();
	}
	
	public void onTaskSelected(DownTask task) {
		if (task != null) {
			ApkUtils.fillApkTaskInfo(this, task);
		}
	}

	/**
	 * resultId picks the dialog and cancelled tells whether it was dismissed without confirming.
	 * Case 4 deletes the selected task from the current list; case 5 restarts the selected task
	 * from zero; case 21 answers the network prompt; case 22 removes the installed task and its
	 * file. Unknown ids go straight to the base class.
	 */
	@Override
	public void dismissDialog(DialogInterface dialog, int resultId, boolean cancelled) {
		switch (resultId) {
		case 4:
			if (!cancelled) {
				if (this.currentTab == 1) {
					this.removeDoneTask(this.doneTaskAdapter.getSelectedTaskId(), true);
					this.doneTaskAdapter.clearSelection();
				} else if (this.currentTab == 0) {
					this.removeDownTaskAt(this.downTaskAdapter.getSelectedPosition(), true);
					this.downTaskAdapter.clearSelection();
				}
			}
			break;
		case 5:
			DebugLog.log(TAG, "reset -------------" + cancelled + "/" + this.currentTab);
			if (!cancelled) {
				// On the finished list, the task leaves doneTasks and is reset locally before
				// command 9 is sent, then rejoins downTasks only if the call succeeds. If the call
				// throws, the task stays out of both lists.
				if (this.currentTab == 1) {
					int index = this.doneTaskAdapter.getSelectedPosition();
					DownTask downTask;
					if ((index >= 0) && (index < this.doneTasks.size())) {
						downTask = (DownTask) this.doneTasks.get(this.doneTaskAdapter.getSelectedPosition());
						if (downTask != null) {
							try {
								this.doneTasks.remove(downTask);
								downTask.setState(DownTask.STATE_WAITING);
								downTask.setCurrentLength(0L);

								downloadService.startTask(9, downTask.getTaskId(), true);
								
								this.downTasks.add(downTask);
								this.doneTaskAdapter.clearSelection();
								this.downTaskAdapter.clearSelection();
								this.refreshDownCount();
								this.refreshDoneCount();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							break;
						}
					}
					// no valid selection: the base class is not notified
					return;
				} else {
					// On the downloading list, command 9 is sent first, so a RemoteException
					// leaves the task's length and state untouched.
					DownTask downTask;
					int idx = this.downTaskAdapter.getSelectedPosition();
					if ((idx >= 0) && (idx < this.downTasks.size())) {
						downTask = (DownTask) this.downTasks.get(this.downTaskAdapter.getSelectedPosition());
						if (downTask != null) {
							try {
								downloadService.startTask(9, downTask.getTaskId(), true);
								downTask.setCurrentLength(0L);
								downTask.setState(DownTask.STATE_WAITING);
								this.downTaskAdapter.clearSelection();
								this.refreshDownCount();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							break;
						}
					}
					return;
				}
			}
			break;
		case 21:
			if (!cancelled) {
				// Both outcomes clear the pending id, so a later dialog 21 never reuses a stale
				// task.
				this.startDownloadTask(this.pendingNetworkTaskId, false);
				this.pendingNetworkTaskId = 0L;
			} else {
				this.stopTask(this.pendingNetworkTaskId);
				this.pendingNetworkTaskId = 0L;
			}
			break;
		case 22:
			if (!cancelled) {
				this.removeDoneTask(this.pendingApkTaskId, true);
				// Only a non-blank path that names an existing regular file is deleted.
				if ((!FileUtils.isBlank(this.pendingFilePath))) {
					File file = new File(this.pendingFilePath);
					if ((file.exists()) && (file.isFile())) {
						file.delete();
					}
				}
				this.pendingApkTaskId = 0L;
			} else {
				this.pendingFilePath = null;
			}
			// Both outcomes schedule a RefreshListRunnable 1500 ms later on the UI handler.
			uiHandler.postDelayed(new RefreshListRunnable(this), 1500L);
			break;
		default:
			break;
		}
		super.dismissDialog(dialog, resultId, cancelled);
	}
	
	/**
	 * Each call replaces checkUrlTask, and handleCheckUrlResponse reads the URL type from that
	 * latest task. The reply arrives through onCallback as a message on uiHandler.
	 */
	public void checkUrl(DownTask downTask) {
		this.checkUrlTask = new DownloadUrlTask(this, this, downTask.getTaskId());
		this.checkUrlTask.setCallback(this);
		this.checkUrlTask.execute(new DownTask[] {downTask});
	}
	
	/**
	 * Reads "code" from the JSON reply for a known task. Codes 101, 201 and 401 start the download
	 * (still subject to the network rules) only when the URL type is the APK MIME type; any other
	 * type gets state 10 and a toast. Code 301 pauses the task and opens TrojanWarningDialog. An
	 * unknown code, bad JSON or a missing "code" sends message 501 to uiHandler instead. An
	 * unknown task id is ignored.
	 */
	private void handleCheckUrlResponse(long taskId, String response) {
		if (checkUrlTask != null) {
			checkUrlTask.setChecking(false);
		}
		
		try {
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			DownTask downTask = this.findTaskById(Long.valueOf(taskId));
			if (downTask != null) {
				DebugLog.log(TAG, "<<<<<<<<<<<<< handleCheckUrlResponse taskId:" + taskId + "/code:" + code);
				switch (code) {
					case 101:
					case 201:
					case 401:
						if (this.checkUrlTask.getUrlType().equals("application/vnd.android.package-archive")) {
							downTask.setState(DownTask.STATE_WAITING);
							downTask.setCheckURL(1);
							this.startTaskIfAllowed(taskId, false);
						} else {
							downTask.setState(10);
							downTask.setCheckURL(0);
							Toast.makeText(this, R.string.title_dm_donot_support, Toast.LENGTH_SHORT).show();
						}
						break;
					case 301:
						{
							downTask.setState(DownTask.STATE_PAUSE);
							
							TrojanWarningDialog dialog = new TrojanWarningDialog(this);
							dialog.setConfirmButton(0, new SelectAllClickListener(this, taskId));
							dialog.show();
						}
						break;
					default:
						throw new Exception(this.getResources().getString(R.string.msg_server_error));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(501);
		}
	}
	

	/**
	 * Tapping a count text behaves like tapping its list toggle.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_down_toggle:
			case R.id.down_count_text:
				this.toggleList(R.id.tab_down_toggle);
				break;
			case R.id.tab_done_toggle:
			case R.id.done_count_text:
				this.toggleList(R.id.tab_done_toggle);
				break;
			case R.id.tab_down_button:
				this.switchTab(R.id.tab_down_button);
				break;
			case R.id.tab_installed_button:
				this.switchTab(R.id.tab_installed_button);
				break;
			default:
				break;
		}		
	}
	
	/**
	 * Must run after initLists and before any toggle or refresh, since toggleList and the refresh
	 * methods use these containers and count texts.
	 */
	private void initTabViews() {
		this.downListContainer = this.findViewById(R.id.frame_down_list);
		this.doneListContainer = this.findViewById(R.id.frame_done_list);
		this.downToggle = this.findViewById(R.id.tab_down_toggle);
		this.doneToggle = this.findViewById(R.id.tab_done_toggle);
		
		this.downCountText = (TextView)this.findViewById(R.id.down_count_text);
		this.downCountText.setOnClickListener(this);
		this.doneCountText = (TextView)this.findViewById(R.id.done_count_text);
		this.doneCountText.setOnClickListener(this);
		
		this.downToggle.setOnClickListener(this);
		this.doneToggle.setOnClickListener(this);
	}

	/**
	 * The installer's result code is ignored; returning from request 1021 always recounts the
	 * finished list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log(TAG, "#### onActivityResult, request code:" + requestCode + ",result code:" + resultCode);
		switch (requestCode) {
		case 1021:
			DebugLog.log(TAG, "#### onActivityResult for INSTALLLLLLLLLLLLLLL, request code:" + requestCode + ",result code:" + resultCode);
			
			this.refreshDoneCount();
			break;
		default:
			break;
		}
	}

	/**
	 * Without mounted external storage the screen shows a toast, opens MarketActivity and
	 * finishes, leaving every view and list field null. Otherwise uiHandler is created before
	 * initLists and the service binding, so callbacks have a handler to post to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);
		DefaultPreferences.init(this);
		
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, this.getString(R.string.fm_canot_access_sdcard), Toast.LENGTH_LONG).show();
			Intent marketIntent = new Intent(this, MarketActivity.class);
			startActivity(marketIntent);
			finish();
		} else {
			uiHandler = new DownloadHandler(this);
			this.initLists();
			
			Intent service = new Intent(this, DownloadService.class);
			
			// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already
			// running.
			getApplicationContext().bindService(service, serviceConnection, 1);
			((TextView)this.findViewById(R.id.title_text)).setOnClickListener(new FinishActivityClickListener(this));
			
			this.downTabPanel = this.findViewById(R.id.view_down_panel);
			this.doneTabPanel = this.findViewById(R.id.view_done_panel);
			this.tabDownButton = (TextView) findViewById(R.id.tab_down_button);
			this.tabDownIndicator = this.findViewById(R.id.tab_down_indicator);
			this.tabDoneButton = (TextView) findViewById(R.id.tab_installed_button);
			this.tabDoneIndicator = this.findViewById(R.id.tab_installed_indicator);
			
			tabDownButton.setOnClickListener(this);
			tabDoneButton.setOnClickListener(this);

			initTabViews();
			
			this.downloadReceiver = new TaskEventReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.belvatro.safe.dmm.multiple");
			filter.addAction("com.belvatro.safe.dmm.NEW_TASK");
			filter.addAction("com.belvatro.safe.ddm.APK_CHECKED");
			registerReceiver(this.downloadReceiver, filter);

			this.packageReceiver = new PackageReceiver(this);
			filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_INSTALL");
			filter.addAction("android.intent.action.PACKAGE_REPLACED");
			// Package broadcasts carry a "package:" data URI, and without this scheme the filter
			// would match none of them.
			filter.addDataScheme("package");
			registerReceiver(this.packageReceiver, filter);
			
			this.mediaReceiver = new MediaReceiver(this);
			filter = new IntentFilter();
			filter.addAction("android.intent.action.MEDIA_MOUNTED");
			filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
			filter.addAction("android.intent.action.MEDIA_REMOVED");
			filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
			filter.addAction("android.intent.action.MEDIA_EJECT");
			// Media broadcasts carry a "file:" URI of the storage path, so the filter needs this
			// scheme.
			filter.addDataScheme("file");
			registerReceiver(this.mediaReceiver, filter);
			
			this.loadAppsInBackground();
		}
	}

	/**
	 * Static accessors that let code outside this class read and change the activity's private
	 * fields and call its private methods. All of them except getLogTag, getUiHandler and getLock
	 * take the target activity explicitly.
	 */
	public static String getLogTag() { return TAG; }
	public static Handler getUiHandler() { return uiHandler; }
	public static byte[] getLock() { return lock; }
	public static List<DownTask> getDownTasks(ManagerActivity a) { return a.downTasks; }
	public static void setDownTasks(ManagerActivity a, List list) { a.downTasks = list; }
	public static List<DownTask> getDoneTasks(ManagerActivity a) { return a.doneTasks; }
	public static void setDoneTasks(ManagerActivity a, List list) { a.doneTasks = list; }
	public static DownloadServiceApi getDownloadService(ManagerActivity a) { return a.downloadService; }
	public static void setDownloadService(ManagerActivity a, DownloadServiceApi service) { a.downloadService = service; }
	public static DownloadCallbackListener getDownloadCallback(ManagerActivity a) { return a.downloadCallback; }
	public static void setDownloadCallback(ManagerActivity a, DownloadCallbackListener service) { a.downloadCallback = service; }
	public static DownloadingAdapter getDownTaskAdapter(ManagerActivity a) { return a.downTaskAdapter; }
	public static void setDownTaskAdapter(ManagerActivity a, DownloadingAdapter adapter) { a.downTaskAdapter = adapter; }
	public static DoneTaskAdapter getDoneTaskAdapter(ManagerActivity a) { return a.doneTaskAdapter; }
	public static void setDoneTaskAdapter(ManagerActivity a, DoneTaskAdapter adapter) { a.doneTaskAdapter = adapter; }
	public static ListView getDownListView(ManagerActivity a) { return a.downListView; }
	public static ListView getDoneListView(ManagerActivity a) { return a.doneListView; }
	public static List<AppInfo> getAppList(ManagerActivity a) { return a.appList; }
	public static void setAppList(ManagerActivity a, List list) { a.appList = list; }
	public static ListView getAppListView(ManagerActivity a) { return a.appListView; }
	public static SelectableListAdapter getAppListAdapter(ManagerActivity a) { return a.appListAdapter; }
	public static void setAppListAdapter(ManagerActivity a, SelectableListAdapter adapter) { a.appListAdapter = adapter; }
	public static View getLoadingView(ManagerActivity a) { return a.loadingView; }
	public static LinkedHashMap<String, String> getCheckedMap(ManagerActivity a) { return a.checkedMap; }
	public static Properties getCheckResults(ManagerActivity a) { return a.checkResults; }
	public static void setCheckResults(ManagerActivity a, Properties results) { a.checkResults = results; }
	public static DownloadUrlTask getCheckUrlTask(ManagerActivity a) { return a.checkUrlTask; }
	public static int getCurrentTab(ManagerActivity a) { return a.currentTab; }
	public static long getPendingApkTaskId(ManagerActivity a) { return a.pendingApkTaskId; }
	public static void setPendingApkTaskId(ManagerActivity a, long taskId) { a.pendingApkTaskId = taskId; }
	public static void setPendingFilePath(ManagerActivity a, String path) { a.pendingFilePath = path; }
	public static void setInstallAppChecked(ManagerActivity a, boolean checked) { a.installAppChecked = checked; }
	public static void setCloudChecked(ManagerActivity a, boolean checked) { a.cloudChecked = checked; }
	public static void setCurrentMode(ManagerActivity a, int mode) { a.currentMode = mode; }
	public static void setLastRefreshTime(ManagerActivity a, long time) { a.lastRefreshTime = time; }
	public static void refreshDownCount(ManagerActivity a) { a.refreshDownCount(); }
	public static void refreshDoneCount(ManagerActivity a) { a.refreshDoneCount(); }
	public static void stopTask(ManagerActivity a, long taskId) { a.stopTask(taskId); }
	public static void startTaskIfAllowed(ManagerActivity a, long taskId, boolean notCleanTask) { a.startTaskIfAllowed(taskId, notCleanTask); }
	public static void installDownloadedApk(ManagerActivity a, long taskId) { a.installDownloadedApk(taskId); }
	public static void checkApkByCloud(ManagerActivity a, long taskId) { a.checkApkByCloud(taskId); }
	public static void handleCheckUrlResponse(ManagerActivity a, long taskId, String response) { a.handleCheckUrlResponse(taskId, response); }
	public static void resortAppList(ManagerActivity a) { a.resortAppList(); }
	public static void saveCheckResults(ManagerActivity a) { a.saveCheckResults(); }
	public static void showProgressDialog(ManagerActivity a) { a.showProgressDialog(); }
	public static void dismissProgressDialog(ManagerActivity a) { a.dismissProgressDialog(); }
	public static void queryDownloadStatus(ManagerActivity a) { a.queryDownloadStatus(); }
	public static void removeDoneTask(ManagerActivity a, long taskId, boolean notCleanTask) { a.removeDoneTask(taskId, notCleanTask); }
	public static void removeTask(ManagerActivity a, long taskId, boolean changeDownloadingState) { a.removeTask(taskId, changeDownloadingState); }
	public static int findAppIndex(ManagerActivity a, String checksum) { return a.findAppIndex(checksum); }
}
