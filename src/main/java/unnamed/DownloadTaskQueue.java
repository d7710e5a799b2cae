/*
 * Holds the ordered list of download tasks and decides which of them run, handing the transfers to
 * a DownloadTaskManager that must be set with setDownloadManager before tasks are started, paused
 * or removed. getMaxTaskCount caps concurrent downloads, and starts beyond the cap demote or delay
 * other running tasks. Paused or delayed tasks get an entry in waitingTasks with an action code,
 * and a message carrying that pair is posted to the handler 30 seconds later; runWaitingTask
 * reposts it while the entry remains.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.download.DownTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DownloadTaskQueue {
	static final String TAG = DownloadTaskQueue.class.getSimpleName();
	private List tasks = new Vector();
	/**
	 * This is a static monitor; Java monitors are reentrant, so methods holding it can call each
	 * other, as runWaitingTask calls startTask.
	 */
	private static byte[] LOCK = new byte[0];
	private static DownloadTaskQueue instance = null;
	private Context context;
	/**
	 * Maps a task id to the action to retry for it: 1 start, 2 or 4 stop, and 8 set by
	 * handleDelayedTask.
	 */
	HashMap waitingTasks;
	WaitingTaskHandler handler;
	private DownloadTaskManager downloadManager;

	private DownloadTaskQueue(Context context) {
		this.context = context;
		handler = new WaitingTaskHandler(this);
		waitingTasks = new HashMap();
	}

	public static DownloadTaskQueue getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskQueue(context);
		}
		return instance;
	}

	/**
	 * @return 222 失败，205下载完成
	 */
	private int startDownloadTask(DownTask task, boolean isWaitBy) {
		// Returns 1 both when the task starts and when it is only marked waiting, and also when no
		// manager is set and nothing starts.
		synchronized (LOCK) {
			if (task == null) {
				return 222;
			}
			// The waiting entry is dropped first; runWaitingTask relies on this to stop reposting
			// after a forced start.
			removeWaitingTask(task.getTaskId());
			DebugLog.log(TAG, " >>>> start task,state:" + task.getState()
					+ ",force required:" + isWaitBy + ","
					+ task.getCurrentLength() + "/" + task.getMaxlength() + ","
					+ task.isCheckURL());
			DebugLog.log(TAG, "~~~~~~~~~~~~~ startTask.path:" + task.getPath());
			try {
				// A positive max length equal to the current length means the file is whole; a max
				// of 0 never counts as done.
				if (task.getMaxlength() > 0
						&& task.getMaxlength() == task.getCurrentLength()) {
					task.setState(DownTask.STATE_DOWNLOADED);
					sendRefreshMessage();
					return 205;
				} else {
					if (isWaitBy) {
						// 如果超过最大任务数，把其他正在下载的任务置为状态0
						int activedCount = countActiveTasks();
						int size = tasks.size();
						int maxTaskCount = getMaxTaskCount();
						if (activedCount <= maxTaskCount) {

						} else {
							// 多任务已经满了
							while (activedCount > maxTaskCount) {

								// Only states change here: each pass demotes the first other
								// downloading task to waiting and recounts, so with a cap of 2 and
								// 3 active, one pass gives 2.
								for (int i = 0; i < size; i++) {
									DownTask aTask = (DownTask) tasks.get(i);
									if (aTask.getTaskId() != task.getTaskId()
											&& aTask.getState() == DownTask.STATE_DOWNLOADING) {
										aTask.setState(DownTask.STATE_WAITING);
										break;
									}
								}
								activedCount = countActiveTasks();
							}
						}

						DebugLog.log(TAG, "~~~~~~~~~~~~~ startTask." + isWaitBy
								+ "/task:" + task.getState() + "/"
								+ task.getMaxlength() + "/"
								+ task.getCurrentLength());
						if (downloadManager != null) {
							task.setState(DownTask.STATE_DOWNLOADING);
							downloadManager.startDownload(context,
									task.getTaskId(), task.getUrl(),
									task.getUrlReference(), task.getName(),
									task.getPath(), task.getMaxlength(),
									task.getCurrentLength(), task.isCheckURL());
						}
						return 1;
					}
					task.setState(DownTask.STATE_WAITING);
					DebugLog.log(
							TAG,
							"~~~~~~~~~~~~~ 2222222222 startTask.path:"
									+ task.getState() + "/" + task.getTaskId());
				}

			} finally {

				// This runs on every exit, so the handler gets a refresh after each start attempt,
				// whichever branch returned.
				refreshQueue();

			}
			return 1;

		}
	}

	/**
	 * Posts nothing unless the task still has a waiting entry; the message carries what 221, the
	 * id in obj and the action in arg1, delayed 30 * 1000 ms.
	 */
	private void scheduleDelayedAction(long taskId, int action) {
		if (waitingTasks.size() > 0 && waitingTasks.containsKey(taskId)) {
			Message msg = Message.obtain();
			msg.what = 221;
			msg.obj = taskId;
			msg.arg1 = action;
			handler.sendMessageDelayed(msg, 30 * 1000);
		}

	}

	/**
	 * @param action
	 *            1:start 2、4:stop
	 */
	final void runWaitingTask(long taskId, int action) {
		synchronized (LOCK) {
			if (waitingTasks.containsKey(taskId)) {
				DebugLog.log(TAG, "_runWaitingTask ,taskId:" + taskId
						+ ",action:" + action + "/"
						+ waitingTasks.containsKey(taskId));
				DownTask task = getTask(taskId);
				if (task != null) {
					// A finished task leaves the map, so the call below finds no entry and posts
					// nothing, ending the retries.
					if (task.getState() == DownTask.STATE_DOWNLOADED) {
						waitingTasks.remove(taskId);
						scheduleDelayedAction(taskId, action);
						return;
					}
					// A forced start removes the entry, so the final call posts nothing; action 8,
					// or a missing task, keeps the entry and is reposted.
					if (action == 1) {
						startTask(task.getTaskId(), true);
					} else if (action == 4 || action == 2) {
						// Pausing adds the task to the waiting map again, which schedules the next run.
						stopTask(task.getTaskId());
						return;
					}
				}
				scheduleDelayedAction(taskId, action);
			}
		}
	}

	/**
	 * Returns 2 when FileUtils.isBlank rejects the stored attribute and 1 otherwise, so the cap is
	 * only ever 1 or 2.
	 */
	private int getMaxTaskCount() {
		String multiple = DefaultPreferences.getPreferences().getAttribute(
				"com.belvatro.safe.dmm.multiple", "");

		return !FileUtils.isBlank(multiple) ? 2 : 1;
	}

	private int countActiveTasks() {
		synchronized (tasks) {
			int activedCount = 0;
			for (Object t : tasks) {
				DownTask task = (DownTask) t;
				if (task.getState() == DownTask.STATE_DOWNLOADING) {
					activedCount++;
				}
			}
			return activedCount;
		}
	}

	private void refreshQueue() {

		sendRefreshMessage();

	}

	final void saveTasks() {
		synchronized (LOCK) {
			TaskListStore.saveTasks(tasks);
		}
	}

	public int stopTask(long taskId) {
		DownTask task = getTask(taskId);
		return pauseDownloadTask(task, false);
	}

	/**
	 * Returns 0 for an unknown id; otherwise the task leaves the list, its thread is stopped
	 * through cancelDownload and its file is deleted.
	 */
	public int removeTask(long taskId, boolean removeFile) {
		DebugLog.log(TAG, ">>> remove task," + tasks.size() + " with file .");
		DownTask task = getTask(taskId);
		DebugLog.log(TAG, ">>>>>>>>>>>> remove task," + task);
		if (task == null) {
			return 0;
		}
		tasks.remove(task);
		downloadManager.cancelDownload(taskId);
		FileUtils.deleteFile(task.getPath());
		DebugLog.log(TAG, "rrrrr>>>>>rrrrrr:" + tasks.size());
		refreshQueue();
		return 1;
	}

	public int addTask(DownTask task, int pos) {
		synchronized (LOCK) {
			if (containsUrl(task)) {
				tasks.remove(task);
			}
			File f = new File(task.getPath());
			if (f.exists() && f.isFile()) {
				FileUtils.deleteFile(task.getPath());
			}
			// pos -1 appends; any other value is an insert index, and List.add throws
			// IndexOutOfBoundsException unless it lies in 0..size.
			if (pos == -1)
				tasks.add(task);
			else
				tasks.add(pos, task);
			refreshQueue();

			return 1;
		}
	}

	public int pauseDownloadTask(DownTask task, boolean isWaittingReset) {
		synchronized (LOCK) {
			if (task != null) {
				DebugLog.log(TAG, "_runWaitingTask ,taskId:"
						+ task.getTaskId() + "/isWaitBy:" + isWaittingReset);
				addWaitingTask(task.getTaskId(), 4);
				if (task.isSizeFinish()) {
					task.setState(DownTask.STATE_DOWNLOADED);
				} else {
					// The state is 0 when isWaittingReset is set and 2 otherwise; a task whose
					// size is complete is marked downloaded instead.
					task.setState(isWaittingReset ? 0 : 2);
				}
				// cancelDownload reaches DownloadTaskManager.stopThread with mode 0, which pauses
				// the thread.
				downloadManager.cancelDownload(task.getTaskId());
				return 1;
			}
			return 0;
		}
	}

	public void stopAll() {
		for (Object obj : tasks) {
			DownTask task = (DownTask) obj;
			if (task.getState() == DownTask.STATE_WAITING
					|| task.getState() == DownTask.STATE_DOWNLOADING) {
				pauseDownloadTask(task, false);
			}
		}
		downloadManager.stopAll();

	}

	/**
	 * Uses number itself as the limit: with number 1 and 3 active, the first two downloading tasks
	 * get state 8; with 3 and 1 active, up to two waiting tasks are force-started.
	 */
	public void createTask(int number) {
		DefaultPreferences.getPreferences().setMaxTaskCount(number);
		DebugLog.log(TAG, "set task limit,current limit :"
				+ getMaxTaskCount() + ",actived:" + countActiveTasks());
		int activedCount = countActiveTasks();
		if (activedCount > number) {
			int toServe = activedCount - number;
			int size = tasks.size();
			for (int i = 0; toServe > 0 && i < size; i++) {
				DownTask task = (DownTask) tasks.get(i);
				if (task.getState() == DownTask.STATE_DOWNLOADING) {
					task.setState(8);
					toServe--;
				}
			}
		} else if (activedCount < number) {
			int toServe = number - activedCount;
			int size = tasks.size();
			for (int i = 0; toServe > 0 && i < size; i++) {
				DownTask task = (DownTask) tasks.get(i);
				if (task.getState() == DownTask.STATE_WAITING) {
					startTask(task.getTaskId(), true);
					toServe--;
				}
			}
		}
	}

	/**
	 * Replaces any earlier action for the id and posts a fresh delayed message, so two calls leave
	 * two pending messages.
	 */
	public void addWaitingTask(long taskId, int action) {
		synchronized (LOCK) {
			waitingTasks.put(taskId, action);
			scheduleDelayedAction(taskId, action);
		}
	}

	public void setDownloadManager(DownloadTaskManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	public boolean containsUrl(DownTask task) {
		for (Object obj : tasks) {
			DownTask t = (DownTask) obj;
			if (task.getUrl().equals(t.getUrl())) {
				return true;
			}
		}
		return false;
	}

	public void sendRefreshMessage() {
		handler.sendEmptyMessage(223);
	}

	/**
	 * Gives the task a waiting entry with action 8 and stops its thread through pauseDownload,
	 * which calls cancel; the task's state is left unchanged.
	 */
	public int handleDelayedTask(long taskId) {
		DebugLog.log(TAG, "!!! >>>>>>>>>>>>>>> onDelayTask:" + taskId);

		synchronized (LOCK) {
			getTask(taskId);
			addWaitingTask(taskId, 8);
			downloadManager.pauseDownload(taskId);
			return 1;
		}
	}

	public int startTask(long taskId, boolean isWaitBy) {
		DownTask task = getTask(taskId);
		return startDownloadTask(task, isWaitBy);
	}

	/**
	 * State 0 lists tasks not yet downloaded and 1 lists those downloaded; any other value gives
	 * an empty list.
	 */
	public List getTasksByState(int state) {
		List ret = new Vector();
		if (state == 0) {// unfinished tasks
			for (Object obj : tasks) {
				DownTask task = (DownTask) obj;
				if (task.getState() != DownTask.STATE_DOWNLOADED)
					ret.add(task);
			}
		} else if (state == 1) {// completed tasks
			for (Object obj : tasks) {
				DownTask task = (DownTask) obj;
				if (task.getState() == DownTask.STATE_DOWNLOADED)
					ret.add(task);
			}
		}
		return ret;
	}

	/**
	 * srcIndex is where the task ends up; removal shrinks the list first, so with 5 tasks, index 4
	 * becomes an append at the new size 4.
	 */
	public void moveTask(long taskId, int srcIndex) {
		if (srcIndex >= 0 && tasks.size() > srcIndex) {
			DownTask task = getTask(taskId);
			if (task != null) {
				tasks.remove(task);
				tasks.add(srcIndex, task);
			}
			sendRefreshMessage();
		}
	}

	/**
	 * 按最大任务数启动等待中的任务，或延迟多出的运行任务
	 */
	public int scheduleTasks() {
		// LOCK before the list lock, the order startDownloadTask takes them in.
		synchronized (LOCK) { synchronized (tasks) {
			int total = tasks.size();
			if (total < 1) {
				return -1;
			}
			int actived = countActiveTasks();
			int maxCount = getMaxTaskCount();
			// Returns -1 for an empty list. Below the cap, waiting or delayed tasks are
			// force-started in list order: with cap 2 and 1 active, one starts. Above the cap, the
			// surplus is delayed: with cap 1 and 3 active, the first two downloading tasks are
			// delayed.
			if (actived < maxCount) {
				int pendingCount = maxCount - actived;
				boolean isForce = true;
				for (int i = 0; pendingCount > 0 && i < total; i++) {
					Object obj = tasks.get(i);
					DownTask task = (DownTask) obj;
					if (task.getState() == DownTask.STATE_WAITING
							|| task.getState() == DownTask.STATE_DELAY) {
						startDownloadTask(task, isForce);
						pendingCount--;
					}
				}
			} else {
				int toServe = actived - maxCount;
				for (int i = 0; toServe > 0 && i < total; i++) {
					Object obj = tasks.get(i);
					DownTask task = (DownTask) obj;
					if (task.getState() == DownTask.STATE_DOWNLOADING) {
						handleDelayedTask(task.getTaskId());
						toServe--;
					}
				}
			}
			return 1;
		} }
	}

	/**
	 * Aborts and drops the thread, zeroes the current length and deletes the file; the state is
	 * unchanged, and the method returns 1 even for an unknown id.
	 */
	public int resetTask(long taskId, boolean wait) {
		DownTask task = getTask(taskId);
		synchronized (LOCK) {
			DebugLog.log(TAG, "~~~~~~~~~~~~~~ resetTask:" + taskId);
			if (task != null) {
				downloadManager.deleteDownload(task.getTaskId());
				task.setCurrentLength(0);
				File f = new File(task.getPath());
				if (f.exists()) {
					FileUtils.deleteFile(f.getAbsolutePath());
				}
			}
			return 1;
		}
	}

	public void removeWaitingTask(long taskId) {
		synchronized (LOCK) {
			DebugLog.log(TAG, "removeWaitingTask ,taskId:" + taskId + "/"
					+ waitingTasks.containsKey(taskId));
			waitingTasks.remove(taskId);
		}

	}

	public DownTask getTask(long taskId) {
		for (Object obj : tasks) {
			DownTask task = (DownTask) obj;
			if (task.getTaskId() == taskId) {
				return task;
			}
		}
		return null;
	}

	/**
	 * On any exception the stack trace is printed and the previous list stays in place.
	 */
	public void loadTasks() {
		try {
			synchronized (LOCK) {
				tasks = Collections.synchronizedList(TaskListStore.loadTasks());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns the live list, not a copy, so iteration by callers should hold the list's lock.
	 */
	public List getTasks() {
		return tasks;
	}

	public List getUnfinishedTasks() {
		List<DownTask> ongoing = new ArrayList<DownTask>();
		for (Object obj : tasks) {
			DownTask task = (DownTask) obj;
			if (task.getState() != DownTask.STATE_DOWNLOADED) {
				ongoing.add(task);
			}
		}
		return ongoing;
	}

	/**
	 * The id is not used; the whole queue is refreshed.
	 */
	public void updateTask(long taskId) {
		sendRefreshMessage();
	}

	public void refreshTasks() {
		sendRefreshMessage();
	}

	/**
	 * Resets the task to zero length and then starts it, forcing the start when wait is true.
	 */
	public int restartTask(long taskId, boolean wait) {
		resetTask(taskId, wait);
		return startTask(taskId, wait);
	}
}
